/*
 * Shows a toast at once from the given context; showShort fixes the duration to LENGTH_SHORT,
 * while show takes whichever duration is passed.
 */
package com.welvoria.apps.android.delivery.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastUtils {

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showShort(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }
}
