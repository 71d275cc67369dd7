/*
 * Builds the broadcast for an opened push notification, with its JSON extras, and sends it through
 * the application so the manifest-registered receiver handles it. One test checks that a message
 * with code "002" and an id starts DeliverDetailActivity with that id as deliverId and isMine "0".
 * The other checks that code "001" moves a member from status "0" to "1" and toasts the message
 * text. Both go through open, which idles the main looper so the receiver and anything it starts
 * have run before the asserts.
 */
package com.welvoria.apps.android.delivery.ui;

import android.app.Application;
import android.content.Intent;

import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.deliver.DeliverDetailActivity;
import com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Opening a push notification, sent as the push service sends it to the manifest's MyReceiver. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    /**
     * JUnit makes a new test instance for each test, so this field is read again for every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deliveryNotificationOpensItsDetail() {
        open("{\"code\":\"002\",\"msg\":\"有新的发货信息\",\"id\":\"1042\"}");
        // getNextStartedActivity removes the oldest recorded intent and returns null if there is
        // none, so a receiver that started nothing makes the next line throw.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DeliverDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1042", opened.getStringExtra("deliverId"));
        // Opened from a notification, the detail gets isMine "0", unlike the "1" that the member's
        // own 发货记录 list sends in DeliverDetailActivityTest.
        assertEquals("0", opened.getStringExtra("isMine"));
    }

    @Test
    public void approvalNotificationMarksTheUserApproved() throws Exception {
        // DETAILS_SENT leaves a signed-in member with status "0", which the next assert confirms,
        // so the change to "1" can only come from the broadcast.
        DeliverTestSupport.member(DeliverTestSupport.DETAILS_SENT);
        assertEquals("0", SystemContext.getInstance().getUserInfo().getStatus());
        open("{\"code\":\"001\",\"msg\":\"您的资料已审核通过\"}");
        assertEquals("1", SystemContext.getInstance().getUserInfo().getStatus());
        // The toast repeats the msg field of the JSON exactly.
        assertEquals("您的资料已审核通过", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The action and the package-name category are what the broadcast is matched on, and the JSON
     * goes under the extra key that both tests' messages use.
     */
    private void open(String extras) {
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        opened.addCategory(app.getPackageName());
        opened.putExtra("cn.jpush.android.EXTRA", extras);
        // Under Robolectric's paused looper, sendBroadcast only queues delivery; the idle on the
        // next line runs onReceive and whatever it posts.
        app.sendBroadcast(opened);
        shadowOf(getMainLooper()).idle();
    }
}
