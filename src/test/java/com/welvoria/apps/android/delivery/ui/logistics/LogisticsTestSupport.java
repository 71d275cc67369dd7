package com.welvoria.apps.android.delivery.ui.logistics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.MainActivity;
import com.welvoria.apps.android.delivery.ui.me.MeTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static com.welvoria.apps.android.delivery.ui.deliver.DeliverTestSupport.map;
import static com.welvoria.apps.android.delivery.ui.me.MeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the logistics and carry tests share: entries posted as the 发布物流 form posts them, the 物流
 * and 搬运 tabs, list rows, the picker dialogs and pulling a list down.
 */
public final class LogisticsTestSupport {

    /** Posts an entry as the member in SystemContext, with the fields LogisticsUploadActivity sends (no photo). */
    static void post(String name, String fromAddress, String toAddress) {
        UserInfo user = SystemContext.getInstance().getUserInfo();
        assertEquals("1", AppService.getInstance().addLogisticsInfo(map("username", user.getUsername(), "logisname", name,
                "fromaddr", fromAddress, "fromstation", "南山站", "toaddr", toAddress, "tostation", "朝阳站",
                "citycode", "440300", "cityname", "深圳市", "areacode", "440305", "areaname", "南山区",
                "logisphone", "13700000000", "atonprice", "120", "avolumprice", "30", "takebyself", "1",
                "earrivedatetime", "24", "remarks", "高栏/大货车/一装一卸   饮料"), new HashMap<String, String>()).getRet());
    }

    /** The records of a list call (as "stlogistics/stlogisticslist") posted by username, as the server stand-in keeps them. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> kept(String list, String username) throws Exception {
        return (List<Map<String, String>>) MeTestSupport.data("iface2/" + list + "?username=" + username);
    }

    /** The launcher screen with a tab chosen (物流 or 搬运), once the list of that tab has its first page in. */
    public static MainActivity openTab(int tabId, int recyclerId) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tabId).performClick();
        RecyclerView list = main.findViewById(recyclerId);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() > 0);
        return main;
    }

    /** The list's row at position as shown now (an empty view while there is none). */
    public static View row(RecyclerView list, int position) {
        shadowOf(getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? new View(list.getContext()) : holder.itemView;
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the view with id inside parent ("" when there is none). */
    public static String text(View parent, int id) {
        View view = parent.findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /** Taps a pick field, turns the first wheel of the dialog it opens to value (-1: as it opens) and confirms. */
    public static void choose(Activity screen, int fieldId, int value) {
        screen.findViewById(fieldId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (value >= 0) {
            firstWheel(dialog.getWindow().getDecorView()).setValue(value);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static NumberPicker firstWheel(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker found = firstWheel(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Drags the list down as a finger would, which starts a refresh. */
    public static void pullDown(SwipeRefreshLayout layout) {
        float x = layout.getWidth() / 2f;
        long t = System.currentTimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 800; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, 800, 0));
        // the refresh starts when the spinner's view animation ends, which Robolectric never calls: end it here
        try {
            Field circle = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            circle.setAccessible(true);
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(circle.get(layout));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(getMainLooper()).idle();
    }
}
