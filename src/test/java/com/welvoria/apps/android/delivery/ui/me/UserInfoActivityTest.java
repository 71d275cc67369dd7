/*
 * Robolectric tests of the profile screen, which opens when the me page's avatar is tapped. The
 * first test fills in a name, an email, a photo and an address, submits them, and checks three
 * things: the toast, the name on the still-open me page, and the user kept in SystemContext. The
 * second test checks that a malformed phone number is refused with a toast.
 */
package com.welvoria.apps.android.delivery.ui.me;

import android.Manifest;
import android.widget.EditText;
import android.widget.TextView;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.MainActivity;
import com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport;
import com.welvoria.apps.android.delivery.ui.other.AddressSelectActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: the profile screen (UserInfoActivity) from the me page: avatar, address, submit (modifyUserInfo). */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void submittedProfileShowsOnTheMePage() throws Exception {
        DeliverTestSupport.member(DeliverTestSupport.APPROVED);
        MainActivity main = MeTestSupport.openMePage();
        UserInfoActivity screen = MeTestSupport.click(main, main.findViewById(R.id.imgvAvatar4Me), UserInfoActivity.class);

        ((EditText) screen.findViewById(R.id.editRealName4UserInfo)).setText("张三");
        ((EditText) screen.findViewById(R.id.editEmail4UserInfo)).setText("zhangsan@example.com");
        // Granted before the tap, so the avatar click can go on to start ImageGridActivity, which
        // pickPhoto requires as the next started activity.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.imgvAvatar4UserInfo).performClick();
        MeTestSupport.pickPhoto(screen, MeTestSupport.photo(temp.getRoot()));
        AddressSelectActivity picker = MeTestSupport.click(screen, screen.findViewById(R.id.editAddress4UserInfo), AddressSelectActivity.class);
        // Only the province and district rows are tapped, by their visible text; the detail is
        // typed, then the result is handed back to the screen.
        MeTestSupport.pickAddress(screen, picker, "北京市", "东城区", "长安街1号");
        // The field joins the parts with no separators.
        assertEquals("北京市东城区长安街1号", ((EditText) screen.findViewById(R.id.editAddress4UserInfo)).getText().toString());
        screen.findViewById(R.id.btnSubmit4UserInfo).performClick();
        // Waits for the loading dialogs to close, which means the submit request has answered
        // before the asserts run.
        MeTestSupport.waitIdle();

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The me page, opened before the edit, already shows the new real name.
        assertEquals("张三", ((TextView) main.findViewById(R.id.txtvName4Me)).getText().toString());
        UserInfo user = SystemContext.getInstance().getUserInfo();
        // The stored address differs from the field: its parts are comma-separated and include the
        // 市辖区 level that the field text leaves out.
        assertEquals("北京市,市辖区,东城区,长安街1号", user.getAddress());
        // The portrait must be an upload URL from the server, not the local photo path; on failure
        // the message shows the actual value.
        assertTrue(user.getPortrait(), user.getPortrait().startsWith("https://api.delivery-service.example/upload/"));
    }

    @Test
    public void wrongPhoneIsRefused() throws Exception {
        DeliverTestSupport.member(DeliverTestSupport.APPROVED);
        MainActivity main = MeTestSupport.openMePage();
        UserInfoActivity screen = MeTestSupport.click(main, main.findViewById(R.id.imgvAvatar4Me), UserInfoActivity.class);

        ((EditText) screen.findViewById(R.id.editPhone4UserInfo)).setText("12345");
        // No wait follows, so the refusal toast is read straight after the click.
        screen.findViewById(R.id.btnSubmit4UserInfo).performClick();

        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
    }
}
