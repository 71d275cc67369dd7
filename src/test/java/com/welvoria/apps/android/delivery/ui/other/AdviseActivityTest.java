/*
 * A Robolectric test that goes from the me page through the settings screen to the advice screen,
 * submits a text and expects the success toast.
 */
package com.welvoria.apps.android.delivery.ui.other;

import android.widget.EditText;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.ui.MainActivity;
import com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport;
import com.welvoria.apps.android.delivery.ui.me.MeTestSupport;
import com.welvoria.apps.android.delivery.ui.me.MoreSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Job 29: advice (AdviseActivity, from the settings screen) goes to the server (userAdviseAction). */
@RunWith(RobolectricTestRunner.class)
public class AdviseActivityTest {

    @Test
    public void adviceIsSubmitted() throws Exception {
        DeliverTestSupport.member(DeliverTestSupport.APPROVED);
        MainActivity main = MeTestSupport.openMePage();
        MoreSettingActivity settings = MeTestSupport.click(main, main.findViewById(R.id.itemMoreSetting4Me), MoreSettingActivity.class);
        // Lets any loading dialog the settings screen shows on opening close before its row is
        // tapped.
        MeTestSupport.waitIdle();
        AdviseActivity screen = MeTestSupport.click(settings, settings.findViewById(R.id.llayoutItem34MoreSettting), AdviseActivity.class);

        ((EditText) screen.findViewById(R.id.editReason4Advise)).setText("希望增加夜间配送");
        screen.findViewById(R.id.btnSubmit4Advise).performClick();
        // The toast is read only once the loading dialogs have closed, so it reflects the server's
        // answer to the submitted advice.
        MeTestSupport.waitIdle();

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
