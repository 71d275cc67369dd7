/*
 * Tests the member's own list of logistics entries and the detail screen reached from it, both
 * opened through the logistics tab's left header entry. Entries are posted through AppService
 * before the screen opens, or while it is open to test pull-to-refresh. The list test covers the
 * avatar preview, the two-tap delete and a refresh; a second test checks that a check mark is
 * dropped when a refresh replaces the rows; the detail test covers fields, call, map, complaint,
 * share and delete. Deletions are confirmed both by the toast and by querying getLogisticsList for
 * the member directly.
 */
package com.welvoria.apps.android.delivery.ui.logistics;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvoria.apps.android.delivery.R;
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

import static android.os.Looper.getMainLooper;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.APPROVED;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.map;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.member;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.openTab;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.post;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.pullDown;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.row;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.text;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.click;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitIdle;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的物流 from the 物流 tab (list, avatar, delete, pull to refresh) and a record's 物流详情. */
@RunWith(RobolectricTestRunner.class)
public class MyLogisticsActivityTest {

    /**
     * Holds the portrait file written by MeTestSupport.photo; deleted after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void myEntries() throws Exception {
        // Sets the logged-in member whose username post writes under and whose list the screen
        // shows.
        member(APPROVED);
        // A portrait is set so the avatar tap below opens an image preview.
        AppService.getInstance().modifyUserInfo(map(), map("portraitpic", MeTestSupport.photo(temp.getRoot()).getPath()));
        post("顺达物流", "广东省,深圳市,南山区", "北京市,市辖区,朝阳区");
        post("飞驰物流", "广东省,深圳市,福田区", "上海市,市辖区,黄浦区");
        MyLogisticsActivity screen = openMyLogistics();
        RecyclerView list = screen.findViewById(R.id.recyclerView4MyLogistics);
        // Both posts are this member's, so the list is complete at exactly two.
        waitUntil("my entries", () -> list.getAdapter().getItemCount() == 2);
        // The entry posted last comes first.
        assertEquals("飞驰物流", text(row(list, 0), R.id.txtvName4ItemLogistics));

        row(list, 0).findViewById(R.id.imgvAvatar4ItemLogistics).performClick();
        assertEquals(ImagePreviewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // 撤销 shows the check boxes, a row is checked, 撤销 again deletes it
        View delete = screen.findViewById(R.id.btnDelete4MyLogistics);
        // The first tap only shows the per-row check boxes; nothing is deleted yet.
        delete.performClick();
        // Checks row 0, the newest entry (飞驰物流).
        row(list, 0).findViewById(R.id.imgvDelete4ItemLogistics).performClick();
        // The second tap deletes the checked rows, then the list reloads.
        delete.performClick();
        waitUntil("the delete", () -> "撤销物流成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the reload only the older entry remains, now in row 0.
        waitUntil("the reload", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("顺达物流", text(row(list, 0), R.id.txtvName4ItemLogistics));

        // an entry posted meanwhile shows after pulling the list down
        post("远航物流", "江苏省,苏州市,姑苏区", "北京市,市辖区,海淀区");
        // pullDown also ends the spinner animation by reflection, which is what starts the refresh
        // under Robolectric.
        pullDown(screen.findViewById(R.id.swipeRefreshLayout4MyLogistics));
        // The new entry is the newest, so it takes row 0 and the list grows back to two.
        waitUntil("the refresh", () -> list.getAdapter().getItemCount() == 2 && "远航物流".equals(text(row(list, 0), R.id.txtvName4ItemLogistics)));
    }

    @Test
    public void checksDoNotPassToTheRowsOfARefreshedList() throws Exception {
        UserInfo firm = member(APPROVED);
        post("顺达物流", "广东省,深圳市,南山区", "北京市,市辖区,朝阳区");
        MyLogisticsActivity screen = openMyLogistics();
        RecyclerView list = screen.findViewById(R.id.recyclerView4MyLogistics);
        waitUntil("my entry", () -> list.getAdapter().getItemCount() == 1);
        View delete = screen.findViewById(R.id.btnDelete4MyLogistics);
        delete.performClick();
        // The one row is checked, but the list is refreshed before delete is tapped again.
        row(list, 0).findViewById(R.id.imgvDelete4ItemLogistics).performClick();

        // 远航物流, posted meanwhile, takes the checked row's place after pulling the list down: no row is checked then
        post("远航物流", "江苏省,苏州市,姑苏区", "北京市,市辖区,海淀区");
        pullDown(screen.findViewById(R.id.swipeRefreshLayout4MyLogistics));
        // After the refresh the new entry sits at row 0, the position that was checked.
        waitUntil("the refresh", () -> list.getAdapter().getItemCount() == 2);
        // With no row checked, this tap must delete nothing.
        delete.performClick();
        // Lets any request the tap started finish before the stored list is read.
        waitIdle();
        // Reads the first ten of this member's stored entries straight from AppService; both are
        // still there, so nothing was deleted.
        assertEquals(2, AppService.getInstance().getLogisticsList(map("username", firm.getUsername(), "page", "0", "rows", "10"))
                .getData().size());
    }

    /**
     * The detail is opened from the member's own list, and the screen shows a delete button.
     */
    @Test
    public void detailOfMyEntry() throws Exception {
        UserInfo firm = member(APPROVED);
        // The addresses carry a street part, so the detail fields show the full joined address,
        // unlike the city-and-district labels of the list filters.
        post("顺达物流", "广东省,深圳市,南山区,科技园1号", "北京市,市辖区,朝阳区,建国路2号");
        MyLogisticsActivity records = openMyLogistics();
        RecyclerView list = records.findViewById(R.id.recyclerView4MyLogistics);
        waitUntil("my entry", () -> list.getAdapter().getItemCount() == 1);
        // click taps the row and returns the LogisticsDetailActivity it starts.
        LogisticsDetailActivity detail = click(records, row(list, 0), LogisticsDetailActivity.class);
        // The detail loads its record asynchronously; the field checks wait for that.
        waitIdle();
        assertEquals("顺达物流", text(detail, R.id.editLogisticsName4LogisticsDetail));
        assertEquals("广东省深圳市南山区科技园1号", text(detail, R.id.editFromAddress4LogisticsDetail));
        assertEquals("北京市朝阳区建国路2号", text(detail, R.id.editToAddress4LogisticsDetail));
        assertEquals("120元/吨", text(detail, R.id.editPricePerTon4LogisticsDetail));
        assertEquals("30元/方", text(detail, R.id.editPricePerStere4LogisticsDetail));
        // post sends takebyself "1", shown here as 是.
        assertEquals("是", text(detail, R.id.editTakeBySelf4LogisticsDetail));
        assertEquals("24小时", text(detail, R.id.editTime4LogisticsDetail));
        View image = detail.findViewById(R.id.imgvLogistics4LogisticsDetail);
        // post sends no photo, so the photo's container is hidden.
        assertEquals(View.GONE, ((View) image.getParent().getParent()).getVisibility());

        // Without CALL_PHONE the call tap could not start ACTION_CALL; it is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.imgvCall4LogisticsDetail).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        // A direct call, not the dialer.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000000", call.getDataString());

        // the geocoder answers "lng,lat"; the map opens at 南山区's latitude 22.53, longitude 113.93
        detail.findViewById(R.id.imgvFromAddress4LogisticsDetail).performClick();
        // Peeks rather than takes, so the map intent is still there for the assertion below.
        waitUntil("the geocoder", () -> shadowOf(detail).peekNextStartedActivity() != null);
        // The geo: URI gives latitude before longitude and repeats the same pair as the query.
        assertEquals("geo:22.533191,113.930478?q=22.533191,113.930478", shadowOf(detail).getNextStartedActivity().getDataString());

        HeaderView header = detail.findViewById(R.id.headerView4LogisticsDetail);
        // The second right icon opens a complaint about this entry.
        header.getRightIcon2().performClick();
        Intent complain = shadowOf(detail).getNextStartedActivity();
        assertEquals(ComplainActivity.class.getName(), complain.getComponent().getClassName());
        // The complaint is tied to the stlogistics type and to the id the detail screen was opened
        // with.
        assertEquals("stlogistics", complain.getStringExtra("entityType"));
        assertEquals(detail.getIntent().getStringExtra("logisticsId"), complain.getStringExtra("entityId"));
        // The first right icon opens sharing.
        header.getRightIcon().performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.btnDelete4LogisticsDetail).performClick();
        // The delete runs asynchronously; its toast marks completion.
        waitUntil("the delete", () -> "撤销物流成功".equals(ShadowToast.getTextOfLatestToast()));
        // The screen closes after a delay, which one second of idling covers.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(detail.isFinishing());
        // An empty first page for this member confirms the only entry is gone from storage.
        assertTrue(AppService.getInstance().getLogisticsList(map("username", firm.getUsername(), "page", "0", "rows", "10"))
                .getData().isEmpty());
    }

    /** 我的物流 as the 物流 tab's left header entry opens it. */
    private static MyLogisticsActivity openMyLogistics() throws Exception {
        // Waits for the tab's first page before the header entry is tapped.
        MainActivity main = openTab(R.id.rbtnLogistics4Main, R.id.recyclerView4Logistics);
        // The left header view opens this member's list.
        return click(main, ((HeaderView) main.findViewById(R.id.headerView4Logistics)).getLeftView(), MyLogisticsActivity.class);
    }
}
