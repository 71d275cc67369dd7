/*
 * Fills the 搬运 post form, reached from the 搬运 tab's header icon, and checks how the form reacts to
 * each submit. The main test picks area and address through AddressSelectActivity, types the text
 * fields and chooses time and insurance from pickers. It submits once with no signed-in user to
 * get the failure toast, then again with the member restored to get success, after which the form
 * finishes and the tab reloads with the new row first. The other tests check that a recreated form
 * keeps the city text yet still asks for the city, and that an empty form is refused and stays
 * open. openForm sets main and upload for the tests that use it.
 */
package com.welvoria.apps.android.delivery.ui.carray;

import android.support.v7.widget.RecyclerView;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.MainActivity;
import com.welvoria.apps.android.delivery.ui.other.AddressSelectActivity;
import com.welvoria.apps.android.delivery.view.HeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.APPROVED;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.address;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.member;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.pick;
import static com.welvoria.apps.android.delivery.ui.login.LoginTestSupport.type;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.choose;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.row;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.text;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.click;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitIdle;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 搬运预约 from the 搬运 tab: area and address pickers, time and option pickers, upload. */
@RunWith(RobolectricTestRunner.class)
public class CarryUploadActivityTest {

    /**
     * openForm sets this; aRecreatedFormAsksForTheCityAgain never sets it, because it builds the
     * form on its own.
     */
    private MainActivity main;
    /**
     * Replaced when the form is recreated, so the asserts after recreate read the new instance.
     */
    private CarryUploadActivity upload;

    @Test
    public void postedServiceShowsInTheList() throws Exception {
        openForm();
        pick(upload, R.id.editCityName4CarryUpload, AddressSelectActivity.class, address(2, 1, 1, null));
        // The city field shows only the city and district, while the address field below keeps the
        // province prefix and the typed street.
        assertEquals("深圳市南山区", text(upload, R.id.editCityName4CarryUpload));
        type(upload, R.id.editCarrierName4CarryUpload, "王师傅");
        type(upload, R.id.editCarrierPhone4CarryUpload, "13700000000");
        // The same pick with a street argument appends it, so the field reads province, city,
        // district and 科技园3号.
        pick(upload, R.id.editCarryAddress4CarryUpload, AddressSelectActivity.class, address(2, 1, 1, "科技园3号"));
        assertEquals("广东省深圳市南山区科技园3号", text(upload, R.id.editCarryAddress4CarryUpload));
        type(upload, R.id.editCarrierNum4CarryUpload, "3");
        choose(upload, R.id.editCarryTime4CarryUpload, -1);
        // The chosen time is not pinned, so only its shape is checked: date, hours and minutes,
        // with seconds always 00.
        assertTrue(text(upload, R.id.editCarryTime4CarryUpload).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:00"));
        type(upload, R.id.editCargoWeight4CarryUpload, "500");
        type(upload, R.id.editAllPrice4CarryUpload, "80");
        choose(upload, R.id.editInsurance4CarryUpload, 1);
        // Option 1 of the insurance picker reads 否.
        assertEquals("否", text(upload, R.id.editInsurance4CarryUpload));

        // signed out meanwhile: the server refuses the post, the app stays up
        UserInfo porter = SystemContext.getInstance().getUserInfo();
        // With no user in SystemContext the form still submits, and the test carries on after the
        // 提交失败 toast, which shows the screen survives the refusal.
        SystemContext.getInstance().setUserInfo(null);
        upload.findViewById(R.id.btnUpload4CarrayUpload).performClick();
        waitUntil("the refusal", () -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        // Restoring the same UserInfo object lets the second submit go through with every field
        // still filled from before.
        SystemContext.getInstance().setUserInfo(porter);

        upload.findViewById(R.id.btnUpload4CarrayUpload).performClick();
        waitUntil("the upload", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Advancing the main looper's clock by one second runs anything the form delays after
        // success; isFinishing then shows it closed itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(upload.isFinishing());

        // the tab reloads on the upload's event, newest first
        RecyclerView list = main.findViewById(R.id.recyclerView4Carray);
        // The reload is asynchronous, so the check polls until row 0 is the new 王师傅 post instead
        // of counting rows, because other services may already be listed.
        waitUntil("the reload", () -> list.getAdapter().getItemCount() > 0
                && "王师傅".equals(text(row(list, 0), R.id.txtvName4ItemCarry)));
        assertEquals("深圳市南山区", text(row(list, 0), R.id.txtvAddress4ItemCarry));
        assertEquals("货物总重: 500千克  搬运总价: 80元", text(row(list, 0), R.id.txtvDesc4ItemCarry));
    }

    @Test
    public void aRecreatedFormAsksForTheCityAgain() throws Exception {
        member(APPROVED);
        // Built directly rather than through the tab, and the controller is kept so that recreate
        // can be called on it.
        ActivityController<CarryUploadActivity> screen = Robolectric.buildActivity(CarryUploadActivity.class).setup();
        upload = screen.get();
        pick(upload, R.id.editCityName4CarryUpload, AddressSelectActivity.class, address(2, 1, 1, null));
        type(upload, R.id.editCarrierName4CarryUpload, "王师傅");
        type(upload, R.id.editCarrierPhone4CarryUpload, "13700000000");
        pick(upload, R.id.editCarryAddress4CarryUpload, AddressSelectActivity.class, address(2, 1, 1, "科技园3号"));

        // turning the phone makes a new screen that keeps the texts but not the picks
        upload = screen.recreate().get();
        assertEquals("深圳市南山区", text(upload, R.id.editCityName4CarryUpload));
        upload.findViewById(R.id.btnUpload4CarrayUpload).performClick();
        // The upload is refused with the city prompt even though the field shows text, so the form
        // checks a value that recreate dropped, not the visible text.
        assertEquals("请输入搬运人所在城市名称", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyFormIsNotSent() throws Exception {
        openForm();
        // With nothing filled, the city is the first thing checked, so its prompt is the toast.
        upload.findViewById(R.id.btnUpload4CarrayUpload).performClick();
        assertEquals("请输入搬运人所在城市名称", ShadowToast.getTextOfLatestToast());
        // A refused form stays open for correction.
        assertFalse(upload.isFinishing());
    }

    /** An approved member starts the app, opens the 搬运 tab and taps its post icon. */
    private void openForm() throws Exception {
        // Only an approved member reaches the form; CarryFragmentTest covers the other member
        // states at the same icon.
        member(APPROVED);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbtnCarry4Main).performClick();
        waitIdle();
        // The tab is shown and the looper idled before the tap, matching the path a member takes
        // to the form.
        upload = click(main, ((HeaderView) main.findViewById(R.id.headerView4Carray)).getRightIcon(), CarryUploadActivity.class);
    }
}
