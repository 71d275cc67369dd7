package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview, not served by any registry
 * here): what both pickers share. show() opens a dialog holding the picker's wheels (plain
 * NumberPickers); the submit button hands the choice to the listener, cancel only closes.
 */
public abstract class BasePickerView {

    protected final Context context;

    protected String textSubmit = "确定";
    protected String textCancel = "取消";
    // 0: the dialog's own colour
    protected int colorSubmit;
    protected int colorCancel;

    private AlertDialog dialog;

    protected BasePickerView(Context context) {
        this.context = context;
    }

    /** The wheels, built anew for each show(). */
    protected abstract View createWheels();

    /** Reads the wheels and calls the listener. */
    protected abstract void returnData();

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setView(createWheels())
                .setPositiveButton(textSubmit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        returnData();
                    }
                })
                .setNegativeButton(textCancel, null)
                .create();
        dialog.show();
        if (colorSubmit != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(colorSubmit);
        }
        if (colorCancel != 0) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(colorCancel);
        }
    }
}
