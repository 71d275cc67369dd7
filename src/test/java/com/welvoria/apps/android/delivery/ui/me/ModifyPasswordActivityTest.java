/*
 * Tests for changing the password on ModifyPasswordActivity with a verification code. The main
 * test asks the server for a code, reads that code from the stub server's back office, submits it
 * once wrong and once right, and finally logs in through AppService with the new password. The
 * second test destroys the screen while its code request is held on AsyncTask's queue and checks
 * that the loading dialog closes with it.
 */
package com.welvoria.apps.android.delivery.ui.me;

import android.widget.EditText;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.ui.MainActivity;
import com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 25: changing the password (ModifyPasswordActivity) with the code the server sent; the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

    @Test
    public void newPasswordLogsIn() throws Exception {
        UserInfo user = DeliverTestSupport.member(DeliverTestSupport.APPROVED);
        MainActivity main = MeTestSupport.openMePage();
        // MeTestSupport.click clicks the entry, runs the main looper and builds the started screen
        // from the recorded intent.
        ModifyPasswordActivity screen = MeTestSupport.click(main, main.findViewById(R.id.itemModifyPassword4Me), ModifyPasswordActivity.class);
        // The phone field is prefilled with the stored member's username.
        assertEquals(user.getUsername(), ((EditText) screen.findViewById(R.id.editMobilePhone4ModifyPassword)).getText().toString());

        screen.findViewById(R.id.btnVerifyCode4ModifyPassword).performClick();
        MeTestSupport.waitIdle();
        assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast());
        // The back office reply's data is the code the server issued for this phone, fetched over
        // HTTP from the test thread.
        String code = MeTestSupport.backOffice("verifycode", user.getUsername());
        ((EditText) screen.findViewById(R.id.editVerifyCode4ModifyPassword)).setText(code + "0");
        ((EditText) screen.findViewById(R.id.editPassword4ModifyPassword)).setText("new456");
        ((EditText) screen.findViewById(R.id.editRetryPassword4ModifyPassword)).setText("new456");
        screen.findViewById(R.id.btnSubmit4ModifyPassword).performClick();
        MeTestSupport.waitIdle();
        // Appending "0" makes the submitted code differ from the issued one, so the change is
        // refused.
        assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
        // a wrong code leaves the screen open with the input, to try again
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(screen.isFinishing());
        assertEquals("new456", ((EditText) screen.findViewById(R.id.editPassword4ModifyPassword)).getText().toString());

        ((EditText) screen.findViewById(R.id.editVerifyCode4ModifyPassword)).setText(code);
        // Only the code changes: both password fields still hold "new456" from the failed attempt.
        screen.findViewById(R.id.btnSubmit4ModifyPassword).performClick();
        MeTestSupport.waitIdle();

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // userLogin is called directly on the test thread; a non-null answer means the new
        // password is accepted.
        assertNotNull(AppService.getInstance().userLogin(DeliverTestSupport.map("username", user.getUsername(), "password", "new456")));
    }

    @Test
    public void closingDuringASlowRequestDismissesItsDialog() throws Exception {
        DeliverTestSupport.member(DeliverTestSupport.APPROVED);
        // The screen is built on its own, without the me page, since only its code request matters
        // here.
        ActivityController<ModifyPasswordActivity> controller = Robolectric.buildActivity(ModifyPasswordActivity.class).setup();
        MeTestSupport.closeDuringSlowRequest(() -> {
            controller.get().findViewById(R.id.btnVerifyCode4ModifyPassword).performClick();
            return controller;
        });
    }
}
