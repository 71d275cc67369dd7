/*
 * Lists deliveries that match one saved subscription route and lets the user cancel that
 * subscription. onCreate wires views and listeners, then reads the subscription id, from and to
 * addresses and car type from the launching intent. It then loads the list and builds the header
 * title from those addresses. GetDeliverList sends the addresses and car type as filters, always
 * asks for page 0 and replaces deliverList, which the adapter displays; reaching the end of the
 * list fetches nothing more. Cancelling deletes the subscription by id, posts a SubscribeEvent for
 * listeners such as MySubscribeActivity and closes this screen a second later.
 */
package com.welvoria.apps.android.delivery.ui.find;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.bean.ImageInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.adapter.DeliverAdapter;
import com.welvoria.apps.android.delivery.model.CommonInfo;
import com.welvoria.apps.android.delivery.model.deliver.DeliverInfo;
import com.welvoria.apps.android.delivery.model.deliver.DeliverListInfo;
import com.welvoria.apps.android.delivery.model.eventbus.SubscribeEvent;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.ui.deliver.DeliverDetailActivity;
import com.welvoria.apps.android.delivery.utils.ToastUtils;
import com.welvoria.apps.android.delivery.view.CustomLoadingDialog;
import com.welvoria.apps.android.delivery.view.DropdownButton;
import com.welvoria.apps.android.delivery.view.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 已订阅线路
 */
public class SubscribeResultActivity extends Activity {
    private HeaderView headerView;
    private DropdownButton btnSort1;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    //搜索项
    private String id;
    /**
     * Filled from the intent in onCreate, together with id above. The addresses are
     * comma-separated parts used both as request filters and for the title, and id is what the
     * header's right view cancels.
     */
    private String selectFromAddress;
    private String selectToAddress;
    private String selectCarType;

    private DeliverAdapter mAdapter;
    private List<DeliverInfo> deliverList = new ArrayList<>();
    private int mPage = 0;
    /**
     * Page size sent as "rows"; since only page 0 is ever requested, at most this many entries are
     * asked for.
     */
    private int mCount = 10;

    private CustomLoadingDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_result);

        setView();

        // Listeners and the adapter are set up before setData, because GetDeliverList's
        // onPostExecute calls setNewData on mAdapter.
        setEvent();

        Intent intent = getIntent();
        // Without an intent nothing is loaded and the title stays unset.
        if (intent != null) {
            id = intent.getStringExtra("id");
            selectFromAddress = intent.getStringExtra("fromAddress");
            selectToAddress = intent.getStringExtra("toAddress");
            selectCarType = intent.getStringExtra("carType");

            setData();

            showTitle();
        }
    }

    /**
     * 设置标题
     */
    private void showTitle() {
        // Each address is split on commas. With three or more parts, the second and third are
        // joined, unless the second equals one of the two literals below, in which case the first
        // and third are joined. Two parts give the second, and one part is used as is. Example:
        // "A,B,C" gives "BC", "A,B" gives "B", and a null address becomes "" and contributes
        // nothing.
        String fromAddress = selectFromAddress == null ? "" : selectFromAddress;
        final String[] fromAddrArg = fromAddress.split(",");
        String fromAddrStr = "";
        if (fromAddrArg.length >= 3) {
            if (!fromAddrArg[1].equalsIgnoreCase("市辖区") && !fromAddrArg[1].equalsIgnoreCase("县")) {
                fromAddrStr = fromAddrArg[1] + fromAddrArg[2];
            } else {
                fromAddrStr = fromAddrArg[0] + fromAddrArg[2];
            }
        } else if (fromAddrArg.length == 2) {
            fromAddrStr = fromAddrStr + fromAddrArg[1];
        } else {
            fromAddrStr = fromAddrStr + fromAddrArg[0];
        }
        fromAddrStr = fromAddrStr + " --> ";

        // Same rule as the from address; the two results are joined with " --> ", so "A,B,C" and
        // "D,E,F" show "BC --> EF".
        String toAddress = selectToAddress == null ? "" : selectToAddress;
        final String[] toAddressArg = toAddress.split(",");
        String toAddressStr = "";
        if (toAddressArg.length >= 3) {
            if (!toAddressArg[1].equalsIgnoreCase("市辖区") && !toAddressArg[1].equalsIgnoreCase("县")) {
                toAddressStr = toAddressArg[1] + toAddressArg[2];
            } else {
                toAddressStr = toAddressArg[0] + toAddressArg[2];
            }
        } else if (toAddressArg.length == 2) {
            toAddressStr = toAddressStr + toAddressArg[1];
        } else {
            toAddressStr = toAddressStr + toAddressArg[0];
        }

        String middleStr = fromAddrStr + toAddressStr;
        headerView.setMidText(middleStr);

        // Car type parts are shown space-separated; the button is disabled, so it only displays
        // the subscription's filter.
        String carTypeStr = selectCarType == null ? "" : selectCarType.replace(",", " ");
        btnSort1.setText(carTypeStr);
        btnSort1.setEnabled(false);
    }

    /**
     * 关联控件
     */
    private void setView() {
        headerView = (HeaderView) findViewById(R.id.headerView4SubscribeResult);
        btnSort1 = (DropdownButton) findViewById(R.id.btnSort14SubscribeResult);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout4SubscribeResult);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView4SubscribeResult);
    }

    /**
     * 设置事件
     */
    private void setEvent() {
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right header view cancels this subscription; with no id from the intent, only a
        // toast is shown.
        headerView.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id != null) {
                    String [] params = {id};
                    new DeleteSubscribeInfo().execute(params);
                } else {
                    ToastUtils.show(SubscribeResultActivity.this, "撤销记录ID为空", Toast.LENGTH_SHORT);
                }
            }
        });

        btnSort1.setOnClickListener(onCarTypeClickListener);

        // 设置下拉进度条的颜色变化
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_layout_blue, R.color.swipe_refresh_layout_red, R.color.swipe_refresh_layout_green);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DeliverAdapter(this, deliverList);
        mRecyclerView.setAdapter(mAdapter);

        //为RecyclerView添加条目间的分隔线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(SubscribeResultActivity.this, R.drawable.item_divider_logistics));
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setData();
            }
        });

        // mPage is advanced, but addMoreData ends load-more at once, so the list never grows past
        // the first response.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPage++;
                addMoreData();
            }
        }, mRecyclerView);

        mAdapter.setOnClickListener(new DeliverAdapter.OnClickListener() {
            @Override
            public void onDetailClick(int position) {
                Intent intent = new Intent(SubscribeResultActivity.this, DeliverDetailActivity.class);
                // position indexes deliverList, the list the adapter displays; the delivery id
                // goes to the detail screen as "deliverId".
                intent.putExtra("deliverId", deliverList.get(position).getId());
                startActivity(intent);
            }

            @Override
            public void onDeleteClick(int position) {

            }

            @Override
            public void onTelephoneClick(int position) {
                ToastUtils.showShort(SubscribeResultActivity.this, "电话点击事件");
            }

            @Override
            public void onAvatarClick(int position) {
                // A null, empty or whitespace-only portrait URL gets a toast instead of the
                // preview.
                String avatar = deliverList.get(position).getMemberportrait();
                if (avatar == null || avatar.trim().equalsIgnoreCase("")) {
                    ToastUtils.show(SubscribeResultActivity.this, "暂无用户头像", Toast.LENGTH_SHORT);
                } else {
                    List<ImageInfo> imgList = new ArrayList<ImageInfo>();
                    ImageInfo imageInfo = new ImageInfo();
                    // The same URL serves as both original and thumbnail for the single-image
                    // preview.
                    imageInfo.setOriginUrl(avatar);
                    imageInfo.setThumbnailUrl(avatar);
                    imgList.add(imageInfo);
                    ImagePreview.getInstance()
                            .setContext(SubscribeResultActivity.this)
                            .setImageInfoList(imgList)
                            .start();
                }
            }
        });
    }

    /**
     * Attached to btnSort1, which showTitle disables, so taps on the button do not reach it.
     */
    private View.OnClickListener onCarTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private void setData() {
        // Always requests page "0" with mCount rows; the list itself is cleared in
        // GetDeliverList.onPreExecute rather than here.
        mPage = 0;

        String[] params = {String.valueOf(0), String.valueOf(mCount)};
        new GetDeliverList().execute(params);
    }

    private void addMoreData() {
        // Ends paging without a request: the adapter is handed the current list again and told
        // there is nothing more.
        mAdapter.setNewData(deliverList);
        mAdapter.loadMoreEnd(true);
    }

    /**
     * 获取发货列表
     */
    class GetDeliverList extends AsyncTask<String, Void, DeliverListInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clearing here, on the main thread before the request starts, makes each fetch
            // replace the list; if the request fails, the list stays empty.
            deliverList.clear();

            // Shared with DeleteSubscribeInfo; whichever task finishes dismisses the dialog and
            // nulls the field, so it is recreated on next use.
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(SubscribeResultActivity.this);
            }
            mProgressDialog.setMessage("正在获取信息...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(DeliverListInfo deliverListInfo) {
            super.onPostExecute(deliverListInfo);

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // A null response or null data leaves the cleared list empty, and the adapter is still
            // refreshed below.
            if (deliverListInfo != null && deliverListInfo.getData() != null) {
                deliverList.addAll(deliverListInfo.getData());
            }

            mAdapter.setNewData(deliverList);
            // Stops the pull-to-refresh spinner in every case.
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        protected DeliverListInfo doInBackground(String... params) {
            Map<String, String> paramsMap = new HashMap<>();

            String page = params[0];
            String rows = params[1];
            paramsMap.put("page", page);
            paramsMap.put("rows", rows);

            // Each filter is sent only when the intent supplied it; a missing extra leaves that
            // field unfiltered.
            if (selectFromAddress != null) {
                paramsMap.put("fromaddr", selectFromAddress);
            }
            if (selectToAddress != null) {
                paramsMap.put("toaddr", selectToAddress);
            }
            if (selectCarType != null) {
                paramsMap.put("cartypename", selectCarType);
            }

            // Sent with this fixed value on every request.
            paramsMap.put("sendgoodstype", "0");

            return AppService.getInstance().getDeliverList(paramsMap);
        }
    }

    /**
     * 撤销订阅
     */
    class DeleteSubscribeInfo extends AsyncTask<String, Void, CommonInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(SubscribeResultActivity.this);
            }
            mProgressDialog.setMessage("正在撤销订阅记录...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(CommonInfo commonInfo) {
            super.onPostExecute(commonInfo);

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // On a null result the dialog closes and the screen stays open with no message.
            if (commonInfo != null) {
                ToastUtils.show(SubscribeResultActivity.this, "撤销订阅成功", Toast.LENGTH_SHORT);
                // Posted before finishing, so a registered MySubscribeActivity reloads its list on
                // the main thread.
                EventBus.getDefault().post(new SubscribeEvent());
                // The Handler is created in onPostExecute, which runs on the main thread, so
                // finish runs there 1000 ms after the toast appears.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        }

        @Override
        protected CommonInfo doInBackground(String... params) {
            Map<String, String> paramsMap = new HashMap<>();
            // Only the single id from the intent is sent, and the service result is returned
            // unchanged.
            paramsMap.put("id", params[0]);

            return AppService.getInstance().deleteSubscribeInfo(paramsMap);
        }
    }
}
