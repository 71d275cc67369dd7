/*
 * Shows the "more settings" screen: five rows that open web pages or other screens, a sixth row
 * that checks for an app update, and a logout button. onCreate inflates the layout, binds the
 * views, attaches listeners, then starts GetAppVersion. That task shows a loading dialog, fetches
 * the server's version info in the background, and then stores it in mVersionInfo and the
 * installed version in mCurrentVersion. The row-6 click handler later reads those two fields to
 * choose between starting the XUpdate flow and showing an "already latest" toast.
 */
package com.welvoria.apps.android.delivery.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.model.me.VersionInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.CustomUpdateParser;
import com.welvoria.apps.android.delivery.ui.login.LoginActivity;
import com.welvoria.apps.android.delivery.ui.other.AdviseActivity;
import com.welvoria.apps.android.delivery.ui.other.ComplainActivity;
import com.welvoria.apps.android.delivery.ui.other.WebViewActivity;
import com.welvoria.apps.android.delivery.utils.AppUtils;
import com.welvoria.apps.android.delivery.utils.ToastUtils;
import com.welvoria.apps.android.delivery.view.CustomLoadingDialog;
import com.welvoria.apps.android.delivery.view.HeaderView;
import com.xuexiang.xupdate.XUpdate;

import java.util.HashMap;

// 我的更多设置页面
public class MoreSettingActivity extends Activity {
    private HeaderView headerView;
    private LinearLayout llayoutItem1; // 用户手册
    private LinearLayout llayoutItem2; // 论坛
    private LinearLayout llayoutItem3; // 意见反馈
    private LinearLayout llayoutItem4; // 投诉与建议
    private LinearLayout llayoutItem5; // 关于我们
    private LinearLayout llayoutItem6; // 更新版本

    private Button btnLogout;

    // other data
    private VersionInfo mVersionInfo = null; // 网络版本信息
    /**
     * Set only in GetAppVersion.onPostExecute from the installed app's version name, so it stays
     * null until the first version check has finished.
     */
    private String mCurrentVersion = null; // 当前版本信息
    /**
     * Created lazily in onPreExecute and set back to null after it is dismissed, so each version
     * check builds a fresh dialog.
     */
    private CustomLoadingDialog mProgressDialog = null; // 进度显示框
    // end

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_more_setting);
        // setView must run before setEvent, because setEvent attaches listeners to the fields
        // setView assigns; the reverse order would call methods on null fields.
        setView(); // 数据绑定
        setEvent(); // 事件绑定

        // 加载数据
        loadData();
    }

    // view data
    private void setView() {
        headerView = (HeaderView) findViewById(R.id.headerView4MoreSetting);
        llayoutItem1 = (LinearLayout) findViewById(R.id.llayoutItem14MoreSettting);
        llayoutItem2 = (LinearLayout) findViewById(R.id.llayoutItem24MoreSettting);
        llayoutItem3 = (LinearLayout) findViewById(R.id.llayoutItem34MoreSettting);
        llayoutItem4 = (LinearLayout) findViewById(R.id.llayoutItem44MoreSettting);
        llayoutItem5 = (LinearLayout) findViewById(R.id.llayoutItem54MoreSettting);
        llayoutItem6 = (LinearLayout) findViewById(R.id.llayoutItem64MoreSettting);

        btnLogout = (Button) findViewById(R.id.btnLogout4MoreSetting);
    }

    // bind event
    private void setEvent() {

        // 条目点击事件监听
        llayoutItem1.setOnClickListener(onItemClickListener);
        llayoutItem2.setOnClickListener(onItemClickListener);
        llayoutItem3.setOnClickListener(onItemClickListener);
        llayoutItem4.setOnClickListener(onItemClickListener);
        llayoutItem5.setOnClickListener(onItemClickListener);
        llayoutItem6.setOnClickListener(onItemClickListener);

        // 返回按钮事件监听
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 退出登录事件监听
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out means clearing the shared user info; later reads of SystemContext,
                // such as the forum row below, get null from then on.
                SystemContext.getInstance().setUserInfo(null);

                ToastUtils.show(MoreSettingActivity.this, "退出登录", Toast.LENGTH_SHORT);

                // The no-argument Handler uses the looper of the thread running this click
                // callback, here the main thread. The 1500 ms delay keeps the screen open while
                // the toast shows, and the rows still respond to clicks during that time.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 延迟关闭当前界面
                        finish();
                    }
                }, 1500);
            }
        });
    }

    // item点击事件监听器
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rows are matched by object identity against the bound fields, and any view that is
            // not rows 1 to 5 falls to the final branch, which handles row 6 (version update).
            if (v == llayoutItem1) {
                // 跳转到浏览器, 并打开用户手册
                Intent intent = new Intent(MoreSettingActivity.this, WebViewActivity.class);
                intent.putExtra("title", "用户手册");
                intent.putExtra("url", "http://www.app-host.example/coreservlet/manu");
                startActivity(intent);
            } else if (v == llayoutItem2) {
                // 跳转到浏览器, 并用指定用户名和token打开我的用户论坛
                UserInfo userInfo = SystemContext.getInstance().getUserInfo();
                if (userInfo == null) {
                    // 已退出登录(界面尚在延迟关闭中), 先登录
                    startActivity(new Intent(MoreSettingActivity.this, LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(MoreSettingActivity.this, WebViewActivity.class);

                // Username and token are each passed through Uri.encode, so characters such as &
                // or spaces in them cannot break the query string.
                String url = String.format("http://www.app-host.example/bbs?tab=share&username=%s&token=%s", Uri.encode(userInfo.getUsername()), Uri.encode(userInfo.getUsertoken()));
                intent.putExtra("title", "易达论坛");
                intent.putExtra("url", url);
                startActivity(intent);
            } else if (v == llayoutItem3) {
                // 跳转到意见反馈界面
                Intent intent = new Intent(MoreSettingActivity.this, AdviseActivity.class);
                startActivity(intent);
            } else if (v == llayoutItem4) {
                // 跳转到投诉与建议界面
                Intent intent = new Intent(MoreSettingActivity.this, ComplainActivity.class);
                startActivity(intent);
            } else if (v == llayoutItem5) {
                // 跳转到Web浏览器，并用内嵌浏览器打开关于我们的网页
                Intent intent = new Intent(MoreSettingActivity.this, WebViewActivity.class);
                intent.putExtra("title", "关于我们");
                intent.putExtra("url", "http://www.app-host.example/coreservlet/contactus");
                startActivity(intent);
            } else {
                // Same test as in onPostExecute. An update is offered only when the server sent a
                // non-blank version and compareVersion returns a positive value against the
                // installed version. A missing version, a blank one, or a result of zero or less
                // all show the "already latest" toast, and so does a click made before the check
                // has completed.
                if (mVersionInfo != null && mVersionInfo.getVersion() != null && !mVersionInfo.getVersion().trim().equalsIgnoreCase("")) {
                    int ret = AppUtils.compareVersion(mVersionInfo.getVersion(), mCurrentVersion);
                    if (ret > 0) {
                        versionUpdate();
                    } else {
                        ToastUtils.show(MoreSettingActivity.this, "当前已是最新版本, 无需更新", Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtils.show(MoreSettingActivity.this, "当前已是最新版本, 无需更新", Toast.LENGTH_SHORT);
                }
            }
        }
    };
    // end

    // load data
    private void loadData() {
        // Runs once per onCreate. The rows are clickable while the task runs, and until it
        // finishes mVersionInfo is still null.
        GetAppVersion getAppVersion = new GetAppVersion();
        getAppVersion.execute();
    }

    // 异步任务-获取APP更新的版本信息
    public class GetAppVersion extends AsyncTask<Void, Void, VersionInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(MoreSettingActivity.this);
            }

            // The message is set on each run, so a dialog made earlier would also be updated
            // before show().
            mProgressDialog.setMessage("正在应用信息...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(VersionInfo versionInfo) {
            super.onPostExecute(versionInfo);

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();

                // Nulling the reference after dismiss makes the next onPreExecute build a new
                // dialog instead of reusing the dismissed one.
                mProgressDialog = null;
            }

            // A null result from the background call leaves mVersionInfo null, which every later
            // check treats as "no newer version".
            if (versionInfo != null) {
                mVersionInfo = versionInfo;
            } else {
                mVersionInfo = null;
            }

            // Read here rather than in onCreate, so mCurrentVersion is filled in the same
            // main-thread step that fills mVersionInfo.
            mCurrentVersion = AppUtils.getCurrentVersionName(getApplicationContext());

            // getChildAt(1) assumes the second child of row 6 is a TextView; a layout with
            // anything else in that slot would throw ClassCastException. The label reads "有更新版本"
            // only for a positive compareVersion result; every other outcome reads "已是最新版本".
            if (mVersionInfo != null && mVersionInfo.getVersion() != null && !mVersionInfo.getVersion().trim().equalsIgnoreCase("")) {
                int ret = AppUtils.compareVersion(mVersionInfo.getVersion(), mCurrentVersion);
                if (ret > 0) {
                    ((TextView) llayoutItem6.getChildAt(1)).setText("当前版本: " + mCurrentVersion + " (*有更新版本)");
                } else {
                    ((TextView) llayoutItem6.getChildAt(1)).setText("当前版本: " + mCurrentVersion + " (已是最新版本)");
                }
            } else {
                ((TextView) llayoutItem6.getChildAt(1)).setText("当前版本: " + mCurrentVersion + " (已是最新版本)");
            }
        }

        @Override
        protected VersionInfo doInBackground(Void... params) {
            // The request is sent with an empty parameter map. This runs off the main thread, and
            // its possibly-null result is handed to onPostExecute.
            HashMap<String, String> paramMap = new HashMap<String, String>();

            // 获取版本信息
            return AppService.getInstance().getAppVersion(paramMap);
        }
    } // 版本情况
    // end

    // 应用在线更新
    private void versionUpdate() {
        // 调用更新组件, 覆盖更新应用
        XUpdate.newBuild(MoreSettingActivity.this)
                .isWifiOnly(false) // 不限于wifi下检查版本更新
                .updateUrl("http://www.app-host.example/iface/getapkversion")//必须设置，更新地址
                .updateParser(new CustomUpdateParser())  // 自定义的更新解析器，用于解析后台返回的json格式的数据
                .update();
    }
}
