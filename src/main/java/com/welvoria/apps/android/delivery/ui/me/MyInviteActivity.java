/*
 * Shows the invite screen, whose four rows each share an app download link through ShareSDK's
 * OnekeyShare to one target platform. A row click maps the clicked view to a platform name and
 * calls doShare. doShare fills in title, text, image and links, and registers a content callback
 * that starts CreditAddTask. That task posts a one-point credit request for the logged-in user in
 * the background and shows a toast when the server reports success.
 */
package com.welvoria.apps.android.delivery.ui.me;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.CommonInfo;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.utils.ToastUtils;
import com.welvoria.apps.android.delivery.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

// 我的邀请页面
public class MyInviteActivity extends Activity {
    private HeaderView headerView;
    private LinearLayout llayoutWeiXin; // 微信好友
    private LinearLayout llayoutFriendCircle; // 朋友圈
    private LinearLayout llayoutQQ; // QQ
    private LinearLayout llayoutAddressBook; // 手机通讯录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_invite);
        setView(); // 数据绑定
        setEvent(); // 事件绑定
    }

    // view data
    private void setView() {
        headerView = (HeaderView) findViewById(R.id.headerView4MyInvite);
        llayoutWeiXin = (LinearLayout) findViewById(R.id.llayoutWeiXin4MyInvite);
        llayoutFriendCircle = (LinearLayout) findViewById(R.id.llayoutFriendCircle4MyInvite);
        llayoutQQ = (LinearLayout) findViewById(R.id.llayoutQQ4MyInvite);
        llayoutAddressBook = (LinearLayout) findViewById(R.id.llayoutAddressBook4MyInvite);
    }

    // bind event
    private void setEvent() {
        // 条目点击事件绑定
        llayoutWeiXin.setOnClickListener(onItemClickListener);
        llayoutFriendCircle.setOnClickListener(onItemClickListener);
        llayoutQQ.setOnClickListener(onItemClickListener);
        llayoutAddressBook.setOnClickListener(onItemClickListener);

        // 返回按钮事件绑定
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // item点击事件监听
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are compared by identity, and anything other than the first three rows goes to
            // the final branch, which is the address-book row and shares via ShortMessage.
            if (v == llayoutWeiXin) {
                // 微信好友
                doShare(Wechat.NAME);
            } else if (v == llayoutFriendCircle) {
                // 微信朋友圈
                doShare(WechatMoments.NAME);
            } else if (v == llayoutQQ) {
                // QQ
                doShare(QQ.NAME);
            } else {
                // 手机通讯录: 短信邀请
                doShare(ShortMessage.NAME);
            }
        }
    };
    // end

    // 分享事件处理
    private void doShare(String platformName) {
        // A new OnekeyShare is built on every click, so settings from an earlier share never carry
        // over.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        if (platformName != null && !platformName.equalsIgnoreCase(WechatMoments.NAME)) {
            oks.setTitle("易达");
        } else {
            oks.setTitle("公益平台: 发货 找货 找物流 找搬运 \n【传递正能量】");
        }

        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.app-host.example/coreservlet/download");

        // text是分享文本
        oks.setText("公益平台: 发货 找货 找物流 找搬运 \n【传递正能量】");  //分享文本

        // imageUrl是图片的网络路径
        oks.setImageUrl("http://www.app-host.example/images/apkfile_1539910141128.jpg");  //网络图片路径

        // url是分享链接
        oks.setUrl("http://www.app-host.example/coreservlet/download");

        // comment是我对这条分享的评论
        oks.setComment("我的易达");

        // site是分享此内容的网站名称
        oks.setSite("易达网络");

        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.app-host.example");

        // Names the single platform this share goes to, taken from the clicked row.
        oks.setPlatform(platformName);

        // The credit task starts whenever the library calls this content callback, not from a
        // share-completed listener, so the request is tied to this callback and not to a confirmed
        // share.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {
                System.out.println(platform.getName());

                new CreditAddTask().execute();
            }
        });

        // 启动分享GUI
        oks.show(this);
    }
    // end

    // 分享后增加信用分
    class CreditAddTask extends AsyncTask<String, Void, CommonInfo> {
        public CreditAddTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(CommonInfo commonInfo) {
            super.onPostExecute(commonInfo);
            // Only a non-null result whose ret equals "1" (case ignored) shows the "信用分+1" toast;
            // any other outcome shows nothing.
            if (commonInfo != null && commonInfo.getRet().equalsIgnoreCase("1")) {
                ToastUtils.show(MyInviteActivity.this, "分享成功, 信用分+1", Toast.LENGTH_SHORT);
            }
        }

        @Override
        protected CommonInfo doInBackground(String... params) {
            // Each request asks for a fixed score of 1 with busitype "1" and a fixed remark.
            Map<String, String> commitParam = new HashMap<String, String>();
            commitParam.put("score", "1");
            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            // The username is sent both as username and as phoneNum. When no user is logged in, or
            // the username is blank, both keys are left out and the request carries only score,
            // busitype and remark.
            if (userInfo != null && userInfo.getUsername() != null && !userInfo.getUsername().trim().equalsIgnoreCase("")) {
                commitParam.put("username", userInfo.getUsername());
                commitParam.put("phoneNum", userInfo.getUsername());
            }

            commitParam.put("busitype", "1");
            commitParam.put("remark", "分享加分");

            return AppService.getInstance().addCreditInfo(commitParam);
        }
    }
}
