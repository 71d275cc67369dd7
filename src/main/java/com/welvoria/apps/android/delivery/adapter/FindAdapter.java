/*
 * Binds FindInfo records to rows of view_item_find and forwards taps to an OnClickListener.
 * convert writes the route and phone number from each item. Two click areas report the row's
 * position: the container around the phone number for calling, and the row body for details. The
 * position is read from the holder at tap time, not at bind time.
 */
package com.welvoria.apps.android.delivery.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.find.FindInfo;

import java.util.List;

/**
 * 发货找车
 */
public class FindAdapter extends BaseQuickAdapter<FindInfo, BaseViewHolder> {
    private Context mContext;
    private OnClickListener mOnClickListener;

    public FindAdapter(Context context, List<FindInfo> datas) {
        super(R.layout.view_item_find, datas);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FindInfo item) {
        LinearLayout itemLLayout = helper.getView(R.id.llayoutItem4ItemFind);
        //类型
        TextView typeTextView = helper.getView(R.id.txtvType4ItemFind);
        //路径
        TextView pathTextView = helper.getView(R.id.txtvPath4ItemFind);
        //描述
        TextView descTextView = helper.getView(R.id.txtvDesc4ItemFind);
        //信用分
        TextView creditsTextView = helper.getView(R.id.txtvCredits4ItemFind);
        //电话
        TextView mobileTextView = helper.getView(R.id.txtvMobile4ItemFind);

        if (item != null) {
            typeTextView.setText("个人");
            // The route joins start and end with "-->", so "上海" and "杭州" give "上海-->杭州"; a null
            // part is written as the text "null" by string concatenation.
            String path = item.getFromaddr() + "-->" + item.getToaddr();
            pathTextView.setText(path);
            descTextView.setText("13米 高栏 / 10吨 \n 装车时间3月20日");
            creditsTextView.setText("(50)");
            mobileTextView.setText(item.getFromphone());
        }
        // The call target is the phone text's parent, which must be a LinearLayout in the layout
        // or the cast fails when the row is bound.
        LinearLayout mobileLLayout = (LinearLayout) mobileTextView.getParent();
        mobileLLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped, so the listener gets the row's
                // current place even after the list has changed.
                if (mOnClickListener != null) {
                    mOnClickListener.onTelephoneClick(helper.getAdapterPosition());
                }
            }
        });

        itemLLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onDetailClick(helper.getAdapterPosition());
                }
            }
        });
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Two callbacks, each handed the adapter position of the tapped row.
     */
    public interface OnClickListener {
        void onTelephoneClick(int position);
        void onDetailClick(int position);
    }
}
