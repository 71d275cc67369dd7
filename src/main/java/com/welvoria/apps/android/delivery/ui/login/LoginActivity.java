/*
 * Signs a user in with a username and password, and links to password reset and to registration.
 * Login runs in UserLoginAction. On a non-null UserInfo it stores the password and the user in the
 * SystemContext singleton, posts a UserEvent on the default EventBus, sets the push alias, uploads
 * the stored location when both coordinates are known, and finishes after one second. A null
 * result clears both stored values. Registration is started for a result with request code 1000,
 * and the credentials it returns prefill the fields.
 */
package com.welvoria.apps.android.delivery.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.CommonInfo;
import com.welvoria.apps.android.delivery.model.eventbus.UserEvent;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.view.CustomLoadingDialog;
import com.welvoria.apps.android.delivery.view.HeaderView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends Activity {

    private HeaderView headerView;
    private EditText editUsername;
    private EditText editPassword;
    private Button btnLogin;
    private Button btnRegister;
    private TextView txtvForgetPassword;
    private TextView txtvKeepPassword;
    private CustomLoadingDialog mProgressDialog;

    /**
     * The fields are trimmed only for the emptiness check, so input that is only spaces is
     * rejected. The untrimmed text is what gets sent.
     */
    private OnClickListener onLoginClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            String username = editUsername.getText().toString();
            if (username == null || username.trim().equalsIgnoreCase("")) {
                Toast.makeText(LoginActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            String password = editPassword.getText().toString();
            if (password == null || password.trim().equalsIgnoreCase("")) {
                Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            UserLoginAction action = new UserLoginAction();
            String[] params = new String[] { username, password };
            action.execute(params);
        }

    };

    /**
     * Holds the username and password as fields because onPostExecute only receives the UserInfo
     * but must still store the typed password.
     */
    public class UserLoginAction extends AsyncTask<String, Void, UserInfo> {

        /**
         * Set on the worker thread in doInBackground and read afterwards in onPostExecute;
         * AsyncTask runs these two in that order.
         */
        private String username;
        private String password;

        public UserLoginAction() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is created on demand because onPostExecute nulls the field after
            // dismissing it.
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(LoginActivity.this);
            }
            mProgressDialog.setMessage("正在登录中...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(UserInfo result) {
            super.onPostExecute(result);

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // Any non-null UserInfo counts as a successful login; no return code is checked here.
            if (result != null) {

                // The password stored is the one the user typed, not a value from the server
                // reply.
                SystemContext.getInstance().setPassword(password);
                SystemContext.getInstance().setUserInfo(result);

                EventBus.getDefault().post(new UserEvent());

                // The push alias is the username the server returned; the callback only prints the
                // alias it gets back.
                JPushInterface.setAlias(LoginActivity.this, result.getUsername(), new TagAliasCallback() {
                    @Override
                    public void gotResult(int code, String alias, Set<String> tags) {
                        System.out.println(alias);
                    }
                });

                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();

                String longitude = SystemContext.getInstance().getLongitude();
                String latitude = SystemContext.getInstance().getLatitude();

                // The upload is skipped unless both coordinates are non-null. The params order of
                // username, longitude, latitude matches the indexes UploadLocationAction reads.
                if (latitude != null && longitude != null) {
                    UploadLocationAction action = new UploadLocationAction();
                    String[] params = new String[] { result.getUsername(), longitude, latitude };
                    action.execute(params);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            } else {
                // Clearing both values makes sure a failed attempt leaves no earlier login state
                // in SystemContext.
                SystemContext.getInstance().setPassword(null);
                SystemContext.getInstance().setUserInfo(null);

                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected UserInfo doInBackground(String... params) {
            username = params[0];
            password = params[1];

            Map<String, String> map = new HashMap<>();
            map.put("username", username);
            map.put("password", password);
            return AppService.getInstance().userLogin(map);
        }

    }

    /**
     * Sends a phone number and coordinates to the server in the background, with no dialog and no
     * toast.
     */
    public class UploadLocationAction extends AsyncTask<String, Void, CommonInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(CommonInfo result) {
            super.onPostExecute(result);

            if (result != null) {
                result.getRet().equalsIgnoreCase("1");
            }
        }

        @Override
        protected CommonInfo doInBackground(String... params) {
            String phone = params[0];
            String longitude = params[1];
            String latitude = params[2];

            Map<String, String> map = new HashMap<>();
            // The phone goes under both phone and phoneNum, and the coordinates go under jingdu
            // and weidu, the key names the service call receives.
            map.put("phone", phone);
            map.put("phoneNum", phone);
            map.put("jingdu", longitude);
            map.put("weidu", latitude);
            return AppService.getInstance().uploadUserLocation(map);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        setView();

        setEvent();
    }

    private void setView() {
        headerView = (HeaderView) findViewById(R.id.headerView4Login);
        editUsername = (EditText) findViewById(R.id.editUserName4Login);
        editPassword = (EditText) findViewById(R.id.editPassword4Login);
        btnLogin = (Button) findViewById(R.id.btnLogin4Login);
        btnRegister = (Button) findViewById(R.id.btnRegister4Login);
        txtvForgetPassword = (TextView) findViewById(R.id.txtvForgetPassword4Login);
        txtvKeepPassword = (TextView) findViewById(R.id.txtvKeepPassword4Login);

        // Puts the cursor after any text the fields already hold, so typing appends to it.
        editUsername.setSelection(editUsername.getText().toString().length());
        editPassword.setSelection(editPassword.getText().toString().length());
    }

    private void setEvent() {
        btnLogin.setOnClickListener(onLoginClickListener);
        txtvForgetPassword.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
            }

        });
        btnRegister.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                // The request code 1000 must match the check in onActivityResult, or the returned
                // credentials are ignored.
                startActivityForResult(intent, 1000);
            }

        });
        headerView.getLeftView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 注册
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // Only a RESULT_OK reply to request 1000 gets here. The extras "username" and
            // "password" then replace whatever the fields held.
            String username = data.getStringExtra("username");
            String password = data.getStringExtra("password");

            editUsername.setText(username);
            editPassword.setText(password);
        }
    }

}
