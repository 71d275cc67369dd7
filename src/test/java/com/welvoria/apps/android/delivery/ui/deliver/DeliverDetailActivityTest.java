/*
 * An approved member posts one shipment with deliver and opens it from 发货记录. DeliverDetailActivity
 * is then built from the intent the row tap started, since Robolectric records started activities
 * rather than launching them. The test waits for the detail to load and checks the formatted
 * fields. It then checks the intents started by call, map, complain and share, and finally that
 * delete finishes the screen and empties the member's list on the server.
 */
package com.welvoria.apps.android.delivery.ui.deliver;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.ui.other.ComplainActivity;
import com.welvoria.apps.android.delivery.ui.other.ShareActivity;
import com.welvoria.apps.android.delivery.view.HeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.deliver;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.map;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.member;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.text;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 发货详情 opened from 发货记录: the fields, call, navigate, complain, share and delete. */
@RunWith(RobolectricTestRunner.class)
public class DeliverDetailActivityTest {

    @Test
    public void shipmentDetail() throws Exception {
        UserInfo user = member(DeliverTestSupport.APPROVED);
        // Addresses and car type are comma-separated: the detail drops the 市辖区 part from the
        // address and shows the car type parts separated by spaces.
        deliver(user, "1", "北京市,市辖区,东城区,王府井大街1号", "上海市,市辖区,浦东新区", "整车,13米,高栏");
        MyDeliverActivity records = DeliverTestSupport.openMyDeliveries();
        RecyclerView list = records.findViewById(R.id.recyclerView4MyDeliver);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // relies on openMyDeliveries returning with the list already filled.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(records).getNextStartedActivity();
        // From the member's own list, isMine is "1".
        assertEquals("1", opened.getStringExtra("isMine"));
        // The detail is built from the exact started intent, so it gets the same deliverId and
        // isMine.
        DeliverDetailActivity detail = Robolectric.buildActivity(DeliverDetailActivity.class, opened).setup().get();
        TextView weight = detail.findViewById(R.id.editGoodsWeight4DeliverDetail);
        // The detail loads asynchronously, so the test polls until the weight field has text
        // before reading any field.
        waitUntil("the detail", () -> weight.getText().length() > 0);
        assertEquals("北京市东城区王府井大街1号", text(detail, R.id.editFromAddress4DeliverDetail));
        assertEquals("整车 13米 高栏", text(detail, R.id.editCarType4DeliverDetail));
        assertEquals("1.5吨", weight.getText().toString());
        assertEquals("急送", text(detail, R.id.editIsUrgency4DeliverDatail));
        assertEquals("800元", text(detail, R.id.editTransportPrice4DeliverDatail));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // CALL_PHONE was granted just before, so the tap starts ACTION_CALL directly.
        detail.findViewById(R.id.imgvToPhone4DeliverDetail).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000000", call.getDataString());

        // the geocoder answers "lng,lat"; the map is opened at latitude 31.22, longitude 121.54
        detail.findViewById(R.id.imgvToAddress4DeliverDetail).performClick();
        // The map intent starts only after the geocoder answers, so the test polls with peek and
        // takes the intent on the next line.
        waitUntil("the map", () -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("geo:31.221461,121.544346?q=31.221461,121.544346", shadowOf(detail).getNextStartedActivity().getDataString());

        HeaderView header = detail.findViewById(R.id.headerView4DeliverDetail);
        header.getRightIcon2().performClick();
        Intent complain = shadowOf(detail).getNextStartedActivity();
        assertEquals(ComplainActivity.class.getName(), complain.getComponent().getClassName());
        // The complaint is filed against the deliverId the detail was opened with.
        assertEquals(opened.getStringExtra("deliverId"), complain.getStringExtra("entityId"));
        header.getRightIcon().performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.btnDelete4DeliverDetail).performClick();
        waitUntil("the delete", () -> "撤销发货成功".equals(ShadowToast.getTextOfLatestToast()));
        // One second of looper time lets the screen finish after the delete toast.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(detail.isFinishing());
        // The member's first page, queried with the same sendgoodstype filter, is empty, so the
        // shipment was removed on the server.
        assertTrue(AppService.getInstance().getDeliverList(map("username", user.getUsername(), "page", "0", "rows", "10",
                "sendgoodstype", "0")).getData().isEmpty());
    }
}
