/*
 * Drives the shipper's 发货 tab in MainActivity end to end against the stub server that member
 * starts. Each posting test makes an approved member and fills one form through the real picker
 * screens via pick. It then reads the stored shipment back through AppService and compares it
 * field by field. The private helpers type, text and agreement all act on the main field, so each
 * test assigns main before calling them. postingGates instead walks one upload button through the
 * member stages, swapping the signed-in user between clicks.
 */
package com.welvoria.apps.android.delivery.ui.deliver;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.deliver.DeliverDetailInfo;
import com.welvoria.apps.android.delivery.model.deliver.DeliverInfo;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.MainActivity;
import com.welvoria.apps.android.delivery.ui.login.LoginActivity;
import com.welvoria.apps.android.delivery.ui.login.Register1Activity;
import com.welvoria.apps.android.delivery.ui.other.AddressSelectActivity;
import com.welvoria.apps.android.delivery.ui.other.CarTypeSelect2Activity;
import com.welvoria.apps.android.delivery.ui.other.CarTypeSelectActivity;
import com.welvoria.apps.android.delivery.ui.other.GoodsTypeSelectActivity;
import com.welvoria.apps.android.delivery.ui.other.InsuranceActivity;
import com.welvoria.apps.android.delivery.ui.other.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.TRUCK;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.address;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.map;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.member;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.pick;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.tap;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.choose;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The 发货 tab: posting freight (form 1) and a same-city small item (form 2), and its gates. */
@RunWith(RobolectricTestRunner.class)
public class DeliverFragmentTest {

    /**
     * Set by each test from a freshly built MainActivity; the helpers below read the fields of
     * whichever form it currently shows.
     */
    private MainActivity main;

    @Test
    public void postFreight() throws Exception {
        UserInfo user = member(DeliverTestSupport.APPROVED);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Province 0, city -1 and district 0 plus a street give the origin that the field later
        // shows as 北京市东城区王府井大街1号.
        pick(main, R.id.editFromAddress4DeliverUpload1, AddressSelectActivity.class, address(0, -1, 0, "王府井大街1号"));
        pick(main, R.id.editToAddress4DeliverUpload1, AddressSelectActivity.class, address(1, -1, 1, null));
        // TRUCK taps rows 0, 5 and 1 of the three car type lists; the field shows them
        // space-separated and the post stores them comma-joined.
        pick(main, R.id.editCarType4DeliverUpload1, CarTypeSelectActivity.class, TRUCK);
        pick(main, R.id.editGoodsType4DeliverUpload1, GoodsTypeSelectActivity.class, s -> {
            // Row 2 of the goods types is the one stored below as cargotypename 建材.
            tap(s, R.id.recyclerView4GoodsTypeSelect, 2);
            s.findViewById(R.id.btnConfirm4GoodsTypeSelect).performClick();
        });
        // Row 2 of the loaded insurers is the one that both the form and the detail screen name
        // 中国太平洋保险.
        pick(main, R.id.editInsurance4DeliverUpload1, InsuranceActivity.class, insurer(2));
        choose(main, R.id.editLoadTime4DeliverUpload1, -1);
        // Urgency choice 0 is posted as urgent "1"; postSmallItem picks 1 and gets "0".
        choose(main, R.id.editIsUrgency4DeliverUpload1, 0);
        type(R.id.editFromPerson4DeliverUpload1, "张三");
        type(R.id.editFromPhone4DeliverUpload1, user.getUsername());
        // Typed as 1.5, the freight form posts weight "1500.0", while the small item form posts
        // its "3" unchanged.
        type(R.id.editGoodsWeight4DeliverUpload1, "1.5");
        type(R.id.editTransportPrice4DeliverUpload1, "800");
        // Runs after the other fields and before upload; it takes the WebViewActivity intent off
        // main's started-activity queue and advances the clock so the delayed tick happens.
        agreement(R.id.llayoutAgreement14DeliverUpload1);

        // The field shows the address without the 市辖区 level and without separators, whereas the
        // posted fromaddr below keeps all four parts comma-joined.
        assertEquals("北京市东城区王府井大街1号", text(R.id.editFromAddress4DeliverUpload1));
        assertEquals("整车 13米 高栏", text(R.id.editCarType4DeliverUpload1));
        assertEquals("中国太平洋保险", text(R.id.editInsurance4DeliverUpload1));
        // Read before upload because the load time comes from a chooser rather than a fixed value,
        // and the posted uploadtime must equal it.
        String loadTime = text(R.id.editLoadTime4DeliverUpload1);
        main.findViewById(R.id.btnUpload14DeliverUpload1).performClick();
        // The post completes asynchronously, so the test waits for the success toast instead of
        // asserting right after the click.
        waitUntil("the post", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        // The member is new and has posted once, so the first row of its list is this shipment.
        DeliverDetailInfo posted = lastPosted(user);
        assertEquals("1", posted.getSendgoodstype());
        assertEquals("北京市,市辖区,东城区,王府井大街1号", posted.getFromaddr());
        // The destination taps province 1 and district 1 with no street, so the stored toaddr has
        // only three parts.
        assertEquals("上海市,市辖区,浦东新区", posted.getToaddr());
        assertEquals("整车,13米,高栏", posted.getCartypename());
        assertEquals("建材", posted.getCargotypename());
        assertEquals("1500.0", posted.getWeight());
        assertEquals(loadTime, posted.getUploadtime());
        assertEquals("1", posted.getUrgent());
        assertEquals("800", posted.getPrice());
        // The detail screen is opened with the posted id under the deliverId extra; its insurer
        // field fills only after its own load, hence the wait.
        DeliverDetailActivity detail = Robolectric.buildActivity(DeliverDetailActivity.class,
                new Intent().putExtra("deliverId", posted.getId())).setup().get();
        TextView insurance = detail.findViewById(R.id.editInsurance4DeliverDetail);
        waitUntil("the detail", () -> insurance.getText().length() > 0);
        assertEquals("中国太平洋保险", insurance.getText().toString());
    }

    @Test
    public void postSmallItem() throws Exception {
        UserInfo user = member(DeliverTestSupport.APPROVED);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The small item button switches to the second form, whose fields carry the
        // 4DeliverUpload2 ids used below.
        main.findViewById(R.id.btnSmallClothes4DeliverUpload).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.scrollSmallClothes4DeliverUpload).getVisibility());

        // Province 2, city 1 and district 1 with a street yield 广东省,深圳市,南山区,科技园1号 once posted.
        pick(main, R.id.editFromAddress4DeliverUpload2, AddressSelectActivity.class, address(2, 1, 1, "科技园1号"));
        // the destination picker opens on the origin's city: only the district is left to pick
        pick(main, R.id.editToAddress4DeliverUpload2, AddressSelectActivity.class, address(-1, -1, 0, null));
        // Row 0 of the first list and row 0 of the third list give 即时送,电动车.
        pick(main, R.id.editCarType4DeliverUpload2, CarTypeSelect2Activity.class, s -> {
            tap(s, R.id.recyclerView14CarTypeSelect2, 0);
            tap(s, R.id.recyclerView34CarTypeSelect2, 0);
            s.findViewById(R.id.btnConfirm4CarTypeSelect2).performClick();
        });
        pick(main, R.id.editGoodsType4DeliverUpload2, GoodsTypeSelectActivity.class, s -> {
            tap(s, R.id.recyclerView4GoodsTypeSelect, 0);
            s.findViewById(R.id.btnConfirm4GoodsTypeSelect).performClick();
        });
        // Insurer row 4 is stored as insurancename 大地保险.
        pick(main, R.id.editInsurance4DeliverUpload2, InsuranceActivity.class, insurer(4));
        choose(main, R.id.editLoadTime4DeliverUpload2, -1);
        choose(main, R.id.editIsUrgency4DeliverUpload2, 1);
        type(R.id.editFromPerson4DeliverUpload2, "李四");
        type(R.id.editFromPhone4DeliverUpload2, user.getUsername());
        type(R.id.editGoodsWeight4DeliverUpload2, "3");
        // No price is typed on this form, and the stored price comes back as 电议.
        main.findViewById(R.id.btnUpload24DeliverUpload2).performClick();
        waitUntil("the post", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        DeliverDetailInfo posted = lastPosted(user);
        assertEquals("2", posted.getSendgoodstype());
        assertEquals("广东省,深圳市,南山区,科技园1号", posted.getFromaddr());
        // District 0 in the destination gives 福田区, kept under the origin's 广东省,深圳市.
        assertEquals("广东省,深圳市,福田区", posted.getToaddr());
        assertEquals("即时送,电动车", posted.getCartypename());
        assertEquals("3", posted.getWeight());
        assertEquals("0", posted.getUrgent());
        assertEquals("电议", posted.getPrice());
        assertEquals("大地保险", posted.getInsurancename());
    }

    @Test
    public void postingGates() throws Exception {
        // Starts signed out; each later member call replaces the signed-in user before the same
        // upload view is clicked again.
        SystemContext.getInstance().setUserInfo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fetched once and reused, since the same button must react to each new stage on every
        // click.
        View upload = main.findViewById(R.id.btnUpload14DeliverUpload1);

        upload.performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each later check
        // sees only what the next click started.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        member(DeliverTestSupport.REGISTERED);
        upload.performClick();
        assertEquals(Register1Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("完善信息并审核通过后, 才能提交发货", ShadowToast.getTextOfLatestToast());

        member(DeliverTestSupport.DETAILS_SENT);
        upload.performClick();
        // At DETAILS_SENT nothing is started; only the toast differs from the REGISTERED case.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("用户审核通过后, 才能提交发货", ShadowToast.getTextOfLatestToast());

        member(DeliverTestSupport.APPROVED);
        upload.performClick();
        // Once the member is approved, the click reaches form validation, and the empty form fails
        // first on the origin address.
        assertEquals("请输入发货地址", ShadowToast.getTextOfLatestToast());
    }

    /** Picks the insurer in the given row once InsuranceActivity has loaded the list. */
    private static DeliverTestSupport.Choice<InsuranceActivity> insurer(int row) {
        // Returns a Choice for pick; the wait is needed because the insurer list fills after
        // setup, and tapping an empty list would find no row.
        return s -> {
            RecyclerView list = s.findViewById(R.id.recyclerView4Insurance);
            waitUntil("the insurers", () -> list.getAdapter().getItemCount() > 0);
            tap(s, R.id.recyclerView4Insurance, row);
        };
    }

    /** Opening the agreement shows it and, a second later, ticks the row. */
    private void agreement(int rowId) {
        // Clicking the row opens the agreement in WebViewActivity, checked by class name.
        main.findViewById(rowId).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Robolectric's paused main looper runs delayed tasks only as its clock advances, so
        // idling one second lets the tick scheduled by the click happen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Sets text directly on an EditText of main's current form, with no key events.
     */
    private void type(int fieldId, String value) {
        ((EditText) main.findViewById(fieldId)).setText(value);
    }

    private String text(int fieldId) {
        return ((TextView) main.findViewById(fieldId)).getText().toString();
    }

    private static DeliverDetailInfo lastPosted(UserInfo user) {
        // Page 0 with 10 rows is enough because the member is new; the list returns summaries, so
        // the full record is then fetched by its id.
        DeliverInfo first = AppService.getInstance().getDeliverList(
                map("username", user.getUsername(), "page", "0", "rows", "10", "sendgoodstype", "0")).getData().get(0);
        return AppService.getInstance().getDeliverDetail(map("id", first.getId()));
    }
}
