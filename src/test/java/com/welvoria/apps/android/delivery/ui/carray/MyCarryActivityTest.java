/*
 * Tests 我的搬运 and 搬运详情 against the app service, with services posted through CarryTestSupport.post
 * as an approved member. myServices checks a 10-row first page and an 11th row on scrolling, the
 * avatar preview, deleting a checked row and a pull-down refresh that shows a later post.
 * checksFollowTheirServices checks that a check mark stays with its service across repeated taps
 * and a refresh, reading the server list through names rather than the adapter. detailOfMyService
 * opens one row's detail and checks its fields, call, map, complain, share and delete. openMyCarry
 * reaches the screen through the 搬运 tab's left header entry.
 */
package com.welvoria.apps.android.delivery.ui.carray;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.carray.CarryInfo;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.ui.MainActivity;
import com.welvoria.apps.android.delivery.ui.me.MeTestSupport;
import com.welvoria.apps.android.delivery.ui.other.ComplainActivity;
import com.welvoria.apps.android.delivery.ui.other.ShareActivity;
import com.welvoria.apps.android.delivery.view.HeaderView;

import cc.shinichi.library.view.ImagePreviewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.stream.Collectors;

import static android.os.Looper.getMainLooper;
import static com.welvoria.apps.android.delivery.ui.carray.CarryTestSupport.post;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.APPROVED;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.map;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.member;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.openTab;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.pullDown;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.row;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.text;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.click;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitIdle;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的搬运 from the 搬运 tab (list, load more, avatar, delete, pull to refresh) and a service's 搬运详情. */
@RunWith(RobolectricTestRunner.class)
public class MyCarryActivityTest {

    /**
     * A fresh directory per test, deleted afterwards, holds the photo uploaded as the avatar.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void myServices() throws Exception {
        member(APPROVED);
        AppService.getInstance().modifyUserInfo(map(), map("portraitpic", MeTestSupport.photo(temp.getRoot()).getPath()));
        // 11 posts against a first page of 10 leave exactly one for the second page.
        for (int i = 0; i < 11; i++) {
            post("李师傅" + i, "广东省深圳市南山区科技园" + i + "号");
        }
        MyCarryActivity screen = openMyCarry();
        RecyclerView list = screen.findViewById(R.id.recyclerView4MyCarry);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 10);
        // Index 9 is the last loaded row, and showing it requests the next page.
        list.scrollToPosition(9);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 11);

        list.scrollToPosition(0);
        row(list, 0).findViewById(R.id.imgvAvatar4ItemCarry).performClick();
        assertEquals(ImagePreviewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // 撤销 shows the check boxes, a row is checked, 撤销 again deletes it
        View delete = screen.findViewById(R.id.btnDelete4MyCarry);
        delete.performClick();
        // Row 0 is the newest service, 李师傅10, so that is the one checked.
        row(list, 0).findViewById(R.id.imgvDelete4ItemCarry).performClick();
        delete.performClick();
        waitUntil("the delete", () -> "撤销搬运成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the delete the list reloads to 10 rows and 李师傅9 is now newest, which shows the
        // deleted row was 李师傅10.
        waitUntil("the reload", () -> list.getAdapter().getItemCount() == 10);
        assertEquals("李师傅9", text(row(list, 0), R.id.txtvName4ItemCarry));

        // a service posted meanwhile shows after pulling the list down
        post("赵师傅", "广东省深圳市南山区科技园");
        // The refresh refetches from the server, which is the only way the post made after loading
        // can reach the list.
        pullDown(screen.findViewById(R.id.swipeRefreshLayout4MyCarry));
        waitUntil("the refresh", () -> "赵师傅".equals(text(row(list, 0), R.id.txtvName4ItemCarry)));
    }

    @Test
    public void checksFollowTheirServices() throws Exception {
        UserInfo porter = member(APPROVED);
        post("李师傅", "广东省深圳市南山区科技园1号");
        post("王师傅", "广东省深圳市南山区科技园2号");
        MyCarryActivity screen = openMyCarry();
        RecyclerView list = screen.findViewById(R.id.recyclerView4MyCarry);
        // Both posts fit in the first page, so no scrolling is needed.
        waitUntil("my services", () -> list.getAdapter().getItemCount() == 2);
        View delete = screen.findViewById(R.id.btnDelete4MyCarry);
        delete.performClick();
        // the first tap checks 王师傅; the second comes before the list is laid out again and is not taken
        View check = row(list, 0).findViewById(R.id.imgvDelete4ItemCarry);
        // Row 0 is the newer post, 王师傅.
        check.performClick();
        check.performClick();
        delete.performClick();
        waitUntil("the delete", () -> "撤销搬运成功".equals(ShadowToast.getTextOfLatestToast()));
        // waitIdle lets the post-delete reload settle before the next part taps rows again.
        waitIdle();
        // names reads the server, so this proves only 王师傅 was deleted and 李师傅 was not.
        assertEquals("[李师傅]", names(porter));

        // 赵师傅, posted meanwhile, takes the checked row's place after pulling the list down: no row is checked then
        delete.performClick();
        // After the first delete 李师傅 is the only row, so this tap checks it.
        row(list, 0).findViewById(R.id.imgvDelete4ItemCarry).performClick();
        post("赵师傅", "广东省深圳市南山区科技园3号");
        pullDown(screen.findViewById(R.id.swipeRefreshLayout4MyCarry));
        // 赵师傅 is newer, so it lands at row 0, where the checked 李师傅 used to be.
        waitUntil("the refresh", () -> list.getAdapter().getItemCount() == 2);
        // This delete tap finds nothing checked, so it removes nothing.
        delete.performClick();
        waitIdle();
        // Both services are still on the server, newest first, so neither the new row nor the
        // shifted one was deleted.
        assertEquals("[赵师傅, 李师傅]", names(porter));
    }

    @Test
    public void detailOfMyService() throws Exception {
        UserInfo porter = member(APPROVED);
        post("李师傅", "广东省深圳市南山区科技园1号");
        MyCarryActivity records = openMyCarry();
        RecyclerView list = records.findViewById(R.id.recyclerView4MyCarry);
        waitUntil("my service", () -> list.getAdapter().getItemCount() == 1);
        // The row tap starts the detail with this row's carryId, which the complain check below
        // compares against.
        CarryDetailActivity detail = click(records, row(list, 0), CarryDetailActivity.class);
        waitIdle();
        // The detail shows the posted cityname, while the address field below keeps the full
        // street address, unlike the list row.
        assertEquals("深圳市南山区", text(detail, R.id.editCarrierCity4CarryDetail));
        assertEquals("李师傅", text(detail, R.id.editCarrier4CarryDetail));
        assertEquals("广东省深圳市南山区科技园1号", text(detail, R.id.editAddress4CarryDetail));
        assertEquals("3", text(detail, R.id.editCarrierNum4CarryDetail));
        assertEquals("2024-05-01 08:00:00", text(detail, R.id.editCarryTime4CarryDetail));
        // cargovolum 500 and shippingprice 80 from the post appear with their units.
        assertEquals("500千克", text(detail, R.id.editGoodsWeight4CarryDetail));
        assertEquals("80元", text(detail, R.id.editCarryPrice4CarryDetail));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.imgvCall4CarryDetail).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        // ACTION_CALL dials without a dialer screen, which is why CALL_PHONE is granted before the
        // tap.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000000", call.getDataString());

        // the geocoder answers "lng,lat"; the map opens at 南山区's latitude 22.53, longitude 113.93
        detail.findViewById(R.id.imgvAddress4CarryDetail).performClick();
        // The geocoder answers asynchronously, so peekNextStartedActivity, which leaves the intent
        // queued, is polled until something starts, and the next line takes it.
        waitUntil("the geocoder", () -> shadowOf(detail).peekNextStartedActivity() != null);
        // The same pair appears in the geo: path and in q, in latitude-first order.
        assertEquals("geo:22.533191,113.930478?q=22.533191,113.930478", shadowOf(detail).getNextStartedActivity().getDataString());

        HeaderView header = detail.findViewById(R.id.headerView4CarrayDetail);
        header.getRightIcon2().performClick();
        Intent complain = shadowOf(detail).getNextStartedActivity();
        assertEquals(ComplainActivity.class.getName(), complain.getComponent().getClassName());
        // stshipping is the entity type the complaint is filed under for a carry service.
        assertEquals("stshipping", complain.getStringExtra("entityType"));
        assertEquals(detail.getIntent().getStringExtra("carryId"), complain.getStringExtra("entityId"));
        header.getRightIcon().performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.btnDelete4CarrayDetail).performClick();
        waitUntil("the delete", () -> "撤销搬运成功".equals(ShadowToast.getTextOfLatestToast()));
        // One second of looper time lets the screen finish after the delete toast.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(detail.isFinishing());
        // The member's first page on the server is empty, so the only service was removed on the
        // server, not just hidden in the screen.
        assertTrue(AppService.getInstance().getCarrayList(map("username", porter.getUsername(), "page", "0", "rows", "10"))
                .getData().isEmpty());
    }

    /** The carriers of porter's services on the server, newest first. */
    private static String names(UserInfo porter) {
        // Page "0" of "10" rows covers the two services at most that checksFollowTheirServices
        // leaves, and the list is rendered through List.toString as "[a, b]".
        return AppService.getInstance().getCarrayList(map("username", porter.getUsername(), "page", "0", "rows", "10"))
                .getData().stream().map(CarryInfo::getShipname).collect(Collectors.toList()).toString();
    }

    /** 我的搬运 as the 搬运 tab's left header entry opens it. */
    private static MyCarryActivity openMyCarry() throws Exception {
        // openTab starts MainActivity and shows the 搬运 tab before the header entry is tapped.
        MainActivity main = openTab(R.id.rbtnCarry4Main, R.id.recyclerView4Carray);
        // getLeftView is the 我的搬运 entry, unlike the right icon that opens the post form.
        return click(main, ((HeaderView) main.findViewById(R.id.headerView4Carray)).getLeftView(), MyCarryActivity.class);
    }
}
