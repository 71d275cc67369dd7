/*
 * Lists posted carrying jobs, each showing a poster type label, city, weight and price line, name,
 * credit score and avatar. Taps on the row, phone icon and avatar report the adapter position to
 * OnClickListener. In delete mode, set by setCanDelete, each row shows a delete icon, and tapping
 * it notifies the listener and then toggles that row's flag in selectList. getSelectIndexList
 * returns the marked positions. setNewData keeps the flags aligned with the rows and decides
 * whether delete mode and marks survive a reload.
 */
package com.welvoria.apps.android.delivery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.carray.CarryInfo;
import com.welvoria.apps.android.delivery.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:发布信息及找车信息列表的适配器
 */

public class CarryAdapter extends BaseQuickAdapter<CarryInfo, BaseViewHolder> {

    private Context mContext;

    /** 选中的Items */
    private ArrayList<Boolean> selectList = new ArrayList<>();

    /**
     * Receives the four row callbacks; when it is null, taps do nothing, including the delete
     * toggle.
     */
    private OnClickListener mOnClickListener;

    /**
     * Delete mode. It must stay non-null because isCanDelete and convert unbox it.
     */
    private Boolean canDelete;

    public CarryAdapter(Context context, List<CarryInfo> data) {
        super(R.layout.view_item_carry, data);
        mContext = context;
        if(null == selectList) {
            selectList = new ArrayList<>();
        }
        selectList.clear();
        if (null != data) {
            for (int i = 0, l = data.size(); i < l; i++) {
                selectList.add(false);
            }
        }
        // A new adapter starts outside delete mode with every row unmarked.
        canDelete = false;
    }

    /** 获取被选中的Items下标 */
    public List<Integer> getSelectIndexList() {
        // For flags true, false, true this yields [0, 2], positions in the current data.
        List<Integer> indexList = new ArrayList<>();
        for(int i = 0, l = selectList.size(); i < l; i++) {
            if(selectList.get(i)) {
                indexList.add(i);
            }
        }
        return  indexList;
    }

    @Override
    public void setNewData(List<CarryInfo> data) {
        super.setNewData(data);
        // With no existing flags, the list is rebuilt with one false per item and delete mode is
        // switched off. Otherwise delete mode is kept, rows past the end of data drop their flags
        // and one false flag per new item is added after the rest. A refresh first empties the
        // list, so no mark passes to its new rows, while a next page keeps the marks above it.
        if(this.selectList == null || this.selectList.size() == 0) {
            this.selectList = new ArrayList<>();
            this.selectList.clear();
            if (null != data) {
                for (int i = 0, l = data.size(); i < l; i++) {
                    selectList.add(false);
                }
            }
            this.canDelete = false;
        } else {
            if(null != data) {
                this.selectList.subList(Math.min(data.size(), selectList.size()), selectList.size()).clear();
                for(int i = selectList.size(), l = data.size(); i < l; i++) {
                    this.selectList.add(false);
                }
            }
        }
        // When data is non-null, both branches leave exactly one flag per item before the redraw,
        // so convert reads a flag for every row.
        notifyDataSetChanged();
    }

    /** 是否可以删除 */
    public void setCanDelete(Boolean canDelete) {
        // Switching delete mode either way clears all marks, so turning it off and on again starts
        // with no rows marked.
        this.canDelete = canDelete;
        for (int i = 0, len = selectList.size(); i < len; i++) {
            this.selectList.set(i, false);
        }
        notifyDataSetChanged();
    }

    public boolean isCanDelete() {
        return this.canDelete;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CarryInfo item) {
        LinearLayout itemLly = helper.getView(R.id.llayoutItem4ItemCarry);
        TextView typeTxtv = helper.getView(R.id.txtvType4ItemCarry);
        TextView addressTxtv = helper.getView(R.id.txtvAddress4ItemCarry);
        TextView descTxtv = helper.getView(R.id.txtvDesc4ItemCarry);
        ImageView avatarImgv = helper.getView(R.id.imgvAvatar4ItemCarry);
        TextView nameTxtv = helper.getView(R.id.txtvName4ItemCarry);
        TextView creditsTxtv = helper.getView(R.id.txtvCredits4ItemCarry);
        ImageView telImgv = helper.getView(R.id.imgvTelephone4ItemCarry);
        ImageView deleteImgv = helper.getView(R.id.imgvDelete4ItemCarry);

        if (item != null) {
            String conterusertype = item.getConterusertype();
            // Type "1" shows 个人, "3" shows 个体 and "2" shows 企业; null or any other value falls back
            // to 个人.
            if(conterusertype != null && conterusertype.equalsIgnoreCase("1")) {
                typeTxtv.setText("个人");
            } else if(conterusertype != null && conterusertype.equalsIgnoreCase("3")) {
                typeTxtv.setText("个体");
            } else if(conterusertype != null && conterusertype.equalsIgnoreCase("2")) {
                typeTxtv.setText("企业");
            } else {
                typeTxtv.setText("个人");
            }

            // Weight is labelled in 千克 and price in 元. A weight of 500 and a price of 80 give
            // "货物总重: 500千克  搬运总价: 80元".
            descTxtv.setText("货物总重: " + item.getCargovolum() + "千克  搬运总价: " + item.getShippingprice() + "元");
            addressTxtv.setText(item.getCityname());
            nameTxtv.setText(item.getShipname());
            String creditScore = item.getCreditscore();
            // A null, empty or whitespace-only score is shown as "0".
            if(creditScore == null || creditScore.trim().equalsIgnoreCase("")) {
                creditScore = "0";
            }
            creditsTxtv.setText(creditScore);
            // A portrait is loaded only when it is non-blank; otherwise the default icon is set,
            // which also replaces any picture left on a recycled view.
            if(item.getMemberportrait() != null && !item.getMemberportrait().trim().equalsIgnoreCase("")) {
                ImageLoader.getInstance().displayHeaderPic(mContext, item.getMemberportrait(), avatarImgv);
            } else {
                avatarImgv.setImageResource(R.drawable.icon_default_avatar);
            }
        }
        // Listeners are rebound on every bind and read the adapter position at tap time, so they
        // follow the row if it moves.
        telImgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnClickListener != null) {
                    mOnClickListener.onTelephoneClick(helper.getAdapterPosition());
                }
            }
        });
        deleteImgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the rows are laid out again after a change has no position (-1)
                // and is not taken.
                if(mOnClickListener != null && helper.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The listener runs before the flag flips, so it sees the row's mark as it was
                    // before the tap; the redraw afterwards swaps the icon.
                    mOnClickListener.onDeleteClick(helper.getAdapterPosition());
                    Boolean isSelected = selectList.get(helper.getAdapterPosition());
                    selectList.set(helper.getAdapterPosition(), !isSelected);
                    notifyDataSetChanged();
                }
            }
        });
        itemLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onDetailClick(helper.getAdapterPosition());
                }
            }
        });
        avatarImgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onAvatarClick(helper.getAdapterPosition());
                }
            }
        });

        // The size check keeps convert from reading flags when there are none, as after
        // construction with null data.
        if(canDelete && selectList.size() > 0) {
            deleteImgv.setVisibility(View.VISIBLE);
            // ic_button_delete_on marks a row chosen for deletion and ic_button_delete_off an
            // unchosen one.
            if(selectList.get(helper.getAdapterPosition())) {
                deleteImgv.setImageResource(R.drawable.ic_button_delete_on);
            } else {
                deleteImgv.setImageResource(R.drawable.ic_button_delete_off);
            }
        } else {
            deleteImgv.setVisibility(View.GONE);
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Every callback receives the adapter position of the row that was tapped.
     */
    public interface OnClickListener {
        /** 查看详情 */
        void onDetailClick(int position);
        /** 打电话 */
        void onTelephoneClick(int position);
        /** 删除 */
        void onDeleteClick(int position);
        /** 查看头像 */
        void onAvatarClick(int position);
    }
}
