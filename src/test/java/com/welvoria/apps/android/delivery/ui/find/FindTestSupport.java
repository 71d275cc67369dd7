package com.welvoria.apps.android.delivery.ui.find;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.Choice;
import com.welvoria.apps.android.delivery.ui.other.CarTypeSelectActivity;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.map;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the driver tests share: deliveries of any kind posted as the shipper's forms post them, and the lists. */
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

    /** 整车, 13米, 高栏. */
    static final Choice<CarTypeSelectActivity> TRUCK = s -> {
        tap(s, R.id.recyclerView14CarTypeSelect, 0);
        tap(s, R.id.recyclerView24CarTypeSelect, 5);
        tap(s, R.id.recyclerView34CarTypeSelect, 1);
        s.findViewById(R.id.btnConfirm4CarTypeSelect).performClick();
    };

    /** The list's row at position, scrolled into view. */
    static View row(Activity screen, int recyclerId, int position) {
        RecyclerView list = screen.findViewById(recyclerId);
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the view with viewId inside the list's row at position. */
    static void click(Activity screen, int recyclerId, int position, int viewId) {
        row(screen, recyclerId, position).findViewById(viewId).performClick();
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
