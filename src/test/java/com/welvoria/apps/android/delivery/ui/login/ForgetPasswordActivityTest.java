/*
 * Walks the forgot-password flow opened from the login screen. A phone number of the wrong length
 * is refused before a code is asked for. A wrong code fails but leaves the screen open with its
 * input. The right code changes the password so that logging in with it succeeds. The code sent is
 * read from the server through backOffice, and each request is awaited with waitIdle before the
 * latest toast is checked.
 */
package com.welvoria.apps.android.delivery.ui.login;

import android.widget.EditText;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.service.SystemContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.REGISTERED;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.member;
import static com.welvoria.apps.android.delivery.ui.login.LoginTestSupport.logIn;
import static com.welvoria.apps.android.delivery.ui.login.LoginTestSupport.type;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.backOffice;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.click;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitIdle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    @Test
    public void newPasswordSetWithTheCodeLogsIn() throws Exception {
        String phone = member(REGISTERED).getUsername();
        // SystemContext's user is cleared, so the username asserted at the end can only come from
        // the login made with the new password.
        SystemContext.getInstance().setUserInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ForgetPasswordActivity forget = click(login, login.findViewById(R.id.txtvForgetPassword4Login), ForgetPasswordActivity.class);

        // Dropping the first digit leaves the number one digit short, which is answered with the
        // wrong-number toast.
        type(forget, R.id.editMobilePhone4ForgetPassword, phone.substring(1));
        forget.findViewById(R.id.btnVerifyCode4ForgetPassword).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        type(forget, R.id.editMobilePhone4ForgetPassword, phone);
        forget.findViewById(R.id.btnVerifyCode4ForgetPassword).performClick();
        waitIdle();
        assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast());
        String code = backOffice("verifycode", phone);
        // Appending "0" makes the code one digit longer than the one sent, so it cannot match.
        type(forget, R.id.editVerifyCode4ForgetPassword, code + "0");
        type(forget, R.id.editPassword4ForgetPassword, "new456");
        type(forget, R.id.editRetryPassword4ForgetPassword, "new456");
        forget.findViewById(R.id.btnSubmit4ForgetPassword).performClick();
        waitIdle();
        assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
        // a wrong code leaves the screen open with the input, to try again
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(forget.isFinishing());
        assertEquals("new456", ((EditText) forget.findViewById(R.id.editPassword4ForgetPassword)).getText().toString());

        type(forget, R.id.editVerifyCode4ForgetPassword, code);
        forget.findViewById(R.id.btnSubmit4ForgetPassword).performClick();
        waitIdle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // The login goes through the LoginActivity still open under the forgot-password screen,
        // using the new password.
        logIn(login, phone, "new456");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, SystemContext.getInstance().getUserInfo().getUsername());
    }
}
