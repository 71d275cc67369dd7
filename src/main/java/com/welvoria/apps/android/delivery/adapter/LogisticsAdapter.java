/*
 * Binds logistics-company records to list rows and keeps a delete-selection state beside them.
 * selectList holds one flag per row, index for index with the data. The constructor and setNewData
 * size the flags to the data, a delete-icon tap flips one flag, setCanDelete clears them all, and
 * getSelectIndexList reads back the marked positions. convert fills each row with type, avatar,
 * route, prices, estimated time, credit score and a full sender-address line. Every tap reaches
 * the OnClickListener with the row's position read at tap time.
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
import com.welvoria.apps.android.delivery.model.logistics.LogisticsInfo;
import com.welvoria.apps.android.delivery.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
* 我的物流适配器
*/
public class LogisticsAdapter extends BaseQuickAdapter<LogisticsInfo, BaseViewHolder> {
    /**
     * Context handed to ImageLoader when a row has an avatar URL.
     */
    private Context mContext;
    private OnClickListener mOnClickListener;
    /**
     * Whether rows show the delete icon; the constructor sets it to false.
     */
    private Boolean canDelete;
    /**
     * Selection flag per row: index i marks the item at adapter position i, and each row's delete
     * icon reads its flag when bound.
     */
    private ArrayList<Boolean> selectList = new ArrayList<>();

    /**
     * Collects marked positions in ascending order, so flags [true, false, true] give [0, 2]; when
     * nothing is marked the result is an empty list.
     */
    public List<Integer> getSelectIndexList() {
        List<Integer> selectIndexList = new ArrayList<>();
        int size = selectList.size();
        for (int i = 0; i < size; i++) {
            if (selectList.get(i)) {
                selectIndexList.add(i);
            }
        }
        return selectIndexList;
    }

    /**
     * Null or empty data leaves the flag list empty; otherwise there is one unselected flag per
     * item. Delete mode starts off.
     */
    public LogisticsAdapter(Context context, List<LogisticsInfo> datas) {
        super(R.layout.view_item_logistics, datas);
        mContext=context;
        if(selectList == null){
            selectList = new ArrayList<>();
        }
        selectList.clear();
        if (datas != null && datas.size() > 0) {
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                selectList.add(false);
            }
        }
        canDelete = false;
    }

    @Override
    public void setNewData(List<LogisticsInfo> data) {
        super.setNewData(data);
        // A fresh flag list and reset delete mode apply only when no list exists. Otherwise rows
        // past the end of data drop their flags, one unselected flag per new item is appended, and
        // delete mode is kept. A refresh first empties the list, so no mark passes to its new
        // rows, while a next page keeps the marks above it.
        if(selectList ==null){
            selectList = new ArrayList<>();
            selectList.clear();
            if (data != null) {
                int size = data.size();
                for (int i = 0; i < size; i++) {
                    selectList.add(false);
                }
            }
            canDelete = false;
        }else {
            if (data != null) {
                int size = data.size();
                selectList.subList(Math.min(size, selectList.size()), selectList.size()).clear();
                for (int i = selectList.size(); i < size; i++) {
                    selectList.add(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Turning delete mode on or off drops every mark, so each delete session starts with nothing
     * selected; the redraw then shows or hides the icon on every row.
     */
    public void setCanDelete(Boolean canDelete) {
        this.canDelete = canDelete;
        int size = selectList.size();
        for (int i = 0; i < size; i++) {
            selectList.set(i, false);
        }
        notifyDataSetChanged();
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    /**
     * Runs for each row as it is bound. Listeners are set again on every bind because row views
     * are recycled, and each reads the holder's position only when tapped. A null item leaves the
     * texts as the recycled view last had them.
     */
    @Override
    protected void convert(BaseViewHolder helper, LogisticsInfo item) {
        LinearLayout itemLlayout = helper.getView(R.id.llayoutItem4ItemLogistics);
        //类型
        TextView typeTextView = helper.getView(R.id.txtvType4ItemLogistics);
        //起点
        TextView originTextView = helper.getView(R.id.txtvOrigin4ItemLogistics);
        //终点
        TextView destinationTextView = helper.getView(R.id.txtvDestination4ItemLogistics);
        //描述
        TextView descTextView = helper.getView(R.id.txtvDesc4ItemLogistics);
        //头像
        ImageView avatarImageView = helper.getView(R.id.imgvAvatar4ItemLogistics);
        //姓名
        TextView nameTextView = helper.getView(R.id.txtvName4ItemLogistics);
        //信用
        TextView creditsTextView = helper.getView(R.id.txtvCredits4ItemLogistics);
        //电话
        ImageView telephoneImageView = helper.getView(R.id.imgvTelephone4ItemLogistics);
        //删除
        ImageView deleteImageView = helper.getView(R.id.imgvDelete4ItemLogistics);

        // Extra line that shows the sender address in full rather than in the shortened origin
        // form.
        TextView fromaddress = helper.getView(R.id.txtvFromAddress4ItemLogistics);
        if (item != null) {
            // User type "1" maps to 个人, "2" to 企业 and "3" to 个体; null or any other value also
            // shows 个人.
            String postUserType = item.getConterusertype();
            if (postUserType != null && postUserType.equalsIgnoreCase("1")) {
                typeTextView.setText("个人");
            } else if (postUserType != null && postUserType.equalsIgnoreCase("3")) {
                typeTextView.setText("个体");
            } else if (postUserType != null && postUserType.equalsIgnoreCase("2")) {
                typeTextView.setText("企业");
            } else {
                typeTextView.setText("个人");
            }
            // A null or blank portrait URL shows the bundled default avatar instead of loading
            // one.
            if (item.getMemberportrait() == null||item.getMemberportrait().trim().equalsIgnoreCase("")) {
                avatarImageView.setImageResource(R.drawable.icon_default_avatar);
            } else {
                ImageLoader.getInstance().displayHeaderPic(mContext, item.getMemberportrait(), avatarImageView);
            }
            // Addresses are comma-separated parts. With three or more parts, a second part of 市辖区
            // or 县 is skipped in favour of the first, so "上海市,市辖区,浦东新区" shows "上海市浦东新区". Otherwise
            // the second and third parts show, so "浙江省,杭州市,西湖区" shows "杭州市西湖区". With fewer parts
            // only the first shows, and a null address shows empty.
            String origin = "";
            String fromAddr = item.getFromaddr() != null ? item.getFromaddr() : "";
            String[] fromAddrs = fromAddr.split(",");
            if (fromAddrs.length >= 3) {
                if(fromAddrs[1].equalsIgnoreCase("市辖区")
                        ||fromAddrs[1].equalsIgnoreCase("县")){
                    origin +=fromAddrs[0]+fromAddrs[2];
                }else {
                    origin +=fromAddrs[1]+fromAddrs[2];
                }
            } else {
                origin += fromAddrs[0];
            }
            originTextView.setText(origin);
            // Same rule as the origin, applied to the destination address.
            String destination = "";
            String toAddr = item.getToaddr() != null ? item.getToaddr() : "";
            String[] toAddrs = toAddr.split(",");
            if (toAddrs.length >= 3) {
                if(toAddrs[1].equalsIgnoreCase("市辖区")
                        ||toAddrs[1].equalsIgnoreCase("县")){
                    destination +=toAddrs[0]+toAddrs[2];
                }else {
                    destination +=toAddrs[1]+toAddrs[2];
                }
            } else {
                destination += toAddrs[0];
            }
            destinationTextView.setText(destination);
            // Weight and volume prices come first, each followed by four spaces, so 200 and 80
            // give "200元/吨    80元/方    " before the time part.
            String desc= item.getAtonprice()+"元/吨    "+item.getAvolumprice()+"元/方    ";
            // A null, blank or "未知" time shows as 未知. Otherwise the value gets 小时 appended, so
            // "24" gives "预计耗时: 24小时"; the test trims but the value is appended untrimmed.
            if(item.getEarrivedatetime()==null||item.getEarrivedatetime().trim().equalsIgnoreCase("")
                    ||item.getEarrivedatetime().trim().equalsIgnoreCase("未知")){
                desc +="预计耗时: 未知";
            }else {
                desc+="预计耗时: "+item.getEarrivedatetime()+"小时";
            }
            descTextView.setText(desc);
            nameTextView.setText(item.getLogisname());
            // A null or blank credit score shows as "0".
            String creditScore = item.getCreditscore();
            if (creditScore == null || creditScore.trim().equalsIgnoreCase("")) {
                creditScore = "0";
            }
            creditsTextView.setText(creditScore);
            // Removes ",市辖区" and ",县" with their commas, then every other comma, so "上海市,市辖区,浦东新区"
            // becomes "上海市浦东新区" and "浙江省,杭州市,西湖区" becomes "浙江省杭州市西湖区". The line is hidden when the
            // result is empty or only spaces.
            String fromaddressstr = item.getFromaddr() != null ? item.getFromaddr() : "";
            fromaddressstr = fromaddressstr.replace(",市辖区", "").replace(",县","").replace(",","");
            if(fromaddressstr==null||fromaddressstr.trim().equalsIgnoreCase("")){
                fromaddress.setVisibility(View.GONE);
            }else {
                fromaddress.setVisibility(View.VISIBLE);
                fromaddress.setText("发货地址: "+fromaddressstr);
            }
        }
        telephoneImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onTelephoneClick(helper.getAdapterPosition());
                }
            }
        });
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the rows are laid out again after a change has no position (-1)
                // and is not taken.
                if (mOnClickListener != null && helper.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mOnClickListener.onDeleteClick(helper.getAdapterPosition());
                    // The listener is told before the flag flips, so it still sees the old state;
                    // the full redraw then gives this row's icon its new image.
                    Boolean isSelected = selectList.get(helper.getAdapterPosition());
                    selectList.set(helper.getAdapterPosition(), !isSelected);
                    notifyDataSetChanged();
                }
            }
        });
        itemLlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onDetailClick(helper.getAdapterPosition());
                }
            }
        });
        avatarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onAvatarClick(helper.getAdapterPosition());
                }
            }
        });
        // In delete mode the icon shows the on or off image from this row's flag; otherwise it is
        // hidden and takes no room.
        if (canDelete&&selectList.size()>0) {
            deleteImageView.setVisibility(View.VISIBLE);
            if (selectList.get(helper.getAdapterPosition())) {
                deleteImageView.setImageResource(R.drawable.ic_button_delete_on);
            } else {
                deleteImageView.setImageResource(R.drawable.ic_button_delete_off);
            }
        } else {
            deleteImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Only one listener is kept: a later call replaces it, and with null every row tap does
     * nothing.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Callbacks for the four tappable parts of a row, each given the adapter position of the
     * tapped row.
     */
    public interface OnClickListener {
        void onTelephoneClick(int position);
        void onDetailClick(int position);
        void onAvatarClick(int position);
        void onDeleteClick(int position);
    }
}
