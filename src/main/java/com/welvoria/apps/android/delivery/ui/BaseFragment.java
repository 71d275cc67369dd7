/*
 * Each subclass fixes its layout in the constructor; onCreateView inflates it and calls doOnCreate
 * with the root already stored, so subclasses can find their views there.
 */
package com.welvoria.apps.android.delivery.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签页基类：子类在构造时给出布局，布局展开后在 doOnCreate 里查找控件、绑定事件
 */
public abstract class BaseFragment extends Fragment {
    private final int layoutId;
    private View rootView;

    public BaseFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(layoutId, container, false);
        doOnCreate(savedInstanceState);
        return rootView;
    }

    protected abstract void doOnCreate(Bundle savedInstanceState);

    /**
     * Searches only the inflated root, so it works only after onCreateView has run.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
