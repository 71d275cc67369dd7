/*
 * Shows the praise layout only: setView and setEvent have empty bodies, so no views are bound and
 * no listeners are set.
 */
package com.welvoria.apps.android.delivery.ui.other;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welvoria.apps.android.delivery.R;

public class PraiseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise);

        setView();

        setEvent();
    }

    /**
     * 设置视图
     */
    private void setView() {

    }

    /**
     * 设置事件
     */
    private void setEvent() {

    }
}
