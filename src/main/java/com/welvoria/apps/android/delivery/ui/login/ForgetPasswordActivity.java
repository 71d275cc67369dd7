/*
 * Lets a user reset a forgotten password by phone number. One button requests a verification code
 * for the entered number, and the other sends that code, the new password and the number. Both
 * requests run as AsyncTasks that call AppService off the main thread and report the outcome with
 * toasts. They share one loading-dialog field, which onPreExecute creates on demand and
 * onPostExecute dismisses and clears. A 60-second countdown locks the code button after each
 * request and is cancelled in onDestroy; setView must run before setEvent because the listeners
 * attach to the views it looks up.
 */
package com.welvoria.apps.android.delivery.ui.login;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.CommonInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.utils.CommonUtils;
import com.welvoria.apps.android.delivery.utils.StringUtils;
import com.welvoria.apps.android.delivery.utils.ToastUtils;
import com.welvoria.apps.android.delivery.view.CustomLoadingDialog;
import com.welvoria.apps.android.delivery.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends Activity {

    private HeaderView headerView;
    private EditText editMobilePhone;
    private EditText editVerifyCode;
    private Button btnVerifyCode;
    private EditText editPassword;
    private EditText editRetryPassword;
    private Button btnSubmit;
    private CustomLoadingDialog mProgressDialog;

    /**
     * Ticks every 1000 ms for 60000 ms and shows the whole seconds left on the code button. For
     * example, at 42300 ms left, integer division gives 42, so the label reads "42 s". onFinish is
     * the only place that makes the button clickable again and restores its label, so it unlocks
     * only when the countdown ends, whatever the request returned.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btnVerifyCode.setText(millisUntilFinished / 1000 + " s");
        }

        @Override
        public void onFinish() {
            btnVerifyCode.setClickable(true);
            btnVerifyCode.setText("获取验证码");
        }

    };

    /**
     * Checks the number in two steps, blank first and then format. Only when both pass does it
     * start the countdown, lock the button and fire the code request; a failed check returns with
     * the button still usable.
     */
    private OnClickListener onVerifyCodeClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            String mobilePhone = editMobilePhone.getText().toString();

            if (StringUtils.isBlank(mobilePhone)) {
                ToastUtils.show(ForgetPasswordActivity.this, "请输入手机号码", Toast.LENGTH_SHORT);
                return;
            }
            if (!CommonUtils.isMobilePhone(mobilePhone)) {
                ToastUtils.show(ForgetPasswordActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
                return;
            }

            // The timer starts before the request is sent, so the button is locked at once and a
            // second tap cannot queue another request while the first is running.
            timer.start();
            btnVerifyCode.setClickable(false);

            GetVerifyCodeAction action = new GetVerifyCodeAction();
            String[] params = new String[] { mobilePhone };
            action.execute(params);
        }
    };

    /**
     * Runs the checks in a fixed order: phone blank, phone format, code, new password, repeated
     * password, then equality. It stops at the first one that fails, so the user sees one toast at
     * a time.
     */
    private OnClickListener onSubmitClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            String mobilePhone = editMobilePhone.getText().toString();

            if (StringUtils.isBlank(mobilePhone)) {
                ToastUtils.show(ForgetPasswordActivity.this, "请输入手机号码", Toast.LENGTH_SHORT);
                return;
            }
            if (!CommonUtils.isMobilePhone(mobilePhone)) {
                ToastUtils.show(ForgetPasswordActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
                return;
            }

            String verifyCode = editVerifyCode.getText().toString();
            if (StringUtils.isBlank(verifyCode)) {
                ToastUtils.show(ForgetPasswordActivity.this, "请输入验证码", Toast.LENGTH_SHORT);
                return;
            }

            String password = editPassword.getText().toString();
            if (StringUtils.isBlank(password)) {
                ToastUtils.show(ForgetPasswordActivity.this, "请输入新密码", Toast.LENGTH_SHORT);
                return;
            }

            String retryPassword = editRetryPassword.getText().toString();
            if (StringUtils.isBlank(retryPassword)) {
                ToastUtils.show(ForgetPasswordActivity.this, "请再次输入密码", Toast.LENGTH_SHORT);
                return;
            }

            // String.equals is exact and case-sensitive, so "abc" and "abc " count as different
            // and the request is not sent.
            if (!password.equals(retryPassword)) {
                ToastUtils.show(ForgetPasswordActivity.this, "两次输入不一致, 请重新输入", Toast.LENGTH_SHORT);
                return;
            }
            // Only the success path closes the screen; on failure it stays with the input kept.
            ModifyPasswordAction action = new ModifyPasswordAction();
            // The order must stay code, password, phone, because
            // ModifyPasswordAction.doInBackground reads them back by index 0, 1 and 2.
            String[] params = new String[] { verifyCode, password, mobilePhone };
            action.execute(params);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        setView();

        setEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops any pending ticks, which would otherwise keep updating btnVerifyCode
        // after the activity is destroyed.
        timer.cancel();
    }

    private void setView() {
        headerView = (HeaderView) findViewById(R.id.headerView4ForgetPassword);
        editMobilePhone = (EditText) findViewById(R.id.editMobilePhone4ForgetPassword);
        editVerifyCode = (EditText) findViewById(R.id.editVerifyCode4ForgetPassword);
        btnVerifyCode = (Button) findViewById(R.id.btnVerifyCode4ForgetPassword);
        editPassword = (EditText) findViewById(R.id.editPassword4ForgetPassword);
        editRetryPassword = (EditText) findViewById(R.id.editRetryPassword4ForgetPassword);
        btnSubmit = (Button) findViewById(R.id.btnSubmit4ForgetPassword);
    }

    private void setEvent() {
        headerView.getLeftView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnVerifyCode.setOnClickListener(onVerifyCodeClickListener);
        btnSubmit.setOnClickListener(onSubmitClickListener);
    }

    /**
     * Sends a code request for the single phone number in params[0] and reports the result in a
     * toast.
     */
    public class GetVerifyCodeAction extends AsyncTask<String, Void, CommonInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is rebuilt when the field is null, which is always the case after any
            // task's onPostExecute has cleared it.
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(ForgetPasswordActivity.this);
            }

            mProgressDialog.setMessage("正在获取验证码...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(CommonInfo result) {
            super.onPostExecute(result);

            // The null check is needed because the field is shared, so another task may already
            // have dismissed and cleared it.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // A ret of "1", compared case-insensitively, means success. Any other non-null result
            // shows the server's own message, and a null result shows a fixed failure text.
            if (result != null && result.getRet().equalsIgnoreCase("1")) {
                Toast.makeText(ForgetPasswordActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
            } else if (result != null) {
                Toast.makeText(ForgetPasswordActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ForgetPasswordActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected CommonInfo doInBackground(String... params) {
            String mobilePhone = params[0];

            Map<String, String> map = new HashMap<>();
            // The same number is sent under three keys: username, tel and phoneNum.
            map.put("username", mobilePhone);
            map.put("tel", mobilePhone);
            map.put("phoneNum", mobilePhone);
            return AppService.getInstance().getPasswordVerifyCode(map);
        }

    }

    /**
     * Submits the code, the new password and the phone number, and closes the screen only on
     * success.
     */
    class ModifyPasswordAction extends AsyncTask<String, Void, CommonInfo> {

        public ModifyPasswordAction() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(ForgetPasswordActivity.this);
            }
            mProgressDialog.setMessage("正在修改密码...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(CommonInfo result) {
            super.onPostExecute(result);

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // On success it shows a toast and finishes after 1000 ms, which leaves time to see the
            // toast. Any other outcome, including a null result or a ret other than "1", shows the
            // same fixed failure toast, and the screen stays open with the input kept. Unlike the
            // code request, this never shows the server's message.
            if (result != null && result.getRet().equalsIgnoreCase("1")) {
                ToastUtils.show(ForgetPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT);
                // A Handler built with no arguments uses the current thread's looper, which is the
                // main thread here because onPostExecute runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            } else {
                ToastUtils.show(ForgetPasswordActivity.this, "修改失败", Toast.LENGTH_SHORT);
            }
        }

        @Override
        protected CommonInfo doInBackground(String... params) {
            Map<String, String> map = new HashMap<>();
            String verifyCode = params[0];
            String password = params[1];
            // params[2] is the phone number, which the server receives under the key username.
            String username = params[2];
            map.put("vcode", verifyCode);
            map.put("password", password);
            map.put("username", username);
            return AppService.getInstance().modifyPassword(map);
        }

    }

}
