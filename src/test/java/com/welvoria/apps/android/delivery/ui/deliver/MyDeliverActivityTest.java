/*
 * Exercises the 发货记录 screen against the stub server. Shipments are created directly through
 * DeliverTestSupport.deliver, and the screen is opened through the 发货 tab. Its RecyclerView is
 * inspected through row, which idles the main looper before looking up a view holder. Deletions
 * are checked both on screen and on the server through destinations, with waitIdle first so that
 * no request is still running when the server is read.
 */
package com.welvoria.apps.android.delivery.ui.deliver;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.deliver.DeliverInfo;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport;
import com.welvoria.apps.android.delivery.ui.me.MeTestSupport;

import cc.shinichi.library.view.ImagePreviewActivity;

import java.time.Duration;
import java.util.stream.Collectors;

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
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitIdle;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 发货记录: the list with load more, photo preview, delete and pull-to-refresh. */
@RunWith(RobolectricTestRunner.class)
public class MyDeliverActivityTest {

    /**
     * Holds the photo file set as the member's portrait; JUnit removes the folder after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void myShipments() throws Exception {
        UserInfo user = member(DeliverTestSupport.APPROVED);
        // MeTestSupport.photo writes a photo into the temporary folder, and modifyUserInfo sends
        // its path as portraitpic; the avatar tap below then opens ImagePreviewActivity.
        String portrait = MeTestSupport.photo(temp.getRoot()).getPath();
        AppService.getInstance().modifyUserInfo(map(), map("portraitpic", portrait));
        // Eleven shipments are one more than a page of 10, so a second page exists to load.
        for (int i = 0; i < 11; i++) {
            deliver(user, "1", "北京市,市辖区,东城区", "上海市,市辖区,黄浦区," + i + "号", "整车,13米,高栏");
        }
        MyDeliverActivity screen = DeliverTestSupport.openMyDeliveries();
        RecyclerView list = screen.findViewById(R.id.recyclerView4MyDeliver);
        // openMyDeliveries only waits for a nonempty list, so this also checks that the first page
        // holds exactly 10.
        assertEquals(10, list.getAdapter().getItemCount());

        // showing the last row of the first page brings the next page
        list.scrollToPosition(9);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 11);

        // Back at the top, row 0 is bound again before its avatar is clicked.
        list.scrollToPosition(0);
        row(list, 0).findViewById(R.id.imgvAvatar4ItemDeliver).performClick();
        assertEquals(ImagePreviewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // 撤销发货 shows the check boxes, a row is checked, 撤销发货 again deletes it
        View delete = screen.findViewById(R.id.btnDelete4MyDeliver);
        delete.performClick();
        row(list, 0).findViewById(R.id.imgvDelete4ItemDeliver).performClick();
        delete.performClick();
        waitUntil("the delete", () -> "撤销发货成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting one of 11 and reloading leaves 10.
        waitUntil("the reload", () -> list.getAdapter().getItemCount() == 10);

        // a shipment posted meanwhile shows after pulling the list down
        deliver(user, "1", "北京市,市辖区,东城区", "江苏省,苏州市,姑苏区", "整车,13米,高栏");
        // the refresh empties the list until its first page is in
        LogisticsTestSupport.pullDown(screen.findViewById(R.id.swipeRefreshLayout4MyDeliver));
        // The destination column shows city and district run together: 江苏省,苏州市,姑苏区 appears as
        // 苏州市姑苏区.
        waitUntil("the refresh", () -> list.getAdapter().getItemCount() > 0 && "苏州市姑苏区".equals(((TextView) row(list, 0).findViewById(R.id.txtvDestination4ItemDeliver)).getText().toString()));
    }

    @Test
    public void aShipmentWithoutCarType() throws Exception {
        UserInfo user = member(DeliverTestSupport.APPROVED);
        // Only username, sendgoodstype, the two addresses, fromphone and price are sent, so the
        // row has no car type.
        assertEquals("1", AppService.getInstance().addDeliverInfo(map("username", user.getUsername(), "sendgoodstype", "1",
                "fromaddr", "北京市,市辖区,东城区", "toaddr", "上海市,市辖区,黄浦区", "fromphone", user.getUsername(), "price", "800")).getRet());
        RecyclerView list = DeliverTestSupport.openMyDeliveries().findViewById(R.id.recyclerView4MyDeliver);
        // With no car type, the description ends right after "800元 / ", with nothing after the
        // separator.
        assertEquals("800元 / ", ((TextView) row(list, 0).findViewById(R.id.txtvDesc4ItemDeliver)).getText().toString());
    }

    @Test
    public void checksFollowTheirShipments() throws Exception {
        UserInfo user = member(DeliverTestSupport.APPROVED);
        // Posted in this order; the list shows newest first, so row 0 is the 苏州 shipment and row 1
        // is 上海.
        deliver(user, "1", "北京市,市辖区,东城区", "上海市,市辖区,黄浦区", "整车,13米,高栏");
        deliver(user, "1", "北京市,市辖区,东城区", "江苏省,苏州市,姑苏区", "整车,13米,高栏");
        MyDeliverActivity screen = DeliverTestSupport.openMyDeliveries();
        RecyclerView list = screen.findViewById(R.id.recyclerView4MyDeliver);
        View delete = screen.findViewById(R.id.btnDelete4MyDeliver);
        delete.performClick();
        // the first tap checks the 苏州 shipment; the second comes before the list is laid out again and is not taken
        View check = row(list, 0).findViewById(R.id.imgvDelete4ItemDeliver);
        check.performClick();
        check.performClick();
        delete.performClick();
        waitUntil("the delete", () -> "撤销发货成功".equals(ShadowToast.getTextOfLatestToast()));
        // Lets the reload after the delete finish before the server is read.
        waitIdle();
        assertEquals("[上海市,市辖区,黄浦区]", destinations(user));

        // a shipment posted meanwhile takes the checked row's place after pulling the list down: no row is checked then
        delete.performClick();
        // Checks the 上海 shipment, which is now row 0.
        row(list, 0).findViewById(R.id.imgvDelete4ItemDeliver).performClick();
        deliver(user, "1", "北京市,市辖区,东城区", "浙江省,杭州市,西湖区", "整车,13米,高栏");
        LogisticsTestSupport.pullDown(screen.findViewById(R.id.swipeRefreshLayout4MyDeliver));
        // The new 杭州 shipment becomes row 0 and 上海 moves to row 1, giving 2 rows.
        waitUntil("the refresh", () -> list.getAdapter().getItemCount() == 2);
        delete.performClick();
        waitIdle();
        // The last click deleted nothing, so both shipments remain, newest first.
        assertEquals("[浙江省,杭州市,西湖区, 上海市,市辖区,黄浦区]", destinations(user));
    }

    /** The destinations of user's shipments on the server, newest first. */
    private static String destinations(UserInfo user) {
        // Reads page 0 with 10 rows straight from AppService, bypassing the screen; List.toString
        // joins entries with ", ", so "[浙江省,杭州市,西湖区, 上海市,市辖区,黄浦区]" is two addresses.
        return AppService.getInstance().getDeliverList(map("username", user.getUsername(), "page", "0", "rows", "10",
                "sendgoodstype", "0")).getData().stream().map(DeliverInfo::getToaddr).collect(Collectors.toList()).toString();
    }

    private static View row(RecyclerView list, int position) {
        // The 100 ms idle lets pending layout and binding run; a position that is not laid out
        // gives a null view holder, and itemView then throws.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
