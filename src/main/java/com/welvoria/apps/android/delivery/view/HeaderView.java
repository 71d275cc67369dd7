/*
 * A title bar that inflates its own layout into itself, then applies its XML attributes once in
 * the constructor. Getters hand out the child views so that each screen attaches its own click
 * listeners, and setMidText changes the title later.
 */
package com.welvoria.apps.android.delivery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvoria.apps.android.delivery.R;

/**
 * 标题栏：左侧返回，中间标题，右侧文字或图标（图标 2 在图标左边）。
 * 文字和图标来自布局里的属性 headerMidText、headerRightText、headerRightIcon、headerRightIcon2、headerShowLeft、headerLeftText；
 * 没有设置的右侧文字和图标不显示。
 */
public class HeaderView extends LinearLayout {
    private TextView leftView;
    private TextView midView;
    private TextView rightView;
    private ImageView rightIcon;
    private ImageView rightIcon2;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the inflated children directly under this LinearLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_header, this, true);
        leftView = (TextView) findViewById(R.id.txtvLeft4Header);
        midView = (TextView) findViewById(R.id.txtvMid4Header);
        rightView = (TextView) findViewById(R.id.txtvRight4Header);
        rightIcon = (ImageView) findViewById(R.id.imgvRightIcon4Header);
        rightIcon2 = (ImageView) findViewById(R.id.imgvRightIcon24Header);

        // Reads the headerView styleable from the XML attributes; the TypedArray must be recycled
        // once every value is read, which happens at the end.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.headerView);
        midView.setText(a.getString(R.styleable.headerView_headerMidText));
        String rightText = a.getString(R.styleable.headerView_headerRightText);
        // The right text becomes visible only when the attribute exists; otherwise the view keeps
        // its layout visibility.
        if (rightText != null) {
            rightView.setText(rightText);
            rightView.setVisibility(View.VISIBLE);
        }
        // getResourceId returns 0 when the attribute is absent, and setIcon treats 0 as no icon.
        setIcon(rightIcon, a.getResourceId(R.styleable.headerView_headerRightIcon, 0));
        setIcon(rightIcon2, a.getResourceId(R.styleable.headerView_headerRightIcon2, 0));
        String leftText = a.getString(R.styleable.headerView_headerLeftText);
        if (leftText != null) {
            leftView.setText(leftText);
        }
        // Defaults to true, so the left view stays unless the layout sets headerShowLeft to false.
        if (!a.getBoolean(R.styleable.headerView_headerShowLeft, true)) {
            leftView.setVisibility(View.GONE);
        }
        a.recycle();
    }

    private void setIcon(ImageView imageView, int icon) {
        if (icon != 0) {
            imageView.setImageResource(icon);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Typed as View; callers attach the back handler to it, as WebViewActivity does.
     */
    public View getLeftView() {
        return leftView;
    }

    public TextView getRightView() {
        return rightView;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    public ImageView getRightIcon2() {
        return rightIcon2;
    }

    public void setMidText(String text) {
        midView.setText(text);
    }
}
