package com.welvoria.apps.android.delivery.ui.deliver;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport;
import com.welvoria.apps.android.delivery.ui.me.MeTestSupport;

import cc.shinichi.library.view.ImagePreviewActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.deliver;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.map;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.member;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 发货记录: the list with load more, photo preview, delete and pull-to-refresh. */
@RunWith(RobolectricTestRunner.class)
public class MyDeliverActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void myShipments() throws Exception {
        UserInfo user = member(DeliverTestSupport.APPROVED);
        String portrait = MeTestSupport.photo(temp.getRoot()).getPath();
        AppService.getInstance().modifyUserInfo(map(), map("portraitpic", portrait));
        for (int i = 0; i < 11; i++) {
            deliver(user, "1", "北京市,市辖区,东城区", "上海市,市辖区,黄浦区," + i + "号", "整车,13米,高栏");
        }
        MyDeliverActivity screen = DeliverTestSupport.openMyDeliveries();
        RecyclerView list = screen.findViewById(R.id.recyclerView4MyDeliver);
        assertEquals(10, list.getAdapter().getItemCount());

        // showing the last row of the first page brings the next page
        list.scrollToPosition(9);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 11);

        list.scrollToPosition(0);
        row(list, 0).findViewById(R.id.imgvAvatar4ItemDeliver).performClick();
        assertEquals(ImagePreviewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // 撤销发货 shows the check boxes, a row is checked, 撤销发货 again deletes it
        View delete = screen.findViewById(R.id.btnDelete4MyDeliver);
        delete.performClick();
        row(list, 0).findViewById(R.id.imgvDelete4ItemDeliver).performClick();
        delete.performClick();
        waitUntil("the delete", () -> "撤销发货成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the reload", () -> list.getAdapter().getItemCount() == 10);

        // a shipment posted meanwhile shows after pulling the list down
        deliver(user, "1", "北京市,市辖区,东城区", "江苏省,苏州市,姑苏区", "整车,13米,高栏");
        // the refresh empties the list until its first page is in
        LogisticsTestSupport.pullDown(screen.findViewById(R.id.swipeRefreshLayout4MyDeliver));
        waitUntil("the refresh", () -> list.getAdapter().getItemCount() > 0 && "苏州市姑苏区".equals(((TextView) row(list, 0).findViewById(R.id.txtvDestination4ItemDeliver)).getText().toString()));
    }

    private static View row(RecyclerView list, int position) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
