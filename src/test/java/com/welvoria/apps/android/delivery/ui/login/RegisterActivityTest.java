/*
 * Registers a new phone number from the login screen and checks that the account is handed back to
 * login. A second test checks that closing the register screen during a slow request dismisses its
 * dialog. Both tests call StubServer.ensureStarted before any request. The verification code is
 * fetched from the server with backOffice after the screen has requested it. The register screen's
 * result is passed to LoginActivity by hand through the login shadow's receiveResult.
 */
package com.welvoria.apps.android.delivery.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.ui.other.WebViewActivity;
import com.welvoria.stubs.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.welvoria.apps.android.delivery.ui.login.LoginTestSupport.newPhone;
import static com.welvoria.apps.android.delivery.ui.login.LoginTestSupport.type;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.backOffice;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.click;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.closeDuringSlowRequest;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitIdle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registeringWithTheCodeSentHandsTheAccountBackToLogin() throws Exception {
        StubServer.ensureStarted();
        String phone = newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisterActivity register = click(login, login.findViewById(R.id.btnRegister4Login), RegisterActivity.class);

        type(register, R.id.editUserName4Register, phone);
        register.findViewById(R.id.btnVerifyCode4Register).performClick();
        waitIdle();
        assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast());

        // The code typed is the one the server holds for this phone, so the registration below is
        // expected to succeed.
        type(register, R.id.editVerifyCode4Register, backOffice("verifycode", phone));
        type(register, R.id.editPassword4Register, "pass123");
        type(register, R.id.editRetryPassword4Register, "pass123");
        // Tapping the agreement row starts WebViewActivity titled 用户协议. Its Intent is only
        // inspected, and the row's click is what the 800 ms pause waits on before registering.
        register.findViewById(R.id.llayoutAgreement4Register).performClick();
        Intent agreement = shadowOf(register).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("用户协议", agreement.getStringExtra("title"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800));
        register.findViewById(R.id.btnRegister4Register).performClick();
        waitIdle();

        assertEquals("用户注册成功", ShadowToast.getTextOfLatestToast());
        // The screen must already be finishing after waitIdle, having set RESULT_OK for login.
        assertTrue(register.isFinishing());
        ShadowActivity shadow = shadowOf(register);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // receiveResult hands the register screen's result code and Intent to LoginActivity's
        // onActivityResult. LoginActivity is then expected to fill both login fields with the new
        // phone number and password.
        shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(phone, ((EditText) login.findViewById(R.id.editUserName4Login)).getText().toString());
        assertEquals("pass123", ((EditText) login.findViewById(R.id.editPassword4Login)).getText().toString());
    }

    @Test
    public void closingDuringASlowRequestDismissesItsDialog() throws Exception {
        StubServer.ensureStarted();
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        type(controller.get(), R.id.editUserName4Register, newPhone());
        // The supplier clicks the code button to start a request and returns the controller.
        // closeDuringSlowRequest can then close the activity while that request is still pending.
        closeDuringSlowRequest(() -> {
            controller.get().findViewById(R.id.btnVerifyCode4Register).performClick();
            return controller;
        });
    }
}
