package com.welvoria.apps.android.delivery.ui.find;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.ui.other.AddressSelectActivity;
import com.welvoria.apps.android.delivery.ui.other.CarTypeSelectActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the driver tests share: deliveries posted as the shipper's form posts them, and the pickers. */
final class FindTestSupport {

    /** Posts a delivery through AppService.addDeliverInfo with the fields DeliverFragment sends. */
    static void deliver(UserInfo shipper, String sendGoodsType, String from, String to, String carType) {
        assertEquals("1", AppService.getInstance().addDeliverInfo(map("username", shipper.getUsername(),
                "sendgoodstype", sendGoodsType, "fromaddr", from, "fromperson", "张三", "fromphone", shipper.getUsername(),
                "toaddr", to, "toperson", "", "tophone", "", "cartype", "2", "cartypename", carType,
                "cargotype", "1", "cargotypename", "建材", "weight", "1.0", "uploadtime1", "2024-05-01 08:00",
                "uploadline", "暂略", "downloadline", "暂略", "urgent", "0", "price", "电议",
                "insurance", "111", "insurancename", "中国平安", "acceptempty", "0")).getRet());
    }

    interface Choice<T> {
        void make(T screen);
    }

    /** Taps a field of host, makes the choice on the picker it opens and hands the picker's result back. */
    static <T extends Activity> void pick(Activity host, int fieldId, Class<T> picker, Choice<T> choice) {
        host.findViewById(fieldId).performClick();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(picker.getName(), request.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(picker, request.intent).setup().get();
        choice.make(screen);
        assertTrue(screen.isFinishing());
        shadowOf(host).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Province, city and district by position (-1: chosen by itself, or left out). */
    static Choice<AddressSelectActivity> address(int province, int city, int district) {
        return s -> {
            tap(s, R.id.recyclerView14AddressSelect, province);
            if (city >= 0) {
                tap(s, R.id.recyclerView24AddressSelect, city);
            }
            if (district >= 0) {
                tap(s, R.id.recyclerView34AddressSelect, district);
            }
            s.findViewById(R.id.btnConfirm4AddressSelect).performClick();
        };
    }

    /** 整车, 13米, 高栏. */
    static final Choice<CarTypeSelectActivity> TRUCK = s -> {
        tap(s, R.id.recyclerView14CarTypeSelect, 0);
        tap(s, R.id.recyclerView24CarTypeSelect, 5);
        tap(s, R.id.recyclerView34CarTypeSelect, 1);
        s.findViewById(R.id.btnConfirm4CarTypeSelect).performClick();
    };

    /** Clicks the view with viewId inside the list's row at position. */
    static void tap(Activity screen, int recyclerId, int position, int viewId) {
        RecyclerView list = screen.findViewById(recyclerId);
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    static void tap(Activity screen, int recyclerId, int position) {
        RecyclerView list = screen.findViewById(recyclerId);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The rows a list shows. */
    @SuppressWarnings("unchecked")
    static <T> List<T> rows(Activity screen, int recyclerId) {
        return ((BaseQuickAdapter<T, ?>) ((RecyclerView) screen.findViewById(recyclerId)).getAdapter()).getData();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
