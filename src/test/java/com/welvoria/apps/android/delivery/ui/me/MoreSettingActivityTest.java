/*
 * Tests for MoreSettingActivity reached from the me page: the update row and its download, the
 * rows that open web pages and other screens, and logout. The update row's second child shows the
 * installed version and whether the server's latest differs. sameVersionIsTheLatest changes the
 * server's latest version through the back office and restores the earlier value in a finally
 * block, so the other tests still see a newer version. Each screen is opened with
 * MeTestSupport.click and then waitIdle, so its version request has answered before the row is
 * read.
 */
package com.welvoria.apps.android.delivery.ui.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.MainActivity;
import com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport;
import com.welvoria.apps.android.delivery.ui.login.LoginActivity;
import com.welvoria.apps.android.delivery.ui.other.AdviseActivity;
import com.welvoria.apps.android.delivery.ui.other.ComplainActivity;
import com.welvoria.apps.android.delivery.ui.other.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 26: the settings screen (MoreSettingActivity). The server stand-in's settings give a newer
 * version than the manifest's versionName, so the update row offers the update; with the server's
 * latest version set to the app's own (back office), the row says there is none.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingActivityTest {

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        DeliverTestSupport.member(DeliverTestSupport.APPROVED);
        MainActivity main = MeTestSupport.openMePage();
        final MoreSettingActivity screen = MeTestSupport.click(main, main.findViewById(R.id.itemMoreSetting4Me), MoreSettingActivity.class);
        // Waits for the settings screen's own loading dialog, the version check, to close.
        MeTestSupport.waitIdle();
        LinearLayout update = (LinearLayout) screen.findViewById(R.id.llayoutItem64MoreSettting);
        // Child 1 of the row is its text; it must show the installed 1.0.0 and flag a newer
        // version.
        assertEquals("当前版本: 1.0.0 (*有更新版本)", ((TextView) update.getChildAt(1)).getText().toString());

        update.performClick();
        // waitUntil keeps running the main looper and sleeping between checks, so the dialog may
        // appear only after background work answers.
        MeTestSupport.waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message must name the server's newer version, 1.1.0.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1.0"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda below store the intent it finds, since a lambda
        // cannot assign a local variable.
        final Intent[] install = new Intent[1];
        // The download runs in the background, so the installer intent is polled for up to ten
        // seconds rather than read once.
        MeTestSupport.waitUntil("the installer", () -> (install[0] = shadowOf(screen).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The intent must view the file with the APK MIME type, the way Android installs a
        // package.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The downloaded file must exist with some content.
        assertTrue(new File(install[0].getData().getPath()).length() > 0);
    }

    @Test
    public void sameVersionIsTheLatest() throws Exception {
        // backOffice returns the value it replaced, kept in before so the finally block can put it
        // back.
        String before = MeTestSupport.backOffice("version", "version", "1.0.0");
        try {
            DeliverTestSupport.member(DeliverTestSupport.APPROVED);
            MainActivity main = MeTestSupport.openMePage();
            MoreSettingActivity screen = MeTestSupport.click(main, main.findViewById(R.id.itemMoreSetting4Me), MoreSettingActivity.class);
            MeTestSupport.waitIdle();
            LinearLayout update = (LinearLayout) screen.findViewById(R.id.llayoutItem64MoreSettting);
            assertEquals("当前版本: 1.0.0 (已是最新版本)", ((TextView) update.getChildAt(1)).getText().toString());

            update.performClick();
            // With no newer version the click only shows a toast.
            assertEquals("当前已是最新版本, 无需更新", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the server's version even when an assertion above fails, so later tests
            // still see the newer one.
            MeTestSupport.backOffice("version", "version", before);
        }
    }

    @Test
    public void entriesOpenTheirPagesAndLogoutClearsTheUser() throws Exception {
        UserInfo user = DeliverTestSupport.member(DeliverTestSupport.APPROVED);
        MainActivity main = MeTestSupport.openMePage();
        MoreSettingActivity screen = MeTestSupport.click(main, main.findViewById(R.id.itemMoreSetting4Me), MoreSettingActivity.class);
        MeTestSupport.waitIdle();

        // Items 1, 2 and 5 are paired by index with the URLs each must pass to WebViewActivity in
        // the url extra.
        int[] items = {R.id.llayoutItem14MoreSettting, R.id.llayoutItem24MoreSettting, R.id.llayoutItem54MoreSettting};
        String[] urls = {"http://www.app-host.example/coreservlet/manu",
                "http://www.app-host.example/bbs?tab=share&username=" + user.getUsername() + "&token=" + user.getUsertoken(),
                "http://www.app-host.example/coreservlet/contactus"};
        for (int i = 0; i < items.length; i++) {
            screen.findViewById(items[i]).performClick();
            Intent page = shadowOf(screen).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("url"));
        }
        screen.findViewById(R.id.llayoutItem34MoreSettting).performClick();
        assertEquals(AdviseActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.llayoutItem44MoreSettting).performClick();
        assertEquals(ComplainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.btnLogout4MoreSetting).performClick();
        assertEquals("退出登录", ShadowToast.getTextOfLatestToast());
        // Logout clears the stored user held by SystemContext.
        assertNull(SystemContext.getInstance().getUserInfo());
        // the screen is still open for a moment: the forum now asks for a login
        screen.findViewById(R.id.llayoutItem24MoreSettting).performClick();
        // With the user cleared, the forum row starts LoginActivity instead of the web page.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
