/*
 * Completes a registered member's profile through the two registration steps: a user type is
 * chosen on step one, then photos are supplied on step two. Camera and storage permissions are
 * granted on the shadow application before any picker is opened. MeTestSupport.photo writes one
 * picture into a temporary folder, and pickPhoto supplies it to each image slot after that slot is
 * clicked. The test also checks that switching the type away and back resets the licence image to
 * its default drawable. After submitting, the confirm state is compared between the local user and
 * the server's record.
 */
package com.welvoria.apps.android.delivery.ui.login;

import android.Manifest;
import android.widget.ImageView;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.REGISTERED;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.map;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.member;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.click;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.photo;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.pickPhoto;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitIdle;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Register2ActivityTest {

    /**
     * TemporaryFolder gives each test a new directory, removed afterwards, to hold the picture
     * file.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void chosenTypeAndPhotosCompleteTheRegistration() throws Exception {
        String phone = member(REGISTERED).getUsername();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = photo(temp.getRoot());

        Register1Activity step1 = Robolectric.buildActivity(Register1Activity.class).setup().get();
        // llayoutItem34Register1 selects the type before btnRegister4Register1 starts step two.
        // click then builds step two from the started Intent.
        step1.findViewById(R.id.llayoutItem34Register1).performClick();
        // step two opens as 公司/企业: business licence and both sides of the ID card
        Register2Activity step2 = click(step1, step1.findViewById(R.id.btnRegister4Register1), Register2Activity.class);
        step2.findViewById(R.id.imgvLicense4Register2).performClick();
        pickPhoto(step2, picture);
        ImageView license = step2.findViewById(R.id.imgvLicense4Register2);
        // The licence image starts on ic_default_yyzz. The picked photo does not show at once, so
        // the test polls until the image comes from some other source.
        waitUntil("the licence photo", () -> shadowOf(license.getDrawable()).getCreatedFromResId() != R.drawable.ic_default_yyzz);
        // 个人/自然人 and back drops the licence, so its photo goes too
        step2.findViewById(R.id.llayoutItem34Register2).performClick();
        step2.findViewById(R.id.llayoutItem14Register2).performClick();
        // Reading the default resource again shows that switching the type reset the licence
        // image. The licence is therefore picked again below.
        assertEquals(R.drawable.ic_default_yyzz, shadowOf(license.getDrawable()).getCreatedFromResId());
        // Each slot is clicked right before pickPhoto, which supplies the picture for the slot
        // just opened.
        step2.findViewById(R.id.imgvLicense4Register2).performClick();
        pickPhoto(step2, picture);
        step2.findViewById(R.id.imgvIDCard14Register2).performClick();
        pickPhoto(step2, picture);
        step2.findViewById(R.id.imgvIDCard24Register2).performClick();
        pickPhoto(step2, picture);
        step2.findViewById(R.id.llayoutAgreement4Register2).performClick();
        // After the agreement row is ticked, 800 ms on the main looper let whatever that click
        // scheduled run before the submit.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
        step2.findViewById(R.id.btnRegister4Register2).performClick();
        waitIdle();

        assertEquals("用户完善信息成功", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(step2.isFinishing());
        // The local user must hold confirmstate "0". The server record must show user type "3" for
        // the type chosen on step one, with the same confirmstate, so the update reached both
        // sides.
        assertEquals("0", SystemContext.getInstance().getUserInfo().getConfirmstate());
        UserInfo onServer = AppService.getInstance().getUserInfo(map("username", phone));
        assertEquals("3", onServer.getUserType());
        assertEquals("0", onServer.getConfirmstate());
    }
}
