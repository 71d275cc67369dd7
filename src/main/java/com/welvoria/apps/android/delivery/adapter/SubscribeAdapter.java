/*
 * Shows each SubscribeInfo route as a shortened "start --> end" text, with an optional per-row
 * delete toggle. A Boolean list kept parallel to the data holds one selection flag per row.
 * setNewData resizes that list to the new data, setCanDelete switches delete mode and clears every
 * flag, and getSelectIndexList reports the flagged indices. Row taps and delete-icon taps are
 * passed on as adapter positions through the nested OnClickListener. In delete mode each tap on
 * the icon also flips that row's flag and rebinds all rows, so the icon image follows the flag.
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
import com.welvoria.apps.android.delivery.model.deliver.SubscribeInfo;

import java.util.ArrayList;
import java.util.List;

public class SubscribeAdapter extends BaseQuickAdapter<SubscribeInfo, BaseViewHolder> {
    private Context mContext;
    private OnClickListener mOnClickListener;
    /**
     * Delete mode: while false the delete icon is hidden on every row.
     */
    private Boolean canDelete;
    /**
     * Must hold at least as many entries as the adapter has rows, because convert and the delete
     * handler index it by adapter position.
     */
    private ArrayList<Boolean> selectList = new ArrayList<Boolean>();
    
    public SubscribeAdapter(Context context, List<SubscribeInfo> data) {
        super(R.layout.view_item_subscribe, data);
        this.mContext = context;
        if(selectList == null)selectList = new ArrayList<Boolean>();
        selectList.clear();
        if(data != null){
            int sum = data.size();
            for(int i = 0; i<sum; i++)selectList.add(false);
        }
        canDelete = false;
    }
    
    /**
     * Walks the flags in order, so the flags [false, true, true] give [1, 2].
     */
    public List<Integer> getSelectIndexList(){
        List<Integer> list = new ArrayList<Integer>();
        int sum = selectList.size();
        for(int i = 0; i<sum; i++)if (selectList.get(i))list.add(i);
        return list;
    }
    
    @Override
    public void setNewData(List<SubscribeInfo> data) {
        super.setNewData(data);
        // An empty flag list is rebuilt from scratch and also leaves delete mode. When data is
        // null the list stays empty.
        if(selectList == null || selectList.size() == 0){
            canDelete = false;
            selectList = new ArrayList<Boolean>();
            selectList.clear();
            if(data != null){
                int sum = data.size();
                for(int i = 0; i<sum; i++)selectList.add(false);
            }
        }else{
            if(data != null){
                int sum = data.size();
                // Trims the flags beyond the new size, then pads with false, keeping the flags of
                // surviving indices. Five old flags and three items leave three flags, while seven
                // items append two false flags instead.
                selectList.subList(Math.min(sum, selectList.size()), selectList.size()).clear();
                for(int i = selectList.size(); i<sum; i++)selectList.add(false);
            }
        }
        // Rebinds only after the flags match the new size, because convert reads them by position.
        notifyDataSetChanged();
    }
    
    
    
    /**
     * Clears every flag whenever the mode is set, even to the same value, so a selection never
     * carries over from one mode to the other.
     */
    public void setCanDelete(Boolean canDelete) {
        this.canDelete = canDelete;
        int sum = selectList.size();
        for(int i = 0; i<sum; i++)selectList.set(i, false);
        notifyDataSetChanged();
    }
    
    public boolean isCanDelete() {
        return canDelete;
    }
    
    @Override
    protected void convert(final BaseViewHolder helper, SubscribeInfo item) {
        LinearLayout main = helper.getView(R.id.llayoutItem4ItemSubscribe);
        TextView txtvData = helper.getView(R.id.txtvPath4ItemSubscribe);
        ImageView imgvDelete = helper.getView(R.id.imgvDelete4ItemSubscribe);
        
        if (item != null) {
            //设置数据
            String startTemp = "";
            String endTemp = "";
            
            // Names are split on commas. With three or more parts, a second part equal to 市辖区 or 县
            // gives first+third, any other gives second+third, and parts after the third are
            // dropped. So "P,C,D" gives "CD", "P,县,D" gives "PD", "P,C" gives "C", and a null name
            // gives the empty string.
            startTemp = item.getStartname()!=null?item.getStartname():"";
            String[] startTempList = startTemp.split(",");
            if(startTempList.length >= 3){
                if(startTempList[1].equalsIgnoreCase("市辖区")||startTempList[1].equalsIgnoreCase("县")){
                    startTemp = startTempList[0]+startTempList[2];
                }else{
                    startTemp = startTempList[1]+startTempList[2];
                }
            }else if(startTempList.length == 2){
               startTemp = ""+startTempList[1];
            }else{
                startTemp = ""+startTempList[0];
            }
            startTemp+=" --> ";
            // The end name goes through the same rules and is appended after the arrow.
            endTemp = item.getEndname()!=null?item.getEndname():"";
            String[] endTempList = endTemp.split(",");
            if(endTempList.length >= 3){
                if(endTempList[1].equalsIgnoreCase("市辖区")||endTempList[1].equalsIgnoreCase("县")){
                    endTemp = endTempList[0]+endTempList[2];
                }else{
                    endTemp = endTempList[1]+endTempList[2];
                }
            }else if(endTempList.length == 2){
                endTemp = ""+endTempList[1];
            }else{
                endTemp = ""+endTempList[0];
            }
            txtvData.setText(startTemp+endTemp);
        }
        
        imgvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The NO_POSITION check keeps a row that is being removed from indexing the flags
                // with -1. The listener is told the position before the flag flips.
                if (mOnClickListener != null && helper.getAdapterPosition() != RecyclerView.NO_POSITION){
                    mOnClickListener.onDeleteClick(helper.getAdapterPosition());
                    Boolean select = selectList.get(helper.getAdapterPosition());
                    selectList.set(helper.getAdapterPosition(), !select);
                    // Rebinds every row so each delete icon is redrawn from its flag.
                    notifyDataSetChanged();
                }
            }
        });
        
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time and may be RecyclerView.NO_POSITION while the
                // row is being removed.
                if (mOnClickListener != null)mOnClickListener.onDetailClick(helper.getAdapterPosition());
            }
        });
        
        // The size check keeps an empty flag list from being indexed. The on and off images show
        // whether the row is marked for deletion.
        if(canDelete && selectList.size() > 0){
            imgvDelete.setVisibility(View.VISIBLE);
            if(selectList.get(helper.getAdapterPosition()))imgvDelete.setImageResource(R.drawable.ic_button_delete_on);
            else imgvDelete.setImageResource(R.drawable.ic_button_delete_off);
        }else{
            imgvDelete.setVisibility(View.GONE);
        }
    }
    
    public interface OnClickListener {
        void onDeleteClick(int position);
        void onDetailClick(int position);
    }
    
    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
