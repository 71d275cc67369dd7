/*
 * Calls AppService directly against StubServer, with no screens involved: one test registers a
 * fresh phone number with a photo and then logs in, the other posts a listing and likes it.
 * Helpers from the deliver, login and me test supports build the maps, users and files.
 */
package com.welvoria.apps.android.delivery.service;

import com.welvoria.apps.android.delivery.model.CommonInfo;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.stubs.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.REGISTERED;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.deliver;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.map;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.member;
import static com.welvoria.apps.android.delivery.ui.login.LoginTestSupport.newPhone;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.backOffice;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.photo;
import static org.junit.Assert.assertEquals;

/** The public calls no screen makes. */
@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {

    /**
     * Gives each test a new folder for the photo file and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void userRegisterSignsUpWithDetailsAndPhotoInOneRequest() throws Exception {
        StubServer.ensureStarted();
        String phone = newPhone();
        AppService service = AppService.getInstance();
        // The verification code is requested before registering, then read back through backOffice
        // instead of from any reply.
        service.getMobileVerifyCode(map("phone", phone, "phoneNum", phone));

        // Details go as the first map; the second map gives the photo's local path under the field
        // name zhengmian.
        CommonInfo reply = service.userRegister(map("username", phone, "phone", phone, "vcode", backOffice("verifycode", phone),
                "password", "pass123", "moduletype", "2", "usertype", "1"), map("zhengmian", photo(temp.getRoot()).getPath()));

        assertEquals("1", reply.getRet());
        // Logging in with the new password confirms the account exists; the asserted type and
        // confirm state are the values the server assigns.
        UserInfo user = service.userLogin(map("username", phone, "password", "pass123"));
        assertEquals("2", user.getUserType());
        assertEquals("0", user.getConfirmstate());
    }

    @Test
    public void favorActionLikesAListing() throws Exception {
        UserInfo user = member(REGISTERED);
        deliver(user, "1", "湖北省,武汉市,江岸区", "湖南省,长沙市,岳麓区", "整车,13米,高栏");
        AppService service = AppService.getInstance();
        // The listing is found again by filtering on the member's username and taking the first
        // entry's id.
        String id = service.getDeliverList(map("username", user.getUsername())).getData().get(0).getId();

        CommonInfo reply = service.favorAction(map("id", id));

        assertEquals("1", reply.getRet());
        assertEquals("点赞成功", reply.getMsg());
    }
}
