/*
 * Checks what a login does beyond the screen itself. On success, the user and its token land in
 * SystemContext, and one UserEvent is posted on the default EventBus. The username is also stored
 * as the alias preference, and the coordinates held in SystemContext are uploaded to the server.
 * The test instance subscribes to the bus only in the success test, collects events in userEvents,
 * and unregisters after every test. A wrong password must leave no user in SystemContext. The
 * uploaded location is read back through backOffice and polled until it appears.
 */
package com.welvoria.apps.android.delivery.ui.login;

import android.app.Application;
import android.content.Context;

import com.welvoria.apps.android.delivery.model.eventbus.UserEvent;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.SystemContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.PASSWORD;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.REGISTERED;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.member;
import static com.welvoria.apps.android.delivery.ui.login.LoginTestSupport.logIn;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.backOffice;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Holds the UserEvents delivered while this test is registered; exactly one is expected after
     * a successful login.
     */
    private final List<UserEvent> userEvents = new ArrayList<>();

    /**
     * EventBus calls this for each posted UserEvent, on the posting thread under the default
     * thread mode.
     */
    @Subscribe
    public void onUserEvent(UserEvent event) {
        userEvents.add(event);
    }

    @After
    public void stopListening() {
        // EventBus.getDefault is process-wide, so unregistering keeps later tests from feeding
        // events into this instance.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void loginKeepsTheUserAndTellsTheAppAndTheServer() throws Exception {
        String phone = member(REGISTERED).getUsername();
        SystemContext.getInstance().setUserInfo(null);
        // the device's last location, as the Application stores it at start
        SystemContext.getInstance().setLongitude("114.305");
        SystemContext.getInstance().setLatitude("30.593");
        // Registering right before the screen opens means only events posted from here on are
        // counted.
        EventBus.getDefault().register(this);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, phone, PASSWORD);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        UserInfo user = SystemContext.getInstance().getUserInfo();
        assertEquals(phone, user.getUsername());
        assertNotNull(user.getUsertoken());
        assertEquals(1, userEvents.size());
        Application app = RuntimeEnvironment.getApplication();
        // The alias preference must hold the phone number after login.
        assertEquals(phone, app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getString("alias", null));
        // The upload finishes asynchronously, so the server is polled until it holds a location
        // for the phone. The longitude set above must then appear as the jingdu value.
        waitUntil("the location upload", () -> location(phone) != null);
        assertTrue(location(phone).contains("jingdu=114.305"));
        // A further second on the main looper lets the screen's delayed finish run before
        // isFinishing is asserted.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordFailsAndForgetsTheEarlierUser() throws Exception {
        // Unlike the success test, SystemContext's user is not cleared first, so the null asserted
        // below must hold whatever user member() may have left.
        String phone = member(REGISTERED).getUsername();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, phone, "wrong-" + PASSWORD);

        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertNull(SystemContext.getInstance().getUserInfo());
    }

    /** The location the server stand-in keeps for the phone, null when none was uploaded. */
    private static String location(String phone) {
        // backOffice throws checked exceptions. Rethrowing them unchecked lets location be called
        // inside the lambdas passed to waitUntil.
        try {
            return backOffice("location", phone);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
