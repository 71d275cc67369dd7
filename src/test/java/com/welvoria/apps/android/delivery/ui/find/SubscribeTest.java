/*
 * Drives the route-subscription screens end to end under Robolectric. Members are created through
 * DeliverTestSupport. Subscriptions are added either through the screens or directly through
 * AppService, and lists are read back with FindTestSupport's row helpers. Robolectric does not
 * launch started activities, so each next screen is built by hand from the Intent the previous one
 * started. Asynchronous answers are awaited with waitUntil on a toast text or a list size, so
 * assertions run only once the request has come back. MySubscribeActivity stays open while the add
 * and result screens run, and its list is expected to follow each change made on them.
 */
package com.welvoria.apps.android.delivery.ui.find;

import android.content.Intent;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.deliver.DeliverInfo;
import com.welvoria.apps.android.delivery.model.deliver.SubscribeInfo;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.ui.MainActivity;
import com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport;
import com.welvoria.apps.android.delivery.ui.other.AddressSelectActivity;
import com.welvoria.apps.android.delivery.ui.other.CarTypeSelectActivity;
import com.welvoria.apps.android.delivery.view.HeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.APPROVED;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.TRUCK;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.address;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.deliver;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.map;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.member;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.pick;
import static com.welvoria.apps.android.delivery.ui.find.FindTestSupport.click;
import static com.welvoria.apps.android.delivery.ui.find.FindTestSupport.row;
import static com.welvoria.apps.android.delivery.ui.find.FindTestSupport.rows;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.text;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitIdle;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Route subscriptions: add one, open the deliveries on its route, revoke it, delete one's own. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

    @Test
    public void addARouteAndOpenItsDeliveries() throws Exception {
        UserInfo shipper = member(APPROVED);
        // The street is named after the shipper's own username, so this delivery can be told apart
        // from any other delivery on the same route in the result list.
        String street = ",长安街" + shipper.getUsername();
        deliver(shipper, "1", "北京市,市辖区,东城区" + street, "上海市,市辖区,浦东新区", "整车,13米,高栏");
        member(APPROVED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The find tab is clicked first so its subscribe entry can be reached; the Intent that
        // entry starts is then used to build MySubscribeActivity.
        main.findViewById(R.id.rbtnFind4Main).performClick();
        main.findViewById(R.id.txtvSubscribe4Find).performClick();
        MySubscribeActivity mine = Robolectric.buildActivity(MySubscribeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        ((HeaderView) mine.findViewById(R.id.headerView4SubscribeList)).getRightIcon().performClick();
        // The header's right icon starts AddSubscribeActivity, whose Intent is taken from the
        // subscription list's shadow.
        AddSubscribeActivity add = Robolectric.buildActivity(AddSubscribeActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        // Submitting before anything is picked must be refused with the from-address toast, so the
        // from-address is the first field reported.
        add.findViewById(R.id.btnSubmit4AddSubscribe).performClick();
        assertEquals("请选择发货地址", ShadowToast.getTextOfLatestToast());
        // pick fills each field through its own selection screen: both addresses through
        // AddressSelectActivity and the car type through CarTypeSelectActivity with TRUCK.
        pick(add, R.id.editFromAddress4AddSubscribe, AddressSelectActivity.class, address(0, -1, 0, null));
        pick(add, R.id.editToAddress4AddSubscribe, AddressSelectActivity.class, address(1, -1, 1, null));
        pick(add, R.id.editCarType4AddSubscribe, CarTypeSelectActivity.class, TRUCK);
        add.findViewById(R.id.btnSubmit4AddSubscribe).performClick();
        // The success toast "提交成功" is polled for because the add request answers asynchronously.
        waitUntil("the subscription", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        // The list on MySubscribeActivity, still open under the add screen, must refresh to
        // exactly one row. That row shows start and end joined by " --> " without the commas or
        // 市辖区, for example "北京市,市辖区,东城区" shows as "北京市东城区".
        waitUntil("the route list", () -> rows(mine, R.id.recyclerView4SubscribeList).size() == 1);
        assertEquals("北京市东城区 --> 上海市浦东新区", text(row(mine, R.id.recyclerView4SubscribeList, 0), R.id.txtvPath4ItemSubscribe));

        // Clicking the row's item layout starts SubscribeResultActivity. Its header repeats the
        // route, and its first sort button shows the car type with spaces where the posted
        // delivery had commas: "整车,13米,高栏" shows as "整车 13米 高栏".
        click(mine, R.id.recyclerView4SubscribeList, 0, R.id.llayoutItem4ItemSubscribe);
        Intent open = shadowOf(mine).getNextStartedActivity();
        SubscribeResultActivity result = Robolectric.buildActivity(SubscribeResultActivity.class, open).setup().get();
        assertEquals("北京市东城区 --> 上海市浦东新区", text(result.findViewById(R.id.headerView4SubscribeResult), R.id.txtvMid4Header));
        assertEquals("整车 13米 高栏", text(result.findViewById(R.id.btnSort14SubscribeResult), R.id.text4DropdownButton));
        // Other deliveries on the same route may also be listed, so the shipper's delivery is
        // found with anyMatch on its username street, while every row's to-address must start with
        // the subscribed destination.
        waitUntil("the route's deliveries", () -> rows(result, R.id.recyclerView4SubscribeResult).size() > 0);
        List<DeliverInfo> found = rows(result, R.id.recyclerView4SubscribeResult);
        assertTrue(found.stream().anyMatch(d -> d.getFromaddr().endsWith(street)));
        assertTrue(found.stream().allMatch(d -> d.getToaddr().startsWith("上海市,市辖区,浦东新区")));

        ((HeaderView) result.findViewById(R.id.headerView4SubscribeResult)).getRightView().performClick();
        // The result header's right view revokes the subscription. After the "撤销订阅成功" toast, the
        // list on the earlier MySubscribeActivity must also empty.
        waitUntil("the revoke", () -> "撤销订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the route list to empty", () -> rows(mine, R.id.recyclerView4SubscribeList).isEmpty());
    }

    @Test
    public void checksDoNotPassToTheRowsOfARefreshedList() throws Exception {
        UserInfo driver = member(APPROVED);
        // Subscriptions are added straight through AppService, keyed by username, with start, end
        // and car type given as comma-separated names, so the screen only has to load them.
        AppService.getInstance().addSubscribeInfo(map("username", driver.getUsername(), "startname", "北京市,市辖区,东城区",
                "endname", "上海市,市辖区,浦东新区", "cartypename", "整车,13米,高栏"));
        MySubscribeActivity mine = Robolectric.buildActivity(MySubscribeActivity.class).setup().get();
        waitUntil("the route list", () -> rows(mine, R.id.recyclerView4SubscribeList).size() == 1);
        // The first press of the delete button puts the list into the mode where the row's delete
        // image checks that row. In deleteOwnRoutes, a second press then removes the checked rows.
        mine.findViewById(R.id.btnDelete4SubscribeList).performClick();
        click(mine, R.id.recyclerView4SubscribeList, 0, R.id.imgvDelete4ItemSubscribe);

        // a route added meanwhile takes the checked row's place after pulling the list down: no row is checked then
        AppService.getInstance().addSubscribeInfo(map("username", driver.getUsername(), "startname", "北京市,市辖区,东城区",
                "endname", "江苏省,苏州市,姑苏区", "cartypename", "整车,13米,高栏"));
        // pullDown triggers the refresh, and the wait for two rows makes sure the reloaded data
        // has replaced the old list before the delete button is pressed again.
        LogisticsTestSupport.pullDown(mine.findViewById(R.id.swipeRefreshLayout4SubscribeList));
        waitUntil("the refresh", () -> rows(mine, R.id.recyclerView4SubscribeList).size() == 2);
        // The second press must find no checked row. waitIdle lets any request it sends finish
        // before the server's list is counted, and both routes must still be there.
        mine.findViewById(R.id.btnDelete4SubscribeList).performClick();
        waitIdle();
        assertEquals(2, AppService.getInstance().getSubscribeList(map("username", driver.getUsername())).getData().size());
    }

    @Test
    public void deleteOwnRoutes() throws Exception {
        UserInfo driver = member(APPROVED);
        AppService.getInstance().addSubscribeInfo(map("username", driver.getUsername(), "startname", "北京市,市辖区,东城区",
                "endname", "上海市,市辖区,浦东新区", "cartypename", "整车,13米,高栏"));
        MySubscribeActivity mine = Robolectric.buildActivity(MySubscribeActivity.class).setup().get();
        waitUntil("the route list", () -> rows(mine, R.id.recyclerView4SubscribeList).size() == 1);

        mine.findViewById(R.id.btnDelete4SubscribeList).performClick();
        click(mine, R.id.recyclerView4SubscribeList, 0, R.id.imgvDelete4ItemSubscribe);
        // The second press deletes the checked row. Its toast reads "撤销发货成功", and the server is
        // queried afterwards so the removal is checked beyond the screen.
        mine.findViewById(R.id.btnDelete4SubscribeList).performClick();
        waitUntil("the delete", () -> "撤销发货成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the route list to empty", () -> rows(mine, R.id.recyclerView4SubscribeList).isEmpty());
        List<SubscribeInfo> left = AppService.getInstance().getSubscribeList(map("username", driver.getUsername())).getData();
        assertTrue(left.isEmpty());
    }
}
