/*
 * Lists insurer entries from DictionaryInfo labels. Each row shows the label text and a matching
 * logo, and row taps are reported by position to an OnClickListener.
 */
package com.welvoria.apps.android.delivery.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.other.DictionaryInfo;

import java.util.List;

/**
* 保险公司适配器
*/
public class InsuranceAdapter extends BaseQuickAdapter<DictionaryInfo, BaseViewHolder> {
    private Context mContext;
    private OnClickListener mOnClickListener;

    public InsuranceAdapter(Context context, List<DictionaryInfo> datas) {
        super(R.layout.view_item_insurance, datas);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DictionaryInfo item) {
        TextView textTextView = helper.getView(R.id.txtvText4ItemInsurance);
        ImageView imageImageView = helper.getView(R.id.imgvImage4ItemInsurance);
        if (item != null) {
            // Labels are matched after trimming and ignoring case. Three known labels each pick
            // their own logo drawable, and every other label falls back to the fourth drawable.
            String label = item.getLabel();
            // The text shows the label as given, without trimming.
            textTextView.setText(item.getLabel());
            if(label.trim().equalsIgnoreCase("中国平安")){
                imageImageView.setImageResource(R.drawable.ic_insurance_pingan);
            }else if(label.trim().equalsIgnoreCase("中国人保")){
                imageImageView.setImageResource(R.drawable.ic_insurance_renbao);
            }else if(label.trim().equalsIgnoreCase("中国人寿")){
                imageImageView.setImageResource(R.drawable.ic_insurance_renshou);
            }else {
                imageImageView.setImageResource(R.drawable.ic_insurance_zhongan);
            }
        }
        // The tap area is the label's parent view, which must be a LinearLayout or the cast fails
        // when the row is bound.
        LinearLayout itemLLayout = (LinearLayout) textTextView.getParent();
        itemLLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener taps do nothing; the position is read at tap time.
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
     * Single callback carrying the adapter position of the tapped insurer row.
     */
    public interface OnClickListener {
        void onDetailClick(int position);
    }
}
