/*
 * Tests the public rescue screens opened from the me page: posting a rescue with an address and a
 * photo, filtering the list by area, and the detail screen's image preview, navigation and delete.
 * Each reason text ends with System.nanoTime(), so finding or missing that text in the list refers
 * only to the post this run made. Address and photo choices are answered by MeTestSupport, which
 * feeds results back to the calling screen the way Android would return them. The list activity
 * stays alive while the upload or detail screens run, and its rows are checked again after they
 * act.
 */
package com.welvoria.apps.android.delivery.ui.me;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cc.shinichi.library.view.ImagePreviewActivity;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.ui.MainActivity;
import com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport;
import com.welvoria.apps.android.delivery.ui.other.AddressSelectActivity;
import com.welvoria.apps.android.delivery.view.HeaderView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 28: public rescue: the list with its area filter, posting with a photo, the detail. */
@RunWith(RobolectricTestRunner.class)
public class RescureActivityTest {

    /**
     * Holds the PNG written by MeTestSupport.photo, which JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void postedRescueShowsInTheListAndItsArea() throws Exception {
        DeliverTestSupport.member(DeliverTestSupport.APPROVED);
        MainActivity main = MeTestSupport.openMePage();
        RescureActivity list = MeTestSupport.click(main, main.findViewById(R.id.itemPublicBenefit4Me), RescureActivity.class);
        MeTestSupport.waitIdle();
        HeaderView header = (HeaderView) list.findViewById(R.id.headerView4PublicBenefit);
        // The header's right icon starts RescureUploadActivity.
        RescureUploadActivity upload = MeTestSupport.click(list, header.getRightIcon(), RescureUploadActivity.class);

        String reason = "车辆抛锚需要拖车 " + System.nanoTime();
        ((EditText) upload.findViewById(R.id.editUsername4RescureUpload)).setText("李四");
        ((EditText) upload.findViewById(R.id.editPhone4RescureUpload)).setText("13800138000");
        ((EditText) upload.findViewById(R.id.editReason4RescureUpload)).setText(reason);
        // Clicking the address field starts AddressSelectActivity for a result; pickAddress then
        // returns that result to the upload screen.
        AddressSelectActivity picker = MeTestSupport.click(upload, upload.findViewById(R.id.editAddress4RescureUpload), AddressSelectActivity.class);
        MeTestSupport.pickAddress(upload, picker, "北京市", "东城区", "王府井大街1号");
        // Granted before the picture click, so the click starts the image picker that pickPhoto
        // expects instead of asking for permissions.
        shadowOf(upload.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        upload.findViewById(R.id.imgvPic14RescureUpload).performClick();
        // pickPhoto answers the ImageGridActivity intent the click started with one item pointing
        // at the temporary PNG.
        MeTestSupport.pickPhoto(upload, MeTestSupport.photo(temp.getRoot()));
        upload.findViewById(R.id.btnUpload4RescureUpload).performClick();
        // Waits for the upload to answer and for the list, still open, to show the new row.
        MeTestSupport.waitIdle();

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        View rows = list.findViewById(R.id.recyclerView4PublicBenefit);
        // The new post must be listed with its unique reason.
        assertNotNull(MeTestSupport.findText(rows, reason));
        AddressSelectActivity filter = MeTestSupport.click(list, list.findViewById(R.id.btnSort4PublicBenefit), AddressSelectActivity.class);
        // A null detail makes pickAddress skip the detail field and only choose province and
        // district.
        MeTestSupport.pickAddress(list, filter, "上海市", "黄浦区", null);
        MeTestSupport.waitIdle();
        // After filtering to another area the post made in the first area is no longer listed.
        assertNull(MeTestSupport.findText(rows, reason));
    }

    @Test
    public void detailPreviewsNavigatesAndDeletes() throws Exception {
        String user = DeliverTestSupport.member(DeliverTestSupport.APPROVED).getUsername();
        String reason = "轮胎爆了 " + System.nanoTime();
        // The rescue is added directly through AppService with an address of comma-separated parts
        // and a photo file, so no upload screen is needed.
        AppService.getInstance().addRescureInfo(DeliverTestSupport.map("username", user, "husername", "王五", "helptype", "1",
                "haddr", "北京市,市辖区,东城区,王府井大街1号", "hidcard", "", "htel", "13800138000", "content", reason),
                DeliverTestSupport.map("helpfile", MeTestSupport.photo(temp.getRoot()).getPath()));
        MainActivity main = MeTestSupport.openMePage();
        RescureActivity list = MeTestSupport.click(main, main.findViewById(R.id.itemPublicBenefit4Me), RescureActivity.class);
        MeTestSupport.waitIdle();
        // clickText climbs from the matching text to the first ancestor with a click listener and
        // clicks that row.
        MeTestSupport.clickText(list.findViewById(R.id.recyclerView4PublicBenefit), reason);
        // opened builds the detail screen from the intent the row's click recorded.
        RescureDetailActivity detail = MeTestSupport.opened(list, RescureDetailActivity.class);
        // Waits for the detail screen to load the rescue before its fields are read.
        MeTestSupport.waitIdle();
        assertEquals(reason, ((EditText) detail.findViewById(R.id.editReason4RescureDetail)).getText().toString());

        detail.findViewById(R.id.imgvPic14RescureDetail).performClick();
        // Tapping the first picture starts the image preview screen.
        assertEquals(ImagePreviewActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.imgvAddress4RescureDetail).performClick();
        // The navigation intent appears only after background work answers, so the test waits
        // before reading it.
        MeTestSupport.waitIdle();
        Intent navigation = shadowOf(detail).getNextStartedActivity();
        // The message argument puts the actual URI into the failure report if the prefix does not
        // match.
        assertTrue(navigation.getDataString(), navigation.getDataString().startsWith("geo:39.928353,116.416357"));

        detail.findViewById(R.id.btnDelete4RescureDetal).performClick();
        MeTestSupport.waitIdle();
        // The delete succeeds with its toast while the list screen is still open.
        assertEquals("撤销救援成功", ShadowToast.getTextOfLatestToast());
        // The list refreshes, so the deleted rescue's row is gone.
        assertNull(MeTestSupport.findText(list.findViewById(R.id.recyclerView4PublicBenefit), reason));
    }
}
