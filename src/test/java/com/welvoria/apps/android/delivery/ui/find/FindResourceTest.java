/*
 * Follows one goods resource through its life on the stub server. FindUploadActivity validates and
 * posts it from free-text fields, and FindListActivity shows it. A tap there yields the intent
 * that opens FindDetailActivity, whose header icon revokes it. The other tests cover the list
 * alone: opening with nobody signed in, a refresh while offline, and closing while a slow request
 * is open. Results are read from the screens, after waitUntil lets the asynchronous calls finish,
 * and straight from AppService.
 */
package com.welvoria.apps.android.delivery.ui.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.view.HeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.APPROVED;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.map;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.member;
import static com.welvoria.apps.android.delivery.ui.find.FindTestSupport.click;
import static com.welvoria.apps.android.delivery.ui.find.FindTestSupport.row;
import static com.welvoria.apps.android.delivery.ui.find.FindTestSupport.rows;
import static com.welvoria.apps.android.delivery.ui.login.LoginTestSupport.type;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.kept;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.pullDown;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.text;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.closeDuringSlowRequest;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitIdle;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods resources: FindUploadActivity posts one, FindListActivity lists it, FindDetailActivity shows and revokes it. */
@RunWith(RobolectricTestRunner.class)
public class FindResourceTest {

    @Test
    public void postListShowAndRevokeAGoodsResource() throws Exception {
        UserInfo user = member(APPROVED);
        FindUploadActivity upload = Robolectric.buildActivity(FindUploadActivity.class).setup().get();
        // With every field empty, the first check to fail is the origin address.
        upload.findViewById(R.id.btnUpload4FindUpload).performClick();
        assertEquals("请输入发货地址", ShadowToast.getTextOfLatestToast());

        // These fields take plain typed text, unlike the picker fields of the 发货 form.
        type(upload, R.id.editFromAddress4FindUpload, "昆明市五华区");
        type(upload, R.id.editFromPerson4FindUpload, "张三");
        type(upload, R.id.editFromPhone4FindUpload, user.getUsername());
        type(upload, R.id.editToAddress4FindUpload, "大理市下关镇");
        type(upload, R.id.editToPerson4FindUpload, "李四");
        type(upload, R.id.editToPhone4FindUpload, "13800000000");
        type(upload, R.id.editCarType4FindUpload, "厢式");
        type(upload, R.id.editGoodsType4FindUpload, "建材");
        type(upload, R.id.editGoodsWeight4FindUpload, "5");
        type(upload, R.id.editLoadTime4FindUpload, "2024-05-01 08:00");
        type(upload, R.id.editIsUrgency4FindUpload, "是");
        type(upload, R.id.editTransportPrice4FindUpload, "1200");
        type(upload, R.id.editInsurance4FindUpload, "中国平安");
        // signed out meanwhile: the server refuses the post, the app stays up
        SystemContext.getInstance().setUserInfo(null);
        upload.findViewById(R.id.btnUpload4FindUpload).performClick();
        waitUntil("the refusal", () -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        // Signed in again, the same filled form posts.
        SystemContext.getInstance().setUserInfo(user);
        upload.findViewById(R.id.btnUpload4FindUpload).performClick();
        waitUntil("the upload", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The screen finishes only once a second of main looper time has passed after the success
        // toast.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(upload.isFinishing());
        // kept is queried with the list path and this member's username, and its first record must
        // carry that username.
        assertEquals(user.getUsername(), kept("stgoodsres/stgoodsreslist", user.getUsername()).get(0).get("username"));

        FindListActivity list = Robolectric.buildActivity(FindListActivity.class).setup().get();
        // Waits for exactly one row, the resource just posted.
        waitUntil("the list", () -> rows(list, R.id.recyclerView4FindList).size() == 1);
        // The path column joins origin and destination with "-->": 昆明市五华区 and 大理市下关镇 become
        // 昆明市五华区-->大理市下关镇.
        assertEquals("昆明市五华区-->大理市下关镇", text(row(list, R.id.recyclerView4FindList, 0), R.id.txtvPath4ItemFind));
        click(list, R.id.recyclerView4FindList, 0, R.id.llayoutItem4ItemFind);
        // The intent the row started is reused to build FindDetailActivity, so the detail opens
        // with the extras the list put in.
        Intent open = shadowOf(list).getNextStartedActivity();

        FindDetailActivity detail = Robolectric.buildActivity(FindDetailActivity.class, open).setup().get();
        // The detail screen fills its fields after its own load, so the test waits on the origin
        // before reading the rest.
        waitUntil("the detail", () -> field(detail, R.id.editFromAddress4FindDetail).equals("昆明市五华区"));
        assertEquals("李四", field(detail, R.id.editToPerson4FindDetail));
        assertEquals("13800000000", field(detail, R.id.editToPhone4FindDetail));
        assertEquals("2024-05-01 08:00", field(detail, R.id.editLoadTime4FindDetail));
        assertEquals("是", field(detail, R.id.editIsUrgency4FindDetail));

        ((HeaderView) detail.findViewById(R.id.headerView4FindDetail)).getRightIcon2().performClick();
        // The revoke is the header's second right icon, and its result arrives as a toast.
        waitUntil("the revoke", () -> "撤销货源成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the revoke, the member's list from AppService is empty.
        assertTrue(AppService.getInstance().getFindList(map("username", user.getUsername())).getData().isEmpty());
    }

    @Test
    public void theListOpensWithNoOneSignedIn() throws Exception {
        UserInfo user = member(APPROVED);
        // Posted directly through addFindInfo with only username and the two addresses.
        assertEquals("1", AppService.getInstance().addFindInfo(map("username", user.getUsername(), "fromaddr", "昆明市", "toaddr", "大理市")).getRet());
        // Signed out before the list opens; the rows still have to arrive.
        SystemContext.getInstance().setUserInfo(null);
        FindListActivity list = Robolectric.buildActivity(FindListActivity.class).setup().get();
        waitUntil("the list", () -> rows(list, R.id.recyclerView4FindList).size() > 0);
    }

    @Test
    public void aFailedRefreshLeavesNoRowToTap() throws Exception {
        UserInfo user = member(APPROVED);
        assertEquals("1", AppService.getInstance().addFindInfo(map("username", user.getUsername(), "fromaddr", "昆明市", "toaddr", "大理市")).getRet());
        FindListActivity list = Robolectric.buildActivity(FindListActivity.class).setup().get();
        waitUntil("the list", () -> rows(list, R.id.recyclerView4FindList).size() == 1);
        RecyclerView shown = list.findViewById(R.id.recyclerView4FindList);
        // Before going offline, row 0 has a view holder.
        assertNotNull(shown.findViewHolderForAdapterPosition(0));

        // offline, pulling the list down fetches nothing: no row is left to tap
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to ConnectivityManager.
        shadowOf(network).setActiveNetworkInfo(null);
        pullDown(list.findViewById(R.id.swipeRefreshLayout4FindList));
        // Lets the refresh finish before row 0 is checked.
        waitIdle();
        assertNull(shown.findViewHolderForAdapterPosition(0));
    }

    @Test
    public void leavingTheListWhileItLoadsClosesItsDialog() throws Exception {
        member(APPROVED);
        // The activity is built inside closeDuringSlowRequest, which receives the setup as a
        // callback.
        closeDuringSlowRequest(() -> Robolectric.buildActivity(FindListActivity.class).setup());
    }

    private static String field(Activity screen, int id) {
        // Reads an EditText's current text as a String.
        return ((EditText) screen.findViewById(id)).getText().toString();
    }
}
