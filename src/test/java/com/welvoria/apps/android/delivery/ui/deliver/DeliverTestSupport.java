package com.welvoria.apps.android.delivery.ui.deliver;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.MainActivity;
import com.welvoria.apps.android.delivery.ui.other.AddressSelectActivity;
import com.welvoria.apps.android.delivery.ui.other.CarTypeSelectActivity;
import com.welvoria.stubs.server.StubServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static android.os.Looper.getMainLooper;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.backOffice;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.click;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the shipper tests share: members made through AppService as the account screens make them,
 * shipments posted as the 发货 form posts them, and the pickers that fill the form.
 */
public final class DeliverTestSupport {

    public static final int REGISTERED = 1, DETAILS_SENT = 2, APPROVED = 3;
    /** The password member registers with. */
    public static final String PASSWORD = "abc123";
    private static long nextPhone = 13900000000L + System.nanoTime() % 90000000L;

    /** A new member brought to the given stage, logged in and kept in SystemContext as LoginActivity does. */
    public static UserInfo member(int stage) throws Exception {
        StubServer.ensureStarted();
        String phone = String.valueOf(nextPhone++);
        AppService service = AppService.getInstance();
        service.getMobileVerifyCode(map("phone", phone, "phoneNum", phone));
        service.userRegisterOne(map("username", phone, "phone", phone, "vcode", backOffice("verifycode", phone), "password", PASSWORD));
        if (stage >= DETAILS_SENT) {
            service.userRegisterTwo(map("username", phone, "moduletype", "1", "usertype", "1"), new HashMap<String, String>());
        }
        if (stage >= APPROVED) {
            backOffice("approve", phone);
        }
        UserInfo user = service.userLogin(map("username", phone, "password", PASSWORD));
        assertNotNull(user);
        SystemContext.getInstance().setUserInfo(user);
        return user;
    }

    /** Posts a delivery through AppService.addDeliverInfo with the fields DeliverFragment sends. */
    public static void deliver(UserInfo shipper, String sendGoodsType, String from, String to, String carType) {
        assertEquals("1", AppService.getInstance().addDeliverInfo(map("username", shipper.getUsername(),
                "sendgoodstype", sendGoodsType, "fromaddr", from, "fromperson", "张三", "fromphone", shipper.getUsername(),
                "toaddr", to, "toperson", "", "tophone", "13700000000", "cartype", "2", "cartypename", carType,
                "cargotype", "1", "cargotypename", "建材", "weight", "1500.0", "uploadtime1", "2024-05-01 08:00:00",
                "uploadline", "暂略", "downloadline", "暂略", "urgent", "1", "price", "800",
                "insurance", "111", "insurancename", "中国平安", "acceptempty", "0")).getRet());
    }

    /** My shipments as the 发货 tab's 发货记录 opens them, with the first page in. */
    public static MyDeliverActivity openMyDeliveries() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyDeliverActivity screen = click(main, main.findViewById(R.id.txtvRecord4DeliverUpload), MyDeliverActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView4MyDeliver);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() > 0);
        return screen;
    }

    public interface Choice<T> {
        void make(T screen) throws Exception;
    }

    /** Taps a pick field of host, makes the choice on the picker it opens and hands the picker's result back. */
    public static <T extends Activity> void pick(Activity host, int fieldId, Class<T> picker, Choice<T> choice) throws Exception {
        host.findViewById(fieldId).performClick();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(picker.getName(), request.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(picker, request.intent).setup().get();
        choice.make(screen);
        assertTrue(screen.isFinishing());
        shadowOf(host).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** 整车, 13米, 高栏. */
    public static final Choice<CarTypeSelectActivity> TRUCK = s -> {
        tap(s, R.id.recyclerView14CarTypeSelect, 0);
        tap(s, R.id.recyclerView24CarTypeSelect, 5);
        tap(s, R.id.recyclerView34CarTypeSelect, 1);
        s.findViewById(R.id.btnConfirm4CarTypeSelect).performClick();
    };

    /** Province, city and district by position (-1: already chosen, or chosen by itself), then the street. */
    public static Choice<AddressSelectActivity> address(int province, int city, int district, String street) {
        return s -> {
            if (province >= 0) {
                tap(s, R.id.recyclerView14AddressSelect, province);
            }
            if (city >= 0) {
                tap(s, R.id.recyclerView24AddressSelect, city);
            }
            tap(s, R.id.recyclerView34AddressSelect, district);
            if (street != null) {
                ((EditText) s.findViewById(R.id.editAddress4AddressSelect)).setText(street);
            }
            s.findViewById(R.id.btnConfirm4AddressSelect).performClick();
        };
    }

    /** Taps the row at position of a list or grid. */
    public static void tap(Activity screen, int recyclerId, int position) {
        RecyclerView list = screen.findViewById(recyclerId);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    public static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
