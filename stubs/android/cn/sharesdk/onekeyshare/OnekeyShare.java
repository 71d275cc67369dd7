package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Stand-in for ShareSDK (cn.sharesdk, not served by any registry here): show(context) hands the
 * title, text and url to Android's share sheet (ACTION_SEND), aimed at the chosen platform's app
 * when it is installed (ShortMessage: the messaging app's composer, SENDTO smsto:), then calls the
 * ShareContentCustomizeCallback with that platform as a finished share would. The other fields are kept but not sent: a plain text share has no place
 * for them.
 */
public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;
    private String platform;
    private boolean disableSSO;
    private ShareContentCustomizeCallback customizeCallback;

    public void disableSSOWhenAuthorize() {
        this.disableSSO = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void show(Context context) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setUrl(url);

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
        Platform target = platform(platform);
        send.setPackage(packageOf(target));
        if (target instanceof ShortMessage) {
            send = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text + "\n" + url);
        }
        Intent intent = send;
        if (send.resolveActivity(context.getPackageManager()) == null) {
            // the platform's app is not installed: let the user choose
            send.setPackage(null);
            intent = Intent.createChooser(send, title);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        if (customizeCallback != null) {
            customizeCallback.onShare(target, params);
        }
    }

    private static Platform platform(String name) {
        if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (ShortMessage.NAME.equals(name)) {
            return new ShortMessage();
        }
        return new Wechat();
    }

    private static String packageOf(Platform platform) {
        return platform instanceof QQ ? "com.tencent.mobileqq" : "com.tencent.mm";
    }
}
