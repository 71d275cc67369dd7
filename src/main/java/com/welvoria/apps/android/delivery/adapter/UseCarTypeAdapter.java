/*
 * Lists UseCarTypeInfo entries as type labels in a single-choice list. A Boolean list parallel to
 * the data holds one selected flag per row. setItemSelected clears all flags, sets one and
 * rebinds, so each label's selected state follows its flag. A tap only reports the row's adapter
 * position through the nested OnClickListener, and the highlight moves only when setItemSelected
 * is called.
 */
package com.welvoria.apps.android.delivery.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.other.UseCarTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class UseCarTypeAdapter extends BaseQuickAdapter<UseCarTypeInfo, BaseViewHolder> {
    private Context mContext;
    private OnClickListener mOnClickListener;
    /**
     * Read by adapter position in convert, so it needs an entry for every row.
     */
    private List<Boolean> selectList = new ArrayList<Boolean>();
    
    public UseCarTypeAdapter(Context context, List<UseCarTypeInfo> data) {
        super(R.layout.view_item_use_car_type_select, data);
        this.mContext = context;
        selectList.clear();
        if(data != null){
            int sum = data.size();
            for(int i = 0; i<sum; i++)selectList.add(false);
        }
    }
    
    /**
     * Leaves at most one flag true. An index outside the list makes ArrayList.set throw
     * IndexOutOfBoundsException after the other flags are already cleared and before any rebind.
     */
    public void setItemSelected(int selected){
        int sum = selectList.size();
        for(int i = 0; i<sum; i++)selectList.set(i, false);
        selectList.set(selected, true);
        notifyDataSetChanged();
    }
    
    @Override
    protected void convert(final BaseViewHolder helper, UseCarTypeInfo item) {
        TextView mTxtvType = helper.getView(R.id.txtvUseCarType4ItemUseCarTypeSelect);
        
        if (item != null) {
            mTxtvType.setText(item.getType());
        }
        // View.setSelected drives whatever selected-state styling the layout gives the label,
        // marking the chosen type.
        mTxtvType.setSelected(selectList.get(helper.getAdapterPosition()));
        
        ((LinearLayout) mTxtvType.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so it stays current after the list changes.
                if (mOnClickListener != null) mOnClickListener.onDetailClick(helper.getAdapterPosition());
            }
        });
    }
    
    @Override
    public void setNewData(List<UseCarTypeInfo> data) {
        super.setNewData(data);
        if(data != null){
            int sum = selectList.size();
            for(int i = 0; i<sum; i++)selectList.set(i, false);
            int sSum = data.size();
            for(int i = 0; i<sSum; i++)selectList.add(false);
        }
    }
    
    public interface OnClickListener {
        void onDetailClick(int position);
    }
    
    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
