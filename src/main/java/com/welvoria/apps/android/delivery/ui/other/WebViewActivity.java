/*
 * Shows one web page inside the app: setView puts the given title into the HeaderView and starts
 * loading the page, then setEvent makes the header's left view close the screen.
 */
package com.welvoria.apps.android.delivery.ui.other;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.view.HeaderView;

// 内嵌网页：标题和地址由 extras "title"、"url" 给出
public class WebViewActivity extends Activity {
    private HeaderView headerView;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_web_view);
        setView(); // 数据绑定
        setEvent(); // 事件绑定
    }

    // view data
    private void setView() {
        headerView = (HeaderView) findViewById(R.id.headerView4WebView);
        webView = (WebView) findViewById(R.id.webView4WebView);

        // A missing title extra gives null, which leaves the middle text empty.
        headerView.setMidText(getIntent().getStringExtra("title"));
        // 链接在本页内打开，不跳到外部浏览器
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    // bind event
    private void setEvent() {
        // 返回按钮事件绑定
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole activity; the page's own back history is not walked.
                finish();
            }
        });
    }
}
