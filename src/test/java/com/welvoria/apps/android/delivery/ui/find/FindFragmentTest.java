/*
 * Tests the driver's 找货 tab in MainActivity against a shared stub server that may hold other
 * tests' deliveries. shipper() makes the posting member and sets street, a suffix unique to it
 * that is appended to every origin address. openFindTab then signs in a second approved member and
 * opens the tab. mine keeps only rows whose origin ends in street, so counts ignore everyone
 * else's rows. Filters are set through the same pick helper as the 发货 form, and the gate test
 * walks the member stages before each click.
 */
package com.welvoria.apps.android.delivery.ui.find;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.deliver.DeliverInfo;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.MainActivity;
import com.welvoria.apps.android.delivery.ui.deliver.DeliverDetailActivity;
import com.welvoria.apps.android.delivery.ui.login.LoginActivity;
import com.welvoria.apps.android.delivery.ui.login.Register1Activity;
import com.welvoria.apps.android.delivery.ui.other.AddressSelectActivity;
import com.welvoria.apps.android.delivery.ui.other.CarTypeSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.APPROVED;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.DETAILS_SENT;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.REGISTERED;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.TRUCK;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.address;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.deliver;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.member;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.pick;
import static com.welvoria.apps.android.delivery.ui.find.FindTestSupport.click;
import static com.welvoria.apps.android.delivery.ui.find.FindTestSupport.rows;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.text;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The 找货 tab: deliveries posted by shippers, narrowed by the filters, the same-city list, and its gates. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    /**
     * Assigned by openFindTab or by the gate test; mine and the row lookups read from it.
     */
    private MainActivity main;
    /**
     * Set by shipper(); mine depends on it, so shipper() must run before any mine call.
     */
    private String street;

    @Test
    public void filtersNarrowTheListAndARowOpensItsDetail() throws Exception {
        UserInfo shipper = shipper();
        // All four share the origin 北京市东城区; they differ in destination and car type, so each
        // filter drops a known number.
        deliver(shipper, "1", "北京市,市辖区,东城区" + street, "上海市,市辖区,浦东新区", "整车,13米,高栏");
        deliver(shipper, "1", "北京市,市辖区,东城区" + street, "广东省,深圳市,南山区", "整车,13米,高栏");
        deliver(shipper, "1", "北京市,市辖区,东城区" + street, "上海市,市辖区,浦东新区", "零担,4.2米,平板");
        deliver(shipper, "1", "北京市,市辖区,东城区" + street, "上海市,市辖区,浦东新区", "整车,4.2米,平板");
        openFindTab();

        pick(main, R.id.btnSort24Find, AddressSelectActivity.class, address(0, -1, 0, null));
        // The origin filter, province 0 and district 0, keeps all 4.
        waitUntil("the from filter", () -> mine(R.id.recyclerView4Find).size() == 4);
        pick(main, R.id.btnSort34Find, AddressSelectActivity.class, address(1, -1, 1, null));
        // Province 1 and district 1 is 上海 浦东新区, which drops the 深圳 shipment and leaves 3.
        waitUntil("the to filter", () -> mine(R.id.recyclerView4Find).size() == 3);
        pick(main, R.id.btnSort44Find, CarTypeSelectActivity.class, TRUCK);
        // TRUCK then drops the 零担 shipment and the 整车 4.2米 shipment, leaving 1.
        waitUntil("the car type filter", () -> mine(R.id.recyclerView4Find).size() == 1);
        assertEquals("北京市东城区", text(main.findViewById(R.id.btnSort24Find), R.id.text4DropdownButton));
        assertEquals("整车 13米 高栏", text(main.findViewById(R.id.btnSort44Find), R.id.text4DropdownButton));
        DeliverInfo found = mine(R.id.recyclerView4Find).get(0);
        assertEquals("上海市,市辖区,浦东新区", found.getToaddr());
        assertEquals("整车,13米,高栏", found.getCartypename());

        // The list also holds other members' rows, so the position is found in the full row list
        // rather than assumed to be 0.
        click(main, R.id.recyclerView4Find, rows(main, R.id.recyclerView4Find).indexOf(found), R.id.llayoutItem4ItemDeliver);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DeliverDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(found.getId(), detail.getStringExtra("deliverId"));
        // The viewer is the member openFindTab signed in, not the shipper, and the intent carries
        // isMine "0".
        assertEquals("0", detail.getStringExtra("isMine"));
    }

    @Test
    public void loadMoreBringsTheNextPage() throws Exception {
        UserInfo shipper = shipper();
        // Eleven shipments, one more than a first page of 10.
        for (int i = 0; i < 11; i++) {
            deliver(shipper, "1", "广东省,深圳市,福田区" + street, "北京市,市辖区,朝阳区", "整车,13米,高栏");
        }
        openFindTab();
        // Province 2, city 1 and district 0 is 广东省 深圳市 福田区, the origin of these shipments.
        pick(main, R.id.btnSort24Find, AddressSelectActivity.class, address(2, 1, 0, null));
        waitUntil("the first page", () -> mine(R.id.recyclerView4Find).size() == 10);

        RecyclerView list = main.findViewById(R.id.recyclerView4Find);
        // Scrolling to the last row asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil("the second page", () -> mine(R.id.recyclerView4Find).size() == 11);
    }

    @Test
    public void localListLoadsMore() throws Exception {
        UserInfo shipper = shipper();
        for (int i = 0; i < 11; i++) {
            // These are sendgoodstype "2" shipments, the kind the same-city list shows.
            deliver(shipper, "2", "广东省,深圳市,福田区" + street, "广东省,深圳市,福田区", "即时送,电动车");
        }
        openFindTab();
        // Switches to the same-city list, which is a separate RecyclerView.
        main.findViewById(R.id.btnFindLocal4Find).performClick();
        waitUntil("the local list", () -> mine(R.id.recyclerViewLocal4Find).size() == 10);

        RecyclerView list = main.findViewById(R.id.recyclerViewLocal4Find);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil("the second page", () -> mine(R.id.recyclerViewLocal4Find).size() == 11);
    }

    @Test
    public void localListShowsSameCityItems() throws Exception {
        UserInfo shipper = shipper();
        deliver(shipper, "2", "广东省,深圳市,南山区" + street, "广东省,深圳市,南山区", "即时送,电动车");
        // Same city and route but sendgoodstype "1"; it must not appear in the same-city list.
        deliver(shipper, "1", "广东省,深圳市,南山区" + street, "广东省,深圳市,南山区", "整车,13米,高栏");
        openFindTab();

        main.findViewById(R.id.btnFindLocal4Find).performClick();
        // the loading dialog keeps the city button out of reach until the first local load is in
        waitUntil("the local list", () -> rows(main, R.id.recyclerViewLocal4Find).size() > 0);
        pick(main, R.id.btnSort14Find, AddressSelectActivity.class, address(2, 1, 1, null));
        // Under 深圳市 南山区, only this test's "2" shipment remains.
        waitUntil("the city filter", () -> mine(R.id.recyclerViewLocal4Find).size() == 1);
        assertEquals("深圳市南山区", text(main.findViewById(R.id.btnSort14Find), R.id.text4DropdownButton));
        assertEquals("即时送,电动车", mine(R.id.recyclerViewLocal4Find).get(0).getCartypename());
    }

    @Test
    public void filtersAskForAnApprovedMember() throws Exception {
        // Starts signed out; each member call below replaces the signed-in user before the next
        // click.
        SystemContext.getInstance().setUserInfo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.btnSort24Find).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        member(REGISTERED);
        main.findViewById(R.id.btnSort24Find).performClick();
        assertEquals(Register1Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("完善信息并审核通过后, 才能查看更多货源记录", ShadowToast.getTextOfLatestToast());

        member(DETAILS_SENT);
        main.findViewById(R.id.btnSort24Find).performClick();
        // At DETAILS_SENT no screen is started; only the toast text differs.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("用户审核通过后, 才能查看更多货源记录", ShadowToast.getTextOfLatestToast());
    }

    /** A new approved shipper; the street that tells this test's deliveries from the others'. */
    private UserInfo shipper() throws Exception {
        UserInfo shipper = member(APPROVED);
        // The username makes the suffix unique per shipper, and the leading comma makes it one
        // more address part after the district.
        street = ",长安街" + shipper.getUsername();
        return shipper;
    }

    /** Logs in a driver (another approved member), starts the app and opens the 找货 tab once its first load is in. */
    private void openFindTab() throws Exception {
        // The signed-in user here is a second member, so the deliveries shown were posted by
        // someone else.
        member(APPROVED);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbtnFind4Main).performClick();
        // Switching tabs starts the first load; waiting for any row makes later filter picks start
        // from a loaded list.
        waitUntil("the first page", () -> rows(main, R.id.recyclerView4Find).size() > 0);
    }

    /** This test's deliveries among the rows a list shows. */
    private List<DeliverInfo> mine(int recyclerId) {
        List<DeliverInfo> rows = rows(main, recyclerId);
        // Matches on the origin suffix rather than on list position, so rows from other tests, in
        // any order, are ignored.
        return rows.stream().filter(d -> d.getFromaddr().endsWith(street)).collect(Collectors.toList());
    }
}
