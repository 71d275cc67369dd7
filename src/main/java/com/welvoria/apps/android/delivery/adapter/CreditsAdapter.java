/*
 * Shows credit point records, each with a signed, colored score and its remark, and reports a tap
 * on a record's row to OnClickListener by adapter position.
 */
package com.welvoria.apps.android.delivery.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.me.CreditInfo;

import java.util.List;

/**
 * Description: 个人积分适配器
 */

public class CreditsAdapter extends BaseQuickAdapter<CreditInfo, BaseViewHolder> {

    /**
     * Needed to resolve the score colors from resources.
     */
    private Context mContext;

    private OnClickListener mOnClickListener;

    public CreditsAdapter(Context context, List<CreditInfo> data) {
        super(R.layout.view_item_credits, data);
        mContext = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, CreditInfo item) {
        TextView scoreTxtv = helper.getView(R.id.txtvScore4ItemCredits);
        TextView descTxtv = helper.getView(R.id.txtvDesc4ItemCredits);

        // A null item leaves both text views unchanged and still binds the click.
        if (item != null) {
            // "add"：增加，绿色"+"；"sub"：减少，红色"-"
            String direction = item.getDirection();
            // 积分值
            float score = Float.valueOf(item.getScore());
            // The direction match ignores case, so "ADD" also counts; anything else, null
            // included, shows an unsigned black score. Because score is a float, 5 appears as
            // "+5.0" or "-5.0".
            if(direction != null && !direction.trim().equalsIgnoreCase("")
                    && direction.equalsIgnoreCase("add")) {
                scoreTxtv.setText("+" + score);
                scoreTxtv.setTextColor(mContext.getResources().getColor(R.color.colorGreen));
            } else if(direction != null && !direction.trim().equalsIgnoreCase("")
                    && direction.equalsIgnoreCase("sub")) {
                scoreTxtv.setText("-" + score);
                scoreTxtv.setTextColor(mContext.getResources().getColor(R.color.colorRed));
            } else {
                scoreTxtv.setText(score + "");
                scoreTxtv.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
            }
            // 积分说明
            descTxtv.setText(item.getRemark());
        }

        ((LinearLayout)descTxtv.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped row is the description's parent, which must be a LinearLayout for the
                // cast; its position is read at tap time.
                if(mOnClickListener != null) {
                    mOnClickListener.onDetailClick(helper.getAdapterPosition());
                }
            }
        });
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        /** 查看详情 */
        void onDetailClick(int position);
    }
}
