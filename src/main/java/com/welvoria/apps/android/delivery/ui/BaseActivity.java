package com.welvoria.apps.android.delivery.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * 页面基类：表单和带图片的页面继承它（AppCompat 的页面，运行时权限的结果经 ActivityCompat 回调）
 */
public class BaseActivity extends AppCompatActivity {
}
