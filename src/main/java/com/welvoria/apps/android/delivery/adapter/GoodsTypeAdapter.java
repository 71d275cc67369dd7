/*
 * Shows goods types as a single-choice list. selectList holds one flag per row. setItemSelected
 * clears every flag and sets one, and convert marks each row's name view as selected from its
 * flag. Tapping a row only reports its position to the listener, so the selection changes only
 * when the caller then calls setItemSelected.
 */
package com.welvoria.apps.android.delivery.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.other.GoodsTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class GoodsTypeAdapter extends BaseQuickAdapter<GoodsTypeInfo, BaseViewHolder> {

    private Context mContext;
    private List<Boolean> selectList = new ArrayList<>();
    private OnClickListener mOnClickListener;

    public GoodsTypeAdapter(Context context, List<GoodsTypeInfo> datas) {
        super(R.layout.view_item_goods_type_select, datas);
        mContext = context;
        selectList.clear();
        if (datas != null) {
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                selectList.add(false);
            }
        }
    }

    /**
     * position must be below the flag count or set throws IndexOutOfBoundsException; with 4 flags,
     * setItemSelected(2) leaves only flag 2 true.
     */
    public void setItemSelected(int position) {
        int size = selectList.size();
        for (int i = 0; i < size; i++) {
            selectList.set(i, false);
        }
        selectList.set(position, true);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsTypeInfo item) {
        TextView nameTextView = helper.getView(R.id.txtvGoodsType4ItemGoodsTypeSelect);
        if (item != null) {
            nameTextView.setText(item.getGoodsTypeName());
        }
        // The view's selected state follows the flag at the row's current adapter position.
        nameTextView.setSelected(selectList.get(helper.getAdapterPosition()));
        // The whole item area is the name view's parent, cast to LinearLayout.
        LinearLayout itemLLayout = (LinearLayout) nameTextView.getParent();
        itemLLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onDetailClick(helper.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void setNewData(List<GoodsTypeInfo> data) {
        super.setNewData(data);
        if (data != null){
            int size = selectList.size();
            for (int i =0;i<size;i++){
                selectList.set(i,false);
            }
            int dataSize = data.size();
            for (int i=0;i<dataSize;i++){
                selectList.add(false);
            }
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onDetailClick(int position);
    }
}
