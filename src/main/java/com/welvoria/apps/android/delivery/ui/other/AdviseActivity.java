/*
 * Collects a feedback text and submits it, together with the logged-in user's name and phone
 * number, through AppService on a background task, showing a loading dialog while it runs. The
 * submit click first rejects blank text, then starts UserAdviseAction. onPreExecute shows the
 * dialog on the UI thread, doInBackground builds the request map and calls the service, and
 * onPostExecute dismisses the dialog and reports the outcome. After a success the screen closes
 * half a second later.
 */
package com.welvoria.apps.android.delivery.ui.other;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.CommonInfo;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.BaseActivity;
import com.welvoria.apps.android.delivery.utils.StringUtils;
import com.welvoria.apps.android.delivery.utils.ToastUtils;
import com.welvoria.apps.android.delivery.view.CustomLoadingDialog;
import com.welvoria.apps.android.delivery.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

/**
 * 建议反馈
 *
 */
public class AdviseActivity extends BaseActivity {

    private HeaderView headerView; // 顶部视图
    private EditText editReason; // 建议说明
    private Button btnSubmit; // 提交按钮

    /**
     * Created lazily when a submission starts and set to null after dismissal, so each submission
     * gets a fresh dialog.
     */
    private CustomLoadingDialog mProgressDialog; // 进度条提示框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advise);
        setView();
        setEvent();
    }

    private void setView() {
        headerView = (HeaderView) findViewById(R.id.headerView4Advise);
        editReason = (EditText) findViewById(R.id.editReason4Advise);
        btnSubmit = (Button) findViewById(R.id.btnSubmit4Advise);
    }

    private void setEvent() {
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                finish();
            }
        });
        btnSubmit.setOnClickListener(onSubmitClickListener);
    }

    private View.OnClickListener onSubmitClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            String reason = editReason.getText().toString();
            // StringUtils.isBlank decides what counts as empty input; the task is started only for
            // non-blank text.
            if (StringUtils.isBlank(reason)) {
                ToastUtils.show(AdviseActivity.this, "请输入您的意见", Toast.LENGTH_SHORT);
                return;
            }
            new UserAdviseAction().execute(reason);
        }
    };

    /**
     * 提交建议反馈
     *
     */
    public class UserAdviseAction extends AsyncTask<String, Void, CommonInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(AdviseActivity.this);
            }
            mProgressDialog.setMessage("正在提交建议反馈...");
            mProgressDialog.show();
        }

        /**
         * Runs off the UI thread. It builds the request from the typed text plus the current
         * user's username and phone, using the keys "advise", "advisor" and "telephone".
         */
        @Override
        protected CommonInfo doInBackground(String... params) {
            Map<String, String> param = new HashMap<>();
            String advise = params[0];
            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            String username = userInfo.getUsername();
            String phone = userInfo.getPhone();
            param.put("advise", advise);
            param.put("advisor", username);
            param.put("telephone", phone);
            return AppService.getInstance().userAdviseAction(param);
        }

        @Override
        protected void onPostExecute(CommonInfo info) {
            super.onPostExecute(info);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // The call counts as a success only when ret equals "1", ignoring case. A null result
            // counts as failure.
            if (info != null && info.getRet().equalsIgnoreCase("1")) {
                Toast.makeText(AdviseActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                // The Handler is created here on the UI thread, so finish runs on the main looper
                // 500 ms after the success toast is shown.
                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                };
                handler.postDelayed(runnable, 500);
            } else {
                Toast.makeText(AdviseActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
