/*
 * Tests that sharing from MyInviteActivity earns credit points. The screen is built directly for a
 * stored member; a click on the WeChat row starts the system chooser, and the test then waits for
 * the success toast and reads the member's credit records through AppService. The address book row
 * must start a text message intent, and the test waits until the member has two credit records.
 */
package com.welvoria.apps.android.delivery.ui.me;

import android.content.Intent;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.me.CreditInfo;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 我的邀请 (and ShareActivity, the same page): a share through the share stand-in adds a credit point. */
@RunWith(RobolectricTestRunner.class)
public class MyInviteActivityTest {

    @Test
    public void shareAddsCredit() throws Exception {
        UserInfo user = DeliverTestSupport.member(DeliverTestSupport.APPROVED);
        // Built directly instead of through the me page: no loading needs to finish before the
        // rows are clicked.
        MyInviteActivity screen = Robolectric.buildActivity(MyInviteActivity.class).setup().get();

        screen.findViewById(R.id.llayoutWeiXin4MyInvite).performClick();
        // WeChat is not installed here, so the share goes through the system's chooser
        Intent shared = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, shared.getAction());
        // The credit is granted in the background, so the toast is polled with waitUntil rather
        // than read once.
        waitUntil("the share's credit", () -> "分享成功, 信用分+1".equals(ShadowToast.getTextOfLatestToast()));

        List<CreditInfo> records = AppService.getInstance().getCreditListInfo(DeliverTestSupport.map("membername", user.getUsername()));
        // The first record in the list returned by getCreditListInfo must be the one-point share
        // credit.
        assertEquals("1", records.get(0).getScore());
        assertEquals("分享加分", records.get(0).getRemark());

        // the phone's address book: a text message invite, not a QQ share
        screen.findViewById(R.id.llayoutAddressBook4MyInvite).performClick();
        // The started intent is a chooser; the actual message intent is read from its EXTRA_INTENT
        // extra.
        Intent message = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals("smsto", message.getScheme());
        // The invite adds a second credit record; the list is fetched again on every poll until it
        // holds two.
        waitUntil("the invite's credit", () -> AppService.getInstance().getCreditListInfo(DeliverTestSupport.map("membername", user.getUsername())).size() == 2);
    }
}
