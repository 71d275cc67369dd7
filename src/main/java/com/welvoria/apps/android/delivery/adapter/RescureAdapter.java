/*
 * Binds each RescureInfo to a row of the public-benefit item layout, showing a fixed type label,
 * the user name with a cleaned address, and the content text. Taps on the row that holds the
 * content are passed on as adapter positions through the nested OnClickListener, which the host
 * registers with setOnClickListener.
 */
package com.welvoria.apps.android.delivery.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.me.RescureInfo;

import java.util.List;

public class RescureAdapter extends BaseQuickAdapter<RescureInfo, BaseViewHolder> {
    private Context mContext;
    /**
     * Null until setOnClickListener is called, and taps before that are ignored.
     */
    private OnClickListener mOnClickListener;
    
    public RescureAdapter(Context context, List<RescureInfo> data) {
        super(R.layout.view_item_public_benefit, data);
        this.mContext = context;
    }
    
    @Override
    protected void convert(final BaseViewHolder helper, RescureInfo item) {
        TextView mTxtvType = helper.getView(R.id.txtvType4ItemPublicBenefit);
        TextView mTxtvAddress = helper.getView(R.id.txtvName4ItemPublicBenefit);
        TextView mTxtvContent = helper.getView(R.id.txtvDesc4ItemPublicBenefit);
        
        if (item != null) {
            mTxtvType.setText("临时");
            String address = item.getHaddr();
            if (address == null) address = "";
            // The district and county segments are removed together with their leading comma
            // before all remaining commas go, so "A,市辖区,B" becomes "A,B" and then "AB".
            address = address.replace(",市辖区", "");
            address = address.replace(",县", "");
            address = address.replace(",", "");
            mTxtvAddress.setText(item.getHusername() + " / " + address);
            mTxtvContent.setText(item.getContent());
        }
        
        ((LinearLayout) mTxtvContent.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) mOnClickListener.onDetailClick(helper.getAdapterPosition());
            }
        });
    }
    
    public interface OnClickListener {
        void onDetailClick(int position);
    }
    
    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
