/*
 * Shows the "my records" screen, whose three rows open the user's delivery, logistics and carry
 * record screens. Each click first reads the shared user info from SystemContext; a logged-in user
 * goes to the chosen record screen, anyone else is sent to LoginActivity.
 */
package com.welvoria.apps.android.delivery.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.carray.MyCarryActivity;
import com.welvoria.apps.android.delivery.ui.deliver.MyDeliverActivity;
import com.welvoria.apps.android.delivery.ui.login.LoginActivity;
import com.welvoria.apps.android.delivery.ui.logistics.MyLogisticsActivity;
import com.welvoria.apps.android.delivery.view.HeaderView;

// 我的记录界面(发件、物流、顺路搬运记录)
public class MyRecordActivity extends Activity {
    private HeaderView headerView;
    private LinearLayout llayoutItem1;
    private LinearLayout llayoutItem2;
    private LinearLayout llayoutItem3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_record);
        setView(); // 数据绑定
        // setView must come first, because setEvent attaches listeners to the views it looks up.
        setEvent(); // 事件绑定
    }

    // view data
    private void setView() {
        headerView = (HeaderView) findViewById(R.id.headerView4MyRecord);
        llayoutItem1 = (LinearLayout) findViewById(R.id.llayoutItem14MyRecord);
        llayoutItem2 = (LinearLayout) findViewById(R.id.llayoutItem24MyRecord);
        llayoutItem3 = (LinearLayout) findViewById(R.id.llayoutItem34MyRecord);
    }

    // bind event
    private void setEvent() {
        // 条目点击事件绑定
        llayoutItem1.setOnClickListener(onItemClickListener);
        llayoutItem2.setOnClickListener(onItemClickListener);
        llayoutItem3.setOnClickListener(onItemClickListener);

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

            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            // A user counts as logged in only with non-null info and a username that is not empty
            // after trim; a username of spaces is treated as logged out.
            if (userInfo != null && userInfo.getUsername() != null && !userInfo.getUsername().trim().equalsIgnoreCase("")) {
                Intent intent;
                // Views are matched by identity, so any view other than rows 1 and 2 opens the
                // carry screen.
                if (v == llayoutItem1) {
                    // 跳转到我的寄件界面
                    intent = new Intent(MyRecordActivity.this, MyDeliverActivity.class);
                    // setFlags replaces any existing flags with FLAG_ACTIVITY_CLEAR_TOP. If the
                    // target screen is already in the task, the activities above it are closed and
                    // it is brought to the front instead of stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (v == llayoutItem2) {
                    // 跳转到我的物流界面
                    intent = new Intent(MyRecordActivity.this, MyLogisticsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    // 跳转到我的顺路搬运界面
                    intent = new Intent(MyRecordActivity.this, MyCarryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } else {
                // Opened without flags, so it stacks above this screen.
                Intent intent = new Intent(MyRecordActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }
    };
    // end
}
