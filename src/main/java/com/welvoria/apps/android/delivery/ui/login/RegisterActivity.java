/*
 * A registration screen collects a phone number, a password typed twice, an SMS verification code
 * and acceptance of the user agreement, then registers the account in the background. The code
 * button starts a 60-second countdown and runs GetVerifyCodeAction; the register button checks the
 * fields and runs UserRegisterAction. Both tasks share one loading dialog field: onPreExecute
 * creates it if needed and shows it, and onPostExecute dismisses it and sets it to null. On
 * success the screen returns the phone number and password to its caller with RESULT_OK and
 * closes. Permission results are passed to EasyPermissions, which calls back into the two
 * permission methods.
 */
package com.welvoria.apps.android.delivery.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.CommonInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.ui.BaseActivity;
import com.welvoria.apps.android.delivery.ui.other.WebViewActivity;
import com.welvoria.apps.android.delivery.utils.StringUtils;
import com.welvoria.apps.android.delivery.utils.ToastUtils;
import com.welvoria.apps.android.delivery.view.CustomLoadingDialog;
import com.welvoria.apps.android.delivery.view.HeaderView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 用户注册
 */
public class RegisterActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    //输入框
    private EditText editUsername;
    private EditText editPassword;
    private EditText editRetryPassword;
    private EditText editVerifyCode;

    //注册按钮
    private Button btnRegister;
    //获取验证码按钮
    private Button btnVerifyCode;

    //用户协议
    private LinearLayout llayoutAgreement;
    /**
     * Starts false in setEvent and becomes true only through the delayed runnable in the agreement
     * click handler; registration is blocked while it is false.
     */
    private boolean hasRead;
    private HeaderView headerView;
    /**
     * Null whenever no request is showing a dialog, so each task's onPreExecute creates a fresh
     * one on demand.
     */
    private CustomLoadingDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setView();
        setEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep writing to the code button after the
        // activity is gone.
        timer.cancel();
        // A request still running would otherwise leave its dialog on the closed screen.
        if (mProgressDialog != null){
            mProgressDialog.dismiss();
        }
    }

    private void setView(){
        headerView = (HeaderView) findViewById(R.id.headerView4Register);
        editUsername = (EditText) findViewById(R.id.editUserName4Register);
        editPassword = (EditText) findViewById(R.id.editPassword4Register);
        editRetryPassword = (EditText) findViewById(R.id.editRetryPassword4Register);

        btnVerifyCode = (Button) findViewById(R.id.btnVerifyCode4Register);
        editVerifyCode = (EditText) findViewById(R.id.editVerifyCode4Register);

        btnRegister = (Button) findViewById(R.id.btnRegister4Register);

        llayoutAgreement = (LinearLayout) findViewById(R.id.llayoutAgreement4Register);
    }

    private void setEvent(){
        // The agreement row's first child is its check icon, so the row always starts unchecked,
        // matching hasRead.
        hasRead = false;
        ((ImageView) llayoutAgreement.getChildAt(0)).setImageResource(R.drawable.ic_selector_off);

        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnVerifyCode.setOnClickListener(onVerifyCodeClickListener);

        btnRegister.setOnClickListener(onRegisterClickListener);

        llayoutAgreement.setOnClickListener(onAgreementClickListener);
    }

    /**
     * Runs for 60000 ms and ticks every 1000 ms; the label uses integer division, so 45300 ms left
     * shows "45 s". onFinish makes the button clickable again and restores its original label.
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

    //获取验证码便捷方法
    private View.OnClickListener onVerifyCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With no number entered, only a toast is shown; the countdown does not start and no
            // request is sent.
            if (StringUtils.isBlank(editUsername.getText().toString())){
                ToastUtils.show(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT);
                return;
            }

            // The button is disabled before the request goes out, so repeated taps during the 60
            // seconds cannot start more requests. It stays disabled for the full minute whether
            // the request succeeds or fails.
            timer.start();
            btnVerifyCode.setClickable(false);

            String[] params = {editUsername.getText().toString()};
            new GetVerifyCodeAction().execute(params);
        }
    };

    //注册便捷方法
    private View.OnClickListener onRegisterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The checks run in order and return at the first failure, so the user sees only one
            // message at a time.
            if (StringUtils.isBlank(editUsername.getText().toString())){
                ToastUtils.show(RegisterActivity.this, "请输入手机号码", Toast.LENGTH_SHORT);
                return;
            }
            if (StringUtils.isBlank(editPassword.getText().toString())){
                ToastUtils.show(RegisterActivity.this, "请输入密码", Toast.LENGTH_SHORT);
                return;
            }
            if (StringUtils.isBlank(editRetryPassword.getText().toString())){
                ToastUtils.show(RegisterActivity.this, "请再次输入密码", Toast.LENGTH_SHORT);
                return;
            }
            // Both entries must match exactly, as the first one is what gets registered.
            if (!editPassword.getText().toString().equals(editRetryPassword.getText().toString())){
                ToastUtils.show(RegisterActivity.this, "两次输入的密码不一致, 请重新输入", Toast.LENGTH_SHORT);
                return;
            }
            if (StringUtils.isBlank(editVerifyCode.getText().toString())){
                ToastUtils.show(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT);
                return;
            }

            // The agreement check runs last, after all the field checks have passed.
            if (!hasRead){
                ToastUtils.show(RegisterActivity.this, "同意协议后才能进行下一步", Toast.LENGTH_SHORT);
                return;
            }

            // The array order (phone, code, password) must match the indexes that
            // UserRegisterAction.doInBackground reads.
            new UserRegisterAction().execute(new String[]{editUsername.getText().toString(), editVerifyCode.getText().toString(), editPassword.getText().toString()});
        }
    };

    //用户协议便捷方法
    private View.OnClickListener onAgreementClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The delayed runnable runs on the main thread 800 ms after the tap, while the
            // agreement page opens on top. It marks the agreement read and switches the icon to
            // checked. Tapping again posts another runnable, which sets the same state.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hasRead = true;
                    ((ImageView) llayoutAgreement.getChildAt(0)).setImageResource(R.drawable.ic_selector_on);
                }
            }, 800);

            Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", "http://www.app-host.example/agreement/yhxy");
            startActivity(intent);
        }
    };

    //获取验证码
    public class GetVerifyCodeAction extends AsyncTask<String, Void, CommonInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // If the other task's dialog still exists, it is reused with a new message; whichever
            // task finishes first dismisses it and clears the field.
            if (mProgressDialog == null){
                mProgressDialog = new CustomLoadingDialog(RegisterActivity.this);
            }
            mProgressDialog.setMessage("正在获取验证码...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(CommonInfo commonInfo) {
            super.onPostExecute(commonInfo);
            if (mProgressDialog != null){
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // Success means ret equals "1", ignoring case. A null result gets a generic failure
            // toast; any other ret shows the server's message.
            if (commonInfo == null || !commonInfo.getRet().equalsIgnoreCase("1")){
                if (commonInfo != null)
                    Toast.makeText(RegisterActivity.this, commonInfo.getMsg(), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(RegisterActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(RegisterActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected CommonInfo doInBackground(String... strings) {
            // The same number is sent under two keys, "phone" and "phoneNum".
            String mobile = strings[0];
            Map<String, String> map = new HashMap<>();
            map.put("phone", mobile);
            map.put("phoneNum", mobile);
            return AppService.getInstance().getMobileVerifyCode(map);
        }
    }

    //用户注册
    public class UserRegisterAction extends AsyncTask<String, Void, CommonInfo>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressDialog == null){
                mProgressDialog = new CustomLoadingDialog(RegisterActivity.this);
            }
            mProgressDialog.setMessage("用户注册中...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(CommonInfo commonInfo) {
            super.onPostExecute(commonInfo);
            if (mProgressDialog != null){
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // A null result means the request returned nothing usable, so only a generic failure
            // message is shown and the screen stays open.
            if (commonInfo == null){
                Toast.makeText(RegisterActivity.this, "用户注册失败", Toast.LENGTH_SHORT).show();
                return;
            }

            // For any ret other than "1", the server's message is shown first. If ret is "0" and
            // the message contains the already-registered phrase, a second toast follows, and
            // after one second the screen closes with RESULT_CANCELED and no data.
            if (!commonInfo.getRet().equalsIgnoreCase("1")){
                Toast.makeText(RegisterActivity.this, commonInfo.getMsg(), Toast.LENGTH_SHORT).show();
                if (commonInfo.getRet().equalsIgnoreCase("0") && commonInfo.getMsg().contains("已被注册")){
                    Toast.makeText(RegisterActivity.this, "用户已被注册", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(Activity.RESULT_CANCELED, null);
                            finish();
                        }
                    }, 1000);
                }
            } else {
                Toast.makeText(RegisterActivity.this, "用户注册成功", Toast.LENGTH_SHORT).show();

                // The username and password are read from the fields at completion time, so text
                // edited while the request ran is what the caller receives.
                Intent intent = new Intent();
                intent.putExtra("username", editUsername.getText().toString());
                intent.putExtra("password", editPassword.getText().toString());
                setResult(Activity.RESULT_OK, intent);
                RegisterActivity.this.finish();
            }
        }

        @Override
        protected CommonInfo doInBackground(String... strings) {
            Map<String, String> params = new HashMap<>();
            String mobile = strings[0];
            // The phone number is sent as both username and phone; indexes 1 and 2 hold the code
            // and password in the order the register listener builds them.
            params.put("username", mobile);
            params.put("phone", mobile);
            String verifyCode = strings[1];
            params.put("vcode", verifyCode);
            params.put("password", strings[2]);

            return AppService.getInstance().userRegisterOne(params);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions matches the result and calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("Register2Activity", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("Register2Activity", "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // When the user has permanently refused a permission, the system no longer shows the
        // request prompt, so the app-settings dialog is the only way to grant it.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
