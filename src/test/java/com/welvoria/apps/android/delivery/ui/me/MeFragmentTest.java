/*
 * Robolectric tests of the me tab inside MainActivity: the member's details it shows, the screen
 * each entry starts, the login redirect when no member is stored, the approval gate on records,
 * and closing the activity while a user fetch is held. Most tests first store a member through
 * DeliverTestSupport, then reach the page through MeTestSupport.openMePage, which clicks the me
 * tab and waits for every loading dialog to close. Screens are never really started: each click is
 * checked by popping the intent Robolectric recorded for the activity.
 */
package com.welvoria.apps.android.delivery.ui.me;

import android.content.Intent;
import android.widget.TextView;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.eventbus.UserEvent;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.ui.MainActivity;
import com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport;
import com.welvoria.apps.android.delivery.ui.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: the me page (MeFragment, the 我的 tab) shows the member and opens the screens of its entries. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Test
    public void showsTheMemberAndEachEntryOpensItsScreen() throws Exception {
        // The returned member supplies the phone number expected in the mobile field.
        UserInfo user = DeliverTestSupport.member(DeliverTestSupport.APPROVED);
        MainActivity main = MeTestSupport.openMePage();

        // The credits field must read "0" for the freshly stored member.
        assertEquals(user.getPhone(), ((TextView) main.findViewById(R.id.txtvMobile4Me)).getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.txtvCredits4Me)).getText().toString());
        // The entries and screens arrays are paired by index, so both must keep the same length
        // and order.
        int[] entries = {R.id.imgvAvatar4Me, R.id.llayoutCredits4Me, R.id.itemMyWallet4Me, R.id.itemMyRecord4Me,
                R.id.itemMyInvite4Me, R.id.itemPublicBenefit4Me, R.id.itemMoreSetting4Me, R.id.itemModifyPassword4Me};
        Class<?>[] screens = {UserInfoActivity.class, CreditsActivity.class, MyWalletActivity.class, MyRecordActivity.class,
                MyInviteActivity.class, RescureActivity.class, MoreSettingActivity.class, ModifyPasswordActivity.class};
        // getNextStartedActivity removes the intent it returns, so each pass checks only the
        // intent started by that pass's click.
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void loggedOutEntriesOpenLogin() throws Exception {
        // No member is stored before the page opens, so the page shows the logged-out name and the
        // wallet entry starts LoginActivity instead of MyWalletActivity.
        MainActivity main = MeTestSupport.openMePage();

        assertEquals("未登录用户", ((TextView) main.findViewById(R.id.txtvName4Me)).getText().toString());
        main.findViewById(R.id.itemMyWallet4Me).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void closingDuringASlowFetchLeavesNoDialogAndNoCrash() throws Exception {
        DeliverTestSupport.member(DeliverTestSupport.APPROVED);
        // Built directly so the controller can be handed to closeDuringSlowRequest, which destroys
        // the activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the first user fetch finish, so the loading dialog checked later belongs to the
        // fetch the event starts.
        MeTestSupport.waitIdle();
        // a new login (or profile change) fetches the user again; its answer comes after the screen is gone
        MeTestSupport.closeDuringSlowRequest(() -> {
            // The event's fetch queues behind the task closeDuringSlowRequest holds on AsyncTask's
            // queue, so its dialog is still showing when the activity is destroyed.
            EventBus.getDefault().post(new UserEvent());
            return controller;
        });
    }

    @Test
    public void recordsWaitForApproval() throws Exception {
        // With DETAILS_SENT rather than APPROVED the records entry is refused.
        DeliverTestSupport.member(DeliverTestSupport.DETAILS_SENT);
        MainActivity main = MeTestSupport.openMePage();

        main.findViewById(R.id.itemMyRecord4Me).performClick();

        assertEquals("用户通过审核后,才能查看记录", ShadowToast.getTextOfLatestToast());
        // A null next intent proves the refused click started no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
