package com.welvoria.apps.android.delivery.ui.login;

import android.app.Activity;
import android.widget.EditText;

import com.welvoria.apps.android.delivery.R;

import java.util.Random;

import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitIdle;

/**
 * Steps the account tests share: typing into a screen's fields and logging in through LoginActivity.
 */
public final class LoginTestSupport {

    /** A phone number no other test registers (they start with 139). */
    public static String newPhone() {
        return "137" + String.format("%08d", new Random().nextInt(100000000));
    }

    public static void type(Activity screen, int editId, String text) {
        ((EditText) screen.findViewById(editId)).setText(text);
    }

    /** Types the account into the login screen, taps 登录 and waits for the answer. */
    public static void logIn(LoginActivity login, String username, String password) throws Exception {
        type(login, R.id.editUserName4Login, username);
        type(login, R.id.editPassword4Login, password);
        login.findViewById(R.id.btnLogin4Login).performClick();
        waitIdle();
    }
}
