/*
 * Checks the app's response when the session is not recognised: with a signed-in user whose token
 * was replaced, pressing the forgot-password screen's code button must open LoginActivity and show
 * the expired-login toast.
 */
package com.welvoria.apps.android.delivery.service;

import android.content.Intent;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.ui.login.ForgetPasswordActivity;
import com.welvoria.apps.android.delivery.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.REGISTERED;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.member;
import static com.welvoria.apps.android.delivery.ui.login.LoginTestSupport.type;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitIdle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonErrorHandlerTest {

    @Test
    public void replyForASessionTheServerNoLongerKnowsOpensLoginWithItsMessage() throws Exception {
        UserInfo user = member(REGISTERED);
        // Overwriting the token after member() leaves a user the server does not know, while
        // SystemContext still holds that user as the current one.
        user.setUsertoken("0123456789abcdef");
        SystemContext.getInstance().setUserInfo(user);

        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.editMobilePhone4ForgetPassword, user.getUsername());
        forget.findViewById(R.id.btnVerifyCode4ForgetPassword).performClick();
        // Waits for the request and its reply handling to finish before checking which activity
        // started.
        waitIdle();

        // getNextStartedActivity takes the oldest started Intent not yet read; the activity built
        // by buildActivity is not recorded there, so this is the first one the app started itself.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("登录已失效，请重新登录"));
    }
}
