/*
 * Drives the 搬运 tab of MainActivity against the app service. The first test has an approved member
 * with a profile photo post 21 services and filter by an area picked in AddressSelectActivity. It
 * checks that 20 of the member's rows load first and the 21st arrives once the last row is
 * scrolled into view, then checks a row's texts and what its avatar, phone and body taps open. The
 * second test taps the header's post icon as a signed-out user, a registered member and a member
 * who has sent details: only the first case opens LoginActivity, and the other two toast. mine
 * narrows the adapter's rows to the member's own, so rows from other users do not affect the
 * counts.
 */
package com.welvoria.apps.android.delivery.ui.carray;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.adapter.CarryAdapter;
import com.welvoria.apps.android.delivery.model.carray.CarryInfo;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.MainActivity;
import com.welvoria.apps.android.delivery.ui.login.LoginActivity;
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

import static com.welvoria.apps.android.delivery.ui.carray.CarryTestSupport.post;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.APPROVED;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.DETAILS_SENT;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.REGISTERED;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.address;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.map;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.member;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.pick;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.openTab;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.row;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.text;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitIdle;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The 搬运 tab: the area filter, a page at a time, the row's avatar, phone and detail, and its gates. */
@RunWith(RobolectricTestRunner.class)
public class CarryFragmentTest {

    /**
     * TemporaryFolder gives each test a fresh directory, deleted afterwards, to hold the photo
     * uploaded as the avatar.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void filteredListPagesAndOpensARow() throws Exception {
        UserInfo porter = member(APPROVED);
        // Uploading a portrait first gives the rows an avatar picture for the preview tap further
        // down.
        AppService.getInstance().modifyUserInfo(map(), map("portraitpic", MeTestSupport.photo(temp.getRoot()).getPath()));
        // 21 posts is one more than the 20 the first page is asserted to hold, so exactly one row
        // must come from the second page.
        for (int i = 0; i < 21; i++) {
            post("李师傅" + i, "广东省深圳市南山区科技园" + i + "号");
        }
        MainActivity main = openTab(R.id.rbtnCarry4Main, R.id.recyclerView4Carray);

        // The pick returns to the tab through AddressSelectActivity, and the button then reads the
        // area that every post in this test is made in.
        pick(main, R.id.btnSort14Carray, AddressSelectActivity.class, address(2, 1, 1, null));
        waitIdle();
        assertEquals("广东省深圳市南山区", text(main.findViewById(R.id.btnSort14Carray), R.id.text4DropdownButton));
        // The filter matches all 21 of this member's posts, but only the first page of 20 is
        // loaded until the list is scrolled.
        assertEquals(20, mine(main, porter).size());

        // showing the last row brings the next page
        RecyclerView list = main.findViewById(R.id.recyclerView4Carray);
        // Scrolling to the adapter's last index is what requests the next page, and waitUntil
        // polls until the member's count reaches 21 instead of assuming one idle is enough.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil("the second page", () -> mine(main, porter).size() == 21);

        list.scrollToPosition(0);
        View row = row(list, 0);
        // 李师傅20 was the last of the 21 posts, so finding it at position 0 shows the list is newest
        // first.
        assertEquals("李师傅20", text(row, R.id.txtvName4ItemCarry));
        // The address column shows the posted cityname, 深圳市南山区, not the street address the service
        // was posted with.
        assertEquals("深圳市南山区", text(row, R.id.txtvAddress4ItemCarry));
        // The description joins the posted cargovolum 500 and shippingprice 80 with their units.
        assertEquals("货物总重: 500千克  搬运总价: 80元", text(row, R.id.txtvDesc4ItemCarry));

        row.findViewById(R.id.imgvAvatar4ItemCarry).performClick();
        assertEquals(ImagePreviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The permission is granted before the tap so the phone icon can go straight to the tel:
        // intent checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row.findViewById(R.id.imgvTelephone4ItemCarry).performClick();
        // 13700000000 is the shipphone that every post sends.
        assertEquals("tel:13700000000", shadowOf(main).getNextStartedActivity().getDataString());

        row.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CarryDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 0 is also the first of the member's own rows, so its id must be the carryId the
        // detail receives, and isMine is "1" because the row belongs to the signed-in member.
        assertEquals(mine(main, porter).get(0).getId(), detail.getStringExtra("carryId"));
        assertEquals("1", detail.getStringExtra("isMine"));
    }

    @Test
    public void postingAsksForAnApprovedMember() throws Exception {
        // With the user cleared first, the header tap hits the signed-out case.
        SystemContext.getInstance().setUserInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same icon is tapped three times while the member state changes underneath, so the
        // gate must read the state on each tap, not once at setup.
        View upload = ((HeaderView) main.findViewById(R.id.headerView4Carray)).getRightIcon();

        upload.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // unlike the other gates, this one only tells an unconfirmed member
        member(REGISTERED);
        // A registered member without sent details gets a toast, and no screen is started.
        upload.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("完善信息并审核通过后, 才能添加搬运记录", ShadowToast.getTextOfLatestToast());

        // Sending details changes only the toast text; the form still does not open.
        member(DETAILS_SENT);
        upload.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("用户审核通过后, 才能添加搬运记录", ShadowToast.getTextOfLatestToast());
    }

    /** The rows of this member's services that the tab shows. */
    private static List<CarryInfo> mine(MainActivity main, UserInfo porter) {
        // mine walks getData in adapter order and keeps rows whose username equals the member's,
        // so index 0 of the result is the member's newest row.
        RecyclerView list = main.findViewById(R.id.recyclerView4Carray);
        List<CarryInfo> mine = new ArrayList<>();
        for (CarryInfo info : ((CarryAdapter) list.getAdapter()).getData()) {
            if (porter.getUsername().equals(info.getUsername())) {
                mine.add(info);
            }
        }
        return mine;
    }
}
