/*
 * Checks the credits screen reached from the 我的 page. One test shares from the invite screen,
 * waits for the credit toast, then opens credits and finds the score, the user type and the
 * share's record in the list. The other hands closeDuringSlowRequest a way to build and set up
 * CreditsActivity directly.
 */
package com.welvoria.apps.android.delivery.ui.me;

import android.widget.EditText;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.ui.MainActivity;
import com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Job 24: the credits screen (CreditsActivity) shows the score and the record a share added. */
@RunWith(RobolectricTestRunner.class)
public class CreditsActivityTest {

    @Test
    public void showsTheCreditAShareAdded() throws Exception {
        // A newly set approved member, so the one share below is the only credit seen.
        DeliverTestSupport.member(DeliverTestSupport.APPROVED);
        MainActivity main = MeTestSupport.openMePage();
        MyInviteActivity invite = MeTestSupport.click(main, main.findViewById(R.id.itemMyInvite4Me), MyInviteActivity.class);
        invite.findViewById(R.id.llayoutWeiXin4MyInvite).performClick();
        // The share's credit is added asynchronously; its toast confirms it before credits are
        // opened.
        MeTestSupport.waitUntil("the share's credit", () -> "分享成功, 信用分+1".equals(ShadowToast.getTextOfLatestToast()));

        CreditsActivity credits = MeTestSupport.click(main, main.findViewById(R.id.llayoutCredits4Me), CreditsActivity.class);
        // Credits load asynchronously; the fields are read after the main looper is idle.
        MeTestSupport.waitIdle();

        // The score reads 1.0 after a single share worth +1.
        assertEquals("1.0", ((EditText) credits.findViewById(R.id.editCredits4Credits)).getText().toString());
        assertEquals("货主", ((EditText) credits.findViewById(R.id.editUserType4Credits)).getText().toString());
        // findText searches the list for a row with this text; the share's record and its +1.0
        // amount must both appear.
        assertNotNull(MeTestSupport.findText(credits.findViewById(R.id.recyclerView4Credits), "分享加分"));
        assertNotNull(MeTestSupport.findText(credits.findViewById(R.id.recyclerView4Credits), "+1.0"));
    }

    @Test
    public void closingDuringASlowLookupDismissesItsDialog() throws Exception {
        DeliverTestSupport.member(DeliverTestSupport.APPROVED);
        // The screen is built inside the helper's supplier so the helper controls when the lookup
        // starts relative to closing.
        MeTestSupport.closeDuringSlowRequest(() -> Robolectric.buildActivity(CreditsActivity.class).setup());
    }
}
