/*
 * Drives the 发布物流 form opened from the logistics tab and checks what it sends and where the result
 * shows up. The first test fills every field, feeds a photo back as the image picker's result,
 * opens the agreement and uploads, then reads what was stored for the member and follows the
 * reloaded tab into the new entry's detail. The second rebuilds the form mid-fill and shows that
 * it then refuses to submit for lack of a from station. The third submits an empty form. openForm
 * sets both fields for the tests that go through the main screen; the recreate test sets only
 * upload.
 */
package com.welvoria.apps.android.delivery.ui.logistics;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.MainActivity;
import com.welvoria.apps.android.delivery.ui.me.MeTestSupport;
import com.welvoria.apps.android.delivery.ui.other.AddressSelectActivity;
import com.welvoria.apps.android.delivery.ui.other.WebViewActivity;
import com.welvoria.apps.android.delivery.view.HeaderView;

import cc.shinichi.library.bean.ImageInfo;
import cc.shinichi.library.view.ImagePreviewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.APPROVED;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.address;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.member;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.pick;
import static com.welvoria.apps.android.delivery.ui.login.LoginTestSupport.type;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.choose;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.kept;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.row;
import static com.welvoria.apps.android.delivery.ui.logistics.LogisticsTestSupport.text;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.click;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitIdle;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 发布物流 from the 物流 tab: addresses, stations, a photo from the image picker, the agreement, upload. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsUploadActivityTest {

    /**
     * Holds the photo file handed back as the image picker's result; it is deleted after each
     * test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Set only by openForm; the reload and detail checks read the tab's list through it.
     */
    private MainActivity main;
    /**
     * The form under test, replaced by the recreated instance in the recreate test.
     */
    private LogisticsUploadActivity upload;

    @Test
    public void postedEntryShowsInTheListWithItsPhoto() throws Exception {
        openForm();
        type(upload, R.id.editLogisticsName4LogisticsUpload, "飞驰物流");
        // Picking the from address also fills the from station, as the next assertions show; the
        // picks here are what a rebuilt form loses.
        pick(upload, R.id.editFromAddress4LogisticsUpload, AddressSelectActivity.class, address(2, 1, 1, "科技园1号"));
        pick(upload, R.id.editToAddress4LogisticsUpload, AddressSelectActivity.class, address(0, -1, 1, "建国路2号"));
        assertEquals("广东省深圳市南山区科技园1号", text(upload, R.id.editFromAddress4LogisticsUpload));
        // The station shows city and district only, while the address field keeps the province and
        // the typed street.
        assertEquals("深圳市南山区", text(upload, R.id.editFromStation4LogisticsUpload));
        assertEquals("北京市朝阳区", text(upload, R.id.editToStation4LogisticsUpload));
        type(upload, R.id.editLogisticsPhone4LogisticsUpload, "13700000000");
        type(upload, R.id.editPricePerDon4LogisticsUpload, "120");
        type(upload, R.id.editPricePerStere4LogisticsUpload, "30");
        // Turning the wheel to index 1 makes the field read 否; the detail screen shows the same
        // value after the upload.
        choose(upload, R.id.editTakeBySelf4LogisticsUpload, 1);
        assertEquals("否", text(upload, R.id.editTakeBySelf4LogisticsUpload));
        type(upload, R.id.editTime4LogisticsUpload, "24");

        // Both permissions are granted first, so the image tap goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        upload.findViewById(R.id.imgvLogistics4LogisticsUpload).performClick();
        // Taken as a for-result start so the picker's answer can be delivered back against the
        // same intent.
        ShadowActivity.IntentForResult picker = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), picker.intent.getComponent().getClassName());
        ImageItem photo = new ImageItem();
        photo.path = MeTestSupport.photo(temp.getRoot()).getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(photo);
        // The result code and extra are the ones ImagePicker uses, with a single ImageItem
        // pointing at the temporary photo.
        shadowOf(upload).receiveResult(picker.intent, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));

        // Only checks that the agreement row opens a web view; the upload below does not depend on
        // it.
        upload.findViewById(R.id.llayoutAgreement4LogisticsUpload).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());

        upload.findViewById(R.id.btnUpload4LogisticsUpload).performClick();
        // The upload finishes asynchronously, so the success toast is the signal that it is done.
        waitUntil("the upload", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Idling the main looper for a second lets the form finish after its toast; finishing is
        // asserted right after.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(upload.isFinishing());
        // the city sent is the from-address's, as its district: 深圳市 with 南山区, though 北京市 was picked last
        Map<String, String> kept = kept("stlogistics/stlogisticslist", SystemContext.getInstance().getUserInfo().getUsername()).get(0);
        assertEquals("440300", kept.get("citycode"));
        assertEquals("440305", kept.get("areacode"));

        // the tab reloads on the upload's event; its detail shows the photo the server keeps
        RecyclerView list = main.findViewById(R.id.recyclerView4Logistics);
        // Waits for the tab's own reload, not a manual refresh; row returns an empty view until
        // the row is bound, which reads as "".
        waitUntil("the reload", () -> "飞驰物流".equals(text(row(list, 0), R.id.txtvName4ItemLogistics)));
        LogisticsDetailActivity detail = click(main, row(list, 0), LogisticsDetailActivity.class);
        waitIdle();
        assertEquals("否", text(detail, R.id.editTakeBySelf4LogisticsDetail));
        View image = detail.findViewById(R.id.imgvLogistics4LogisticsDetail);
        // The photo's container two levels up is visible because a photo was uploaded; without one
        // it is GONE.
        assertEquals(View.VISIBLE, ((View) image.getParent().getParent()).getVisibility());
        image.performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<ImageInfo> shown = (List<ImageInfo>) preview.getSerializableExtra(ImagePreviewActivity.EXTRA_IMAGES);
        // The previewed image is a remote upload address rather than the local file that was
        // picked, so the photo passed through the upload.
        assertTrue(shown.get(0).getOriginUrl().startsWith("https://api.delivery-service.example/upload/"));
    }

    @Test
    public void aRecreatedFormAsksForTheFromAddressAgain() throws Exception {
        member(APPROVED);
        ActivityController<LogisticsUploadActivity> screen = Robolectric.buildActivity(LogisticsUploadActivity.class).setup();
        upload = screen.get();
        type(upload, R.id.editLogisticsName4LogisticsUpload, "飞驰物流");
        pick(upload, R.id.editFromAddress4LogisticsUpload, AddressSelectActivity.class, address(2, 1, 1, "科技园1号"));
        pick(upload, R.id.editToAddress4LogisticsUpload, AddressSelectActivity.class, address(0, -1, 1, "建国路2号"));

        // turning the phone makes a new screen that keeps the texts but not the picks
        upload = screen.recreate().get();
        assertEquals("广东省深圳市南山区科技园1号", text(upload, R.id.editFromAddress4LogisticsUpload));
        upload.findViewById(R.id.btnUpload4LogisticsUpload).performClick();
        // The name is filled, so the first failing check is the from station's.
        assertEquals("请输入发货站地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyFormIsNotSent() throws Exception {
        openForm();
        upload.findViewById(R.id.btnUpload4LogisticsUpload).performClick();
        assertEquals("请输入物流名称", ShadowToast.getTextOfLatestToast());
        // Still open, because nothing was sent.
        assertFalse(upload.isFinishing());
    }

    /** An approved member starts the app, opens the 物流 tab and taps its post icon. */
    private void openForm() throws Exception {
        // Approval is required; lower states are turned away before the form opens.
        member(APPROVED);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbtnLogistics4Main).performClick();
        // Lets the tab's first load settle before its header icon is tapped.
        waitIdle();
        // click taps the view and returns the started LogisticsUploadActivity, which both later
        // checks and uploads use.
        upload = click(main, ((HeaderView) main.findViewById(R.id.headerView4Logistics)).getRightIcon(), LogisticsUploadActivity.class);
    }
}
