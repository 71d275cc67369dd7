/*
 * Lists city names as single-choice rows, keeping one Boolean flag per position in selectList.
 * convert reads the flag for each row to set the name's selected state. A tap on a row only
 * reports its adapter position to the registered OnClickListener. A row is marked only when
 * setItemSelected is called, which clears every flag, sets the given one and redraws the list.
 */
package com.welvoria.apps.android.delivery.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.address.CityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:填写地址府时，选择城市适配器
 */

public class AddresCityAdapter extends BaseQuickAdapter<CityInfo, BaseViewHolder> {

    private Context mContext;

    /**
     * Flag i drives row i, and convert looks it up by adapter position, so it needs at least as
     * many entries as rows shown.
     */
    private List<Boolean> selectList = new ArrayList<>();

    private OnClickListener mOnClickListener;

    public AddresCityAdapter(Context context, List<CityInfo> data) {
        super(R.layout.view_item_address_select, data);
        mContext = context;
        selectList.clear();
        if (null != data) {
            for (int i = 0, l = data.size(); i < l; i++) {
                selectList.add(false);
            }
        }
    }

    /**
     * 设置选中的Item
     */
    public void setItemSelected(int position) {
        // Every flag is cleared first, so at most one city is ever marked.
        for(int i = 0, l = selectList.size(); i < l; i++) {
            selectList.set(i, false);
        }
        // position must be below the flag count, or ArrayList.set throws
        // IndexOutOfBoundsException, since nothing checks the range here.
        selectList.set(position, true);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CityInfo item) {
        TextView nameTxtv = helper.getView(R.id.txtvAddress4ItemAddressSelect);
        if (item != null) {
            nameTxtv.setText(item.getName());
        }
        // The view's selected state mirrors the flag, so after setItemSelected at most one name
        // shows as selected.
        nameTxtv.setSelected(selectList.get(helper.getAdapterPosition()));
        ((LinearLayout) nameTxtv.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    // The position is read at tap time rather than bind time, so it stays right
                    // after rows move.
                    mOnClickListener.onDetailClick(helper.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public void setNewData(List<CityInfo> data) {
        super.setNewData(data);
        // Old flags are set to false and one more false is added per new item. With 5 old and 3
        // new items the list holds 8 flags, all false, and a null list leaves the flags as they
        // were.
        if(null != data) {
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
