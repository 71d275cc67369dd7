/*
 * Builds a settings row from XML attributes: an icon, a name and an optional second text, all
 * inflated into this LinearLayout. The constructor reads the attributes into fields and
 * initItemButton then applies them to the inflated children, so that order must be kept.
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

public class SettingItemView extends LinearLayout {
    private LinearLayout view;
    private ImageView imageView;
    private TextView textView;
    private String name;

    private int icon;
    private boolean showText;
    private TextView textView2;
    private String text;
    private String content;
    private int textColor;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.settingItemView);

        // Missing attributes fall back to ic_me_benefit for the icon, false for showText and
        // colorBlack for the text color; name and text stay null when unset.
        icon = a.getResourceId(R.styleable.settingItemView_itemIcon, R.drawable.ic_me_benefit);
        name = a.getString(R.styleable.settingItemView_itemName);
        text = a.getString(R.styleable.settingItemView_itemText);
        showText = a.getBoolean(R.styleable.settingItemView_itemShowText, false);
        textColor=a.getColor(R.styleable.settingItemView_itemTextColor, getResources().getColor(R.color.colorBlack));

        initItemButton(context);

        a.recycle();
        setFocusable(true);
        setClickable(true);
    }

    private void initItemButton(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = (LinearLayout) inflater.inflate(R.layout.view_setting_item, this, true);
        imageView = (ImageView) view.findViewById(R.id.image4SettingItem);
        textView = (TextView) view.findViewById(R.id.text4SettingItem);
        textView2 = (TextView) view.findViewById(R.id.text14SettingItem);

        imageView.setImageResource(icon);
        // The same color is applied to both the name and the second text.
        textView.setTextColor(textColor);
        textView2.setTextColor(textColor);
        textView.setText(name);
        textView2.setText(text);
        if(showText){
            textView2.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE, unlike GONE, keeps the second text's space in the layout, so the row has
            // the same size and alignment whether or not the text is shown; its text is still set
            // above.
            textView2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Unlike DropdownButton, this does not pass the selected state to the children.
        super.setSelected(selected);
    }

}
