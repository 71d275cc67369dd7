/*
 * Turns result codes into UI reactions. isError treats null and "1" as success and posts every
 * other code to a Handler on the main Looper. The handler acts only on "-1" by opening
 * LoginActivity and showing any non-blank message. Before a "-1" arrives, SystemContext must hold
 * a Context, since both the Intent and the toast use it.
 */
package com.welvoria.apps.android.delivery.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.welvoria.apps.android.delivery.ui.login.LoginActivity;
import com.welvoria.apps.android.delivery.utils.ToastUtils;

/**
 * 错误处理操作
 */
public class CommonErrorHandler {

    // 单例
    private static CommonErrorHandler instance;
    // 消息Handler
    private int HANDLER_LOOPMSG = 41233;
    /**
     * The handler is bound to the main Looper, so startActivity and the toast run on the UI thread
     * whatever thread called handlerError.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_LOOPMSG) {
                handlerMessageObj msgObj = (handlerMessageObj) msg.obj;
                String errorCode = msgObj.errorCode;
                String msgBody = msgObj.errorMsg;
                // Only "-1" leads to an action. NEW_TASK lets the SystemContext Context, which
                // need not be an Activity, start LoginActivity, and CLEAR_TOP drops activities
                // above an existing LoginActivity in its task.
                if (errorCode.equalsIgnoreCase("-1")) {
                    Intent intent = new Intent(SystemContext.getInstance().getContext(), LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SystemContext.getInstance().getContext().startActivity(intent);

                    if (msgBody != null && !msgBody.trim().equalsIgnoreCase("")) {
                        ToastUtils.show(SystemContext.getInstance().getContext(), msgBody, Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    };

    public static CommonErrorHandler getInstance() {
        if (instance == null) {
            instance = new CommonErrorHandler();
        }
        return instance;
    }

    private CommonErrorHandler() {

    }

    /**
     * Returns false for null or "1" and queues nothing. Any other code, including an empty string,
     * is queued for the handler and returns true.
     */
    public boolean isError(String errorCode, String msgBody) {
        if (errorCode == null) {
            return false;
        }
        if (errorCode.equalsIgnoreCase("1")) {
            return false;
        } else {
            handlerError(errorCode, msgBody);
            return true;
        }
    }

    /**
     * A direct caller must pass a non-null errorCode, because the handler calls equalsIgnoreCase
     * on it.
     */
    public void handlerError(String errorCode, String msgBody) {
        Message message = handler.obtainMessage(HANDLER_LOOPMSG, new handlerMessageObj(errorCode, msgBody));
        handler.sendMessage(message);
    }

    private String getErrorMsgCustom(String msg) {
        String msgBody = "";

        if (msg != null && !msg.trim().equalsIgnoreCase("")) {
            msgBody = msgBody + msg;
        }
        return msgBody;
    }

    public class handlerMessageObj {
        public String errorCode;
        public String errorMsg;

        public handlerMessageObj(String errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }
    }

}
