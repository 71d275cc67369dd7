/*
 * Lets the cached user change their password by first requesting a verification code and then
 * submitting it with a new password. Requesting a code starts a 60-second countdown on the code
 * button, keeps it unclickable until the countdown ends and runs GetVerifyCodeAction. Submitting
 * checks the fields in order and then runs ModifyPasswordAction. Both tasks share one lazily
 * created loading dialog, and both send the username taken from SystemContext rather than the text
 * in the phone field.
 */
package com.welvoria.apps.android.delivery.ui.me;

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
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.utils.StringUtils;
import com.welvoria.apps.android.delivery.utils.ToastUtils;
import com.welvoria.apps.android.delivery.view.CustomLoadingDialog;
import com.welvoria.apps.android.delivery.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends Activity {

	private CustomLoadingDialog mProgressDialog;
	private HeaderView headerView;
	private EditText editMobilePhone;
	private EditText editVerifyCode;
	private Button btnVerifyCode;
	private EditText editPassword;
	private EditText editRetryPassword;
	private Button btnSubmit;
	
	/**
	 * Counts 60000 ms in 1000 ms steps; the label uses integer division, so 59400 ms left shows
	 * "59 s".
	 */
	private CountDownTimer timer = new CountDownTimer(1000*60, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			btnVerifyCode.setText(millisUntilFinished / 1000 + " s");
		}
		
		@Override
		public void onFinish() {
			// Re-enables the button that the verify-code listener disabled and restores its label.
			btnVerifyCode.setClickable(true);
			btnVerifyCode.setText("获取验证码");
		}
	};
	
	private OnClickListener onVerifyCodeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			UserInfo userInfo  = SystemContext.getInstance().getUserInfo();
			// Assumes a cached user; the username is read before the countdown starts.
			String username = userInfo.getUsername();		
			
			// The countdown runs its full minute whatever the request returns, so a failed request
			// still locks the button until onFinish.
			timer.start();
			btnVerifyCode.setClickable(false);
			new GetVerifyCodeAction().execute(username);
		}
	};
	
	/**
	 * 提交
	 */
	private OnClickListener onSubmitClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checks run in order and stop at the first failure, so only one toast is shown per
			// tap.
			String verifyCode = editVerifyCode.getText().toString();
			if(StringUtils.isBlank(verifyCode)) {
				ToastUtils.show(ModifyPasswordActivity.this, "请输入验证码", Toast.LENGTH_SHORT);
				return;
			}
			String password = editPassword.getText().toString();
			if(StringUtils.isBlank(password)) {
				ToastUtils.show(ModifyPasswordActivity.this, "请输入新密码", Toast.LENGTH_SHORT);
				return;
			}
			String retryPassword = editRetryPassword.getText().toString();
			if(StringUtils.isBlank(retryPassword)) {
				ToastUtils.show(ModifyPasswordActivity.this, "请再次输入密码", Toast.LENGTH_SHORT);
				return;
			}
			// equals compares exactly, so case or trailing spaces count as a mismatch.
			if(!password.equals(retryPassword)) {
				ToastUtils.show(ModifyPasswordActivity.this, "两次输入不一致, 请重新输入", Toast.LENGTH_SHORT);
				return;
			}
			// Only a successful response closes the screen; on failure it stays with the input kept.
			new ModifyPasswordAction().execute(verifyCode, password);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		setView();
		setEvent();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from updating the button after the activity is
		// gone.
		timer.cancel();
		// A request still running would otherwise leave its dialog on the closed screen.
		if(mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	private void setView() {
		headerView = (HeaderView) findViewById(R.id.headerView4ModifyPassword);
		editMobilePhone = (EditText) findViewById(R.id.editMobilePhone4ModifyPassword);
		editVerifyCode = (EditText) findViewById(R.id.editVerifyCode4ModifyPassword);
		btnVerifyCode = (Button) findViewById(R.id.btnVerifyCode4ModifyPassword);
		editPassword = (EditText) findViewById(R.id.editPassword4ModifyPassword);
		editRetryPassword = (EditText) findViewById(R.id.editRetryPassword4ModifyPassword);
		btnSubmit = (Button) findViewById(R.id.btnSubmit4ModifyPassword);
	}
	
	private void setEvent() {
		// 返回
		headerView.getLeftView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		UserInfo userInfo = SystemContext.getInstance().getUserInfo();
		// The phone field is filled with the username only when the cached user also has a
		// non-null password; otherwise it stays empty.
		if(userInfo != null && userInfo.getPassword() != null) {
			String username = SystemContext.getInstance().getUserInfo().getUsername();
			editMobilePhone.setText(username);
		}
		btnVerifyCode.setOnClickListener(onVerifyCodeClickListener);
		btnSubmit.setOnClickListener(onSubmitClickListener);
	}
	
	public class GetVerifyCodeAction extends AsyncTask<String, Void, CommonInfo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(mProgressDialog == null) {
				mProgressDialog = new CustomLoadingDialog(ModifyPasswordActivity.this);
			}
			mProgressDialog.setMessage("正在获取验证码...");
			mProgressDialog.show();
		}
		
		@Override
		protected void onPostExecute(CommonInfo result) {
			super.onPostExecute(result);
			if(mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			// A ret of "1" (ignoring case) means success; any other response shows the server's
			// message, and a null response shows a generic failure toast.
			if(result != null && result.getRet().equalsIgnoreCase("1")) {
				Toast.makeText(ModifyPasswordActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();				
			} else if(result != null) {
				Toast.makeText(ModifyPasswordActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();				
			} else {
				Toast.makeText(ModifyPasswordActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();				
			}
		}
		@Override
		protected CommonInfo doInBackground(String... params) {
			String username = params[0];
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("username", username);
			// The same username is sent under three keys: username, phoneNum and tel.
			paramsMap.put("phoneNum", username);
			paramsMap.put("tel", username);
			return AppService.getInstance().getPasswordVerifyCode(paramsMap);
		}
	}
	
	/**
	 * 修改密码
	 */
	class ModifyPasswordAction extends AsyncTask<String, Void, CommonInfo> {
		public ModifyPasswordAction() {
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(mProgressDialog == null) {
				mProgressDialog = new CustomLoadingDialog(ModifyPasswordActivity.this);
			}
			mProgressDialog.setMessage("正在修改密码...");
			mProgressDialog.show();
		}
		
		@Override
		protected void onPostExecute(CommonInfo result) {
			super.onPostExecute(result);
			if(mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			if(result != null && result.getRet().equalsIgnoreCase("1")) {
				ToastUtils.show(ModifyPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT);
				// Closes the screen one second after the success toast is shown.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1000);
			} else {
				ToastUtils.show(ModifyPasswordActivity.this, "修改失败", Toast.LENGTH_SHORT);
			}
		}
		
		@Override
		protected CommonInfo doInBackground(String... params) {
			// The parameters arrive in the order the submit listener passes them: the code first,
			// then the password.
			Map<String, String> paramsMap = new HashMap<String, String>();
			String vcode = params[0];
			String password = params[1];
			paramsMap.put("vcode", vcode);
			paramsMap.put("password", password);
			UserInfo userInfo = SystemContext.getInstance().getUserInfo();
			String username = userInfo.getUsername();
			// A null, empty or whitespace-only username is left out of the request instead of
			// being sent.
			if(username != null && !username.trim().equalsIgnoreCase("")) {
				paramsMap.put("username", username);
			}
			return AppService.getInstance().modifyPassword(paramsMap);
		}
	}	
}
