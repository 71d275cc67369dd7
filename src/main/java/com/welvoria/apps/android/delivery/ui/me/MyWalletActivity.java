/*
 * Shows the wallet screen: it inflates its layout, looks up the header, avatar and balance views,
 * and wires only the header's back control, which closes the screen.
 */
package com.welvoria.apps.android.delivery.ui.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.view.HeaderView;

// 我的钱包页面
public class MyWalletActivity extends Activity {
    private HeaderView headerView;
    private ImageView imgvAvatar;
    private TextView txtvBlance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_wallet);
        setView(); // 数据绑定
        // setView must run first, since the back listener is attached to the header view it finds.
        setEvent(); // 事件绑定
    }

    // view data
    private void setView() {
        headerView = (HeaderView) findViewById(R.id.headerView4MyWallet);
        imgvAvatar = (ImageView) findViewById(R.id.imgvAvatar4MyWallet);
        txtvBlance = (TextView) findViewById(R.id.txtvBlance4MyWallet);
    }

    // bind event
    private void setEvent() {
        // 返回按钮事件绑定
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
