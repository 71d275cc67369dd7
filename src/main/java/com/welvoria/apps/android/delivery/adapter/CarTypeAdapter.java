/*
 * Offers vehicle types as a multi-choice list. Each row has a Boolean flag in selectList, and the
 * data list last supplied is kept in list so getSelectedList can map marked flags back to items.
 * setItemSelected toggles a single flag and redraws, and convert shows each flag as the row's
 * selected state. A row tap only passes its adapter position to OnClickListener.
 */
package com.welvoria.apps.android.delivery.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.other.CarTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:选择车型信息适配器
 */

public class CarTypeAdapter extends BaseQuickAdapter<CarTypeInfo, BaseViewHolder> {

    private Context mContext;

    private List<Boolean> selectList = new ArrayList<>();

    private OnClickListener mOnClickListener;

    /**
     * The list given to the constructor or to a non-null setNewData; getSelectedList reads it at
     * each marked flag's index, and it is null if construction got null.
     */
    private List<CarTypeInfo> list = new ArrayList<>();

    public CarTypeAdapter(Context context, List<CarTypeInfo> data) {
        super(R.layout.view_item_car_type_select, data);
        mContext = context;
        selectList.clear();
        if (null != data) {
            for (int i = 0, l = data.size(); i < l; i++) {
                selectList.add(false);
            }
        }
        list = data;
    }

    /**
     * 设置选中的Item
     */
    public void setItemSelected(int position) {
        // Flipping one flag leaves the others alone, so any number of types may be chosen; calling
        // twice on position 1 returns it to unmarked. An out-of-range position throws from
        // ArrayList.get.
        boolean isCheck = selectList.get(position);
        selectList.set(position, !isCheck);
        notifyDataSetChanged();
    }

    public List<CarTypeInfo> getSelectedList() {
        List<CarTypeInfo> tmpList = new ArrayList<>();
        // Flag i is paired with element i of the list last given to the constructor or setNewData,
        // so that list must be at least as long as the flags. With a null constructor list there
        // are no flags, and the result is empty.
        for(int i = 0, l = selectList.size(); i < l; i++) {
            if(selectList.get(i)) {
                tmpList.add(list.get(i));
            }
        }
        return tmpList;
    }

    @Override
    protected void convert(final BaseViewHolder helper, CarTypeInfo item) {
        TextView nameTxtv = helper.getView(R.id.txtvCarType4ItemCarTypeSelect);
        if (item != null) {
            nameTxtv.setText(item.getType());
        }
        // Each row's selected state follows its own flag, so all marked types appear selected.
        nameTxtv.setSelected(selectList.get(helper.getAdapterPosition()));
        ((LinearLayout) nameTxtv.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    // Reading the adapter position at tap time keeps it aligned with the row after
                    // updates.
                    mOnClickListener.onDetailClick(helper.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void setNewData(List<CarTypeInfo> data) {
        super.setNewData(data);
        if(null != data) {
            // A null list keeps the old items and flags. Otherwise every old flag becomes false
            // and a false is added per new item, e.g. 2 old plus 4 new give 6.
            list = data;
            for (int i = 0, l = selectList.size(); i < l; i++) {
                this.selectList.set(i, false);
            }
            for(int i = 0, l = data.size(); i < l; i++) {
                this.selectList.add(false);
            }
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onDetailClick(int position);
    }
}
