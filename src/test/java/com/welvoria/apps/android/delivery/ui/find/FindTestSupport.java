package com.welvoria.apps.android.delivery.ui.find;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** What the driver tests share: the lists. */
final class FindTestSupport {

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
}
