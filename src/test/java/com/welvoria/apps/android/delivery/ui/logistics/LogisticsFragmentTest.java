/*
 * Exercises the logistics tab's list end to end through the running screens, with entries posted
 * through AppService. The list test posts eleven entries as an approved member, narrows the list
 * with both address filters, scrolls to the end to load a second page, and checks one row's texts
 * and what its avatar, phone and row taps start. The second test taps the header's post icon as a
 * logged-out user, then as a registered user, then as a user whose details were sent, and checks
 * where each is sent. The private mine helper filters the adapter's rows by the member's username,
 * so rows from other posters never change the counts.
 */
package com.welvoria.apps.android.delivery.ui.logistics;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.model.logistics.LogisticsInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.adapter.LogisticsAdapter;
import com.welvoria.apps.android.delivery.ui.MainActivity;
import com.welvoria.apps.android.delivery.ui.login.LoginActivity;
import com.welvoria.apps.android.delivery.ui.login.Register1Activity;
import com.welvoria.apps.android.delivery.ui.me.MeTestSupport;
import com.welvoria.apps.android.delivery.ui.other.AddressSelectActivity;
import com.welvoria.apps.android.delivery.view.HeaderView;

import cc.shinichi.library.view.ImagePreviewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.APPROVED;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.DETAILS_SENT;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.REGISTERED;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.address;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.map;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.member;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.pick;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.openTab;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.post;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.row;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.text;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitIdle;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The 物流 tab: the address filters, a page at a time, the row's avatar, phone and detail, and its gates. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsFragmentTest {

    /**
     * Holds the portrait file that MeTestSupport.photo writes; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Relies on a page holding ten rows: eleven matching entries give ten rows after the first
     * load and eleven once the last row is shown.
     */
    @Test
    public void filteredListPagesAndOpensARow() throws Exception {
        // member both sets the logged-in user that post writes as and returns it, so
        // firm.getUsername() matches every entry posted below.
        UserInfo firm = member(APPROVED);
        // Gives the member a portrait before anything is posted, because the avatar tap near the
        // end is expected to open an image preview.
        AppService.getInstance().modifyUserInfo(map(), map("portraitpic", MeTestSupport.photo(temp.getRoot()).getPath()));
        // Eleven posts, one more than a page, so exactly one entry is left for the second page.
        for (int i = 0; i < 11; i++) {
            // Addresses are comma-separated parts (province, city, district, street); the index
            // makes each name and street distinct, for example i = 10 gives 顺达物流10 and 科技园10号.
            post("顺达物流" + i, "广东省,深圳市,南山区,科技园" + i + "号", "北京市,市辖区,朝阳区");
        }
        // openTab returns only after the first page is in the adapter, so the filters below
        // replace a loaded list.
        MainActivity main = openTab(R.id.rbtnLogistics4Main, R.id.recyclerView4Logistics);

        // Each filter pick reloads the list, and waitIdle lets that reload finish before the next
        // pick or assertion.
        pick(main, R.id.btnSort14Logistics, AddressSelectActivity.class, address(2, 1, 1, null));
        waitIdle();
        pick(main, R.id.btnSort24Logistics, AddressSelectActivity.class, address(0, -1, 1, null));
        waitIdle();
        // The dropdown label shows city and district only; the province part of the picked address
        // is left out.
        assertEquals("深圳市南山区", text(main.findViewById(R.id.btnSort14Logistics), R.id.text4DropdownButton));
        assertEquals("北京市朝阳区", text(main.findViewById(R.id.btnSort24Logistics), R.id.text4DropdownButton));
        // Counted through mine, so rows that other members posted cannot make the page look fuller
        // or emptier than ten.
        assertEquals(10, mine(main, firm).size());

        // showing the last row brings the next page
        RecyclerView list = main.findViewById(R.id.recyclerView4Logistics);
        // Scrolling to the last adapter position is what triggers the next-page request; the size
        // is read after the filtered reload.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Polls until the second page is appended, since the load finishes off the main thread.
        waitUntil("the second page", () -> mine(main, firm).size() == 11);

        // Scrolls back so row 0 has a bound view holder; row would return an empty View for an
        // unbound position and the text checks would read "".
        list.scrollToPosition(0);
        View row = row(list, 0);
        // Row 0 is 顺达物流10, the last entry posted, so the list puts the newest entry first.
        assertEquals("顺达物流10", text(row, R.id.txtvName4ItemLogistics));
        assertEquals("深圳市南山区", text(row, R.id.txtvOrigin4ItemLogistics));
        assertEquals("北京市朝阳区", text(row, R.id.txtvDestination4ItemLogistics));
        // Built from the posted atonprice 120, avolumprice 30 and earrivedatetime 24, joined with
        // four spaces.
        assertEquals("120元/吨    30元/方    预计耗时: 24小时", text(row, R.id.txtvDesc4ItemLogistics));
        // The comma-separated parts of fromaddr are joined with nothing between them and prefixed
        // with a label.
        assertEquals("发货地址: 广东省深圳市南山区科技园10号", text(row, R.id.txtvFromAddress4ItemLogistics));

        row.findViewById(R.id.imgvAvatar4ItemLogistics).performClick();
        assertEquals(ImagePreviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Granted before the tap, so the dial intent below is checked without any permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.imgvTelephone4ItemLogistics).performClick();
        // The tel: URI carries the logisphone that post sends.
        assertEquals("tel:13700000000", shadowOf(main).getNextStartedActivity().getDataString());

        row.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(LogisticsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the id of the member's newest entry, which is also the first
        // of mine in adapter order.
        assertEquals(mine(main, firm).get(0).getId(), detail.getStringExtra("logisticsId"));
        // isMine is "1" because the logged-in member posted this row.
        assertEquals("1", detail.getStringExtra("isMine"));
    }

    /**
     * Each step checks only the latest started activity and toast, so the three gate states run in
     * order on one screen.
     */
    @Test
    public void postingAsksForAnApprovedMember() throws Exception {
        // No user at all, so the post icon sends the user to the login screen.
        SystemContext.getInstance().setUserInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The upload entry is the logistics header's right icon; the same view is tapped for each
        // gate state.
        View upload = ((HeaderView) main.findViewById(R.id.headerView4Logistics)).getRightIcon();

        upload.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A registered but unapproved member goes to the first registration screen and also sees a
        // toast.
        member(REGISTERED);
        upload.performClick();
        assertEquals(Register1Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("完善信息并审核通过后, 才能提交物流记录", ShadowToast.getTextOfLatestToast());

        // Once details have been sent but not approved, only a toast shows.
        member(DETAILS_SENT);
        upload.performClick();
        // getNextStartedActivity consumes what it returns, so null here means this tap started
        // nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("用户审核通过后, 才能提交物流记录", ShadowToast.getTextOfLatestToast());
    }

    /** The rows of this member's entries that the tab shows. */
    private static List<LogisticsInfo> mine(MainActivity main, UserInfo firm) {
        // Reads the rows the adapter holds now, including any page appended after the first.
        RecyclerView list = main.findViewById(R.id.recyclerView4Logistics);
        List<LogisticsInfo> mine = new ArrayList<>();
        for (LogisticsInfo info : ((LogisticsAdapter) list.getAdapter()).getData()) {
            // Calling equals on firm's username keeps a row whose username is null from throwing;
            // such a row is just left out.
            if (firm.getUsername().equals(info.getUsername())) {
                mine.add(info);
            }
        }
        return mine;
    }
}
