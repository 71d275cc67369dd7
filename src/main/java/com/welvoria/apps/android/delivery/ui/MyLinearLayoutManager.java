/*
 * A LinearLayoutManager made from a context alone, so it lays rows out vertically and unreversed.
 */
package com.welvoria.apps.android.delivery.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 列表页的纵向布局管理器
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
