/*
 * Builds a compound button: the constructor reads XML attributes into fields, then inflates an
 * image-and-text layout into this LinearLayout and applies those fields to its children. The
 * selected and pressed overrides pass the button's state down to both children, so state-dependent
 * drawables and color lists on them change along with the button.
 */
package com.welvoria.apps.android.delivery.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvoria.apps.android.delivery.R;

public class DropdownButton extends LinearLayout {
    private LinearLayout view;
    private ImageView imageView;
    private TextView textView;
    private String text;
    private int image;
    private ColorStateList textColors;

    public DropdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute values are copied into fields before initTabbarButton runs, because that
        // method reads them; the TypedArray is recycled only after both steps.
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.dropdownButton);

        // With no image attribute, the down-arrow drawable is used.
        image = a.getResourceId(R.styleable.dropdownButton_dropdownImage, R.drawable.ic_dropdown_down);
        text = a.getString(R.styleable.dropdownButton_dropdownText);
        textColors = a.getColorStateList(R.styleable.dropdownButton_dropdownTextColor);

        initTabbarButton(context);

        a.recycle();
        setFocusable(true);
        setClickable(true);
    }

    private void initTabbarButton(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate adds the layout's children to this view and returns this
        // view, so the lookups below search the newly attached children.
        view = (LinearLayout) inflater.inflate(R.layout.view_dropdown_button, this, true);
        imageView = (ImageView) view.findViewById(R.id.image4DropdownButton);
        textView = (TextView) view.findViewById(R.id.text4DropdownButton);

        // The drawable is set as the background, not the image source, so it is drawn to fill the
        // view's bounds.
        imageView.setBackgroundResource(image);
        // Without a text color attribute the text keeps its default color.
        if (textColors != null) {
            textView.setTextColor(textColors);
        }
        textView.setText(text);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        imageView.setSelected(selected);
        textView.setSelected(selected);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        imageView.setPressed(pressed);
        textView.setPressed(pressed);
    }

    public void setText(String text){
        textView.setText(text);
        // A new string can change the button's width, so a fresh layout pass is requested.
        requestLayout();
    }
}
