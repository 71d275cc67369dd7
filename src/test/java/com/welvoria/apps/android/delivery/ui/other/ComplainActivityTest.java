package com.welvoria.apps.android.delivery.ui.other;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport;
import com.welvoria.apps.android.delivery.ui.me.MeTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 投诉 on a shipment: a reason and a photo from the image picker, sent as multipart. */
@RunWith(RobolectricTestRunner.class)
public class ComplainActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void complainWithPhoto() throws Exception {
        UserInfo user = DeliverTestSupport.member(DeliverTestSupport.APPROVED);
        DeliverTestSupport.deliver(user, "1", "北京市,市辖区,东城区", "上海市,市辖区,黄浦区", "整车,13米,高栏");
        // as 发货详情's complain icon opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplainActivity.class);
        intent.putExtra("entityType", "sendgoods");
        intent.putExtra("entityId", AppService.getInstance().getDeliverList(DeliverTestSupport.map("page", "0", "rows", "1",
                "sendgoodstype", "0")).getData().get(0).getId());
        ComplainActivity screen = Robolectric.buildActivity(ComplainActivity.class, intent).setup().get();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.imgvImage14Complain).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), picker.intent.getComponent().getClassName());
        ImageItem photo = new ImageItem();
        photo.path = MeTestSupport.photo(temp.getRoot()).getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(photo);
        shadowOf(screen).receiveResult(picker.intent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));

        ((EditText) screen.findViewById(R.id.editReason4Complain)).setText("货物未按时送达");
        screen.findViewById(R.id.btnSubmit4Complain).performClick();
        waitUntil("the complaint", () -> "用户投诉成功".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(screen.isFinishing());
    }
}
