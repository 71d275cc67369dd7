/*
 * A dialog that users cannot cancel, whose message text can be changed after construction, even
 * while it shows.
 */
package com.welvoria.apps.android.delivery.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.welvoria.apps.android.delivery.R;

/**
 * 加载中对话框：转圈和一行提示文字
 */
public class CustomLoadingDialog extends Dialog {
    private TextView textView;

    public CustomLoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.view_loading_dialog);
        // Back presses and outside taps do not close it; code must call dismiss.
        setCancelable(false);
        textView = (TextView) findViewById(R.id.txtvMessage4Loading);
    }

    public void setMessage(String message) {
        textView.setText(message);
    }
}
