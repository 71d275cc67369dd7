/*
 * Checks under Robolectric that the app starts as DeliveryApplication, registers itself as the
 * SystemContext context and holds a push registration id. It then launches the package's launch
 * intent, which must resolve to MainActivity. Tapping the 我 tab button must move the pager to page
 * 4 and show a MeFragment there. The main looper is idled after the click so that any work the
 * click queued has run before the asserts.
 */
package com.welvoria.apps.android.delivery.ui;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.me.MeFragment;
import com.welvoria.apps.android.delivery.view.NoScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsTheAppAndATabShowsItsPage() {
        // Robolectric creates the application from the manifest before the test runs, so the
        // startup work these asserts read has already happened.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DeliveryApplication);
        assertSame(app, SystemContext.getInstance().getContext());
        assertNotNull(SystemContext.getInstance().getkJPushRegistrationID());

        // getLaunchIntentForPackage returns null when no activity declares the launcher category,
        // so a manifest without one makes the next line throw rather than fail an assert.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and findViewById works.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        NoScrollViewPager pager = (NoScrollViewPager) activity.findViewById(R.id.viewPager4Main);

        // The test taps the radio button instead of calling setCurrentItem, so it exercises the
        // wiring between button and pager.
        activity.findViewById(R.id.rbtnMe4Main).performClick();
        shadowOf(getMainLooper()).idle();

        // The 我 button is expected to select pager index 4, and the next line reads the fragment
        // at that same index of the fragment manager's list.
        assertEquals(4, pager.getCurrentItem());
        Fragment page = activity.getSupportFragmentManager().getFragments().get(4);
        assertTrue(page instanceof MeFragment);
        // isShown is true only if the view and all of its ancestors are visible and attached, so
        // the page must actually be on screen, not just created.
        assertTrue(page.getView().isShown());
    }
}
