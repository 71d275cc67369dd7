/*
 * Shows the current user's route subscriptions as a paged list and lets them open or cancel
 * entries. onCreate wires the views, registers with EventBus and loads page 0. Pull-to-refresh, a
 * SubscribeEvent or a finished delete all go through setData, which empties the shared list and
 * fetches again. Scrolling to the end raises mPage and appends the next page. subscribeList is the
 * one list the adapter displays, and both background tasks reuse the single mProgressDialog field,
 * dismissing and nulling it when they finish. The delete button toggles a selection mode in the
 * adapter and, once entries are picked, removes them one id at a time.
 */
package com.welvoria.apps.android.delivery.ui.find;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.adapter.SubscribeAdapter;
import com.welvoria.apps.android.delivery.model.CommonInfo;
import com.welvoria.apps.android.delivery.model.deliver.SubscribeInfo;
import com.welvoria.apps.android.delivery.model.deliver.SubscribeListInfo;
import com.welvoria.apps.android.delivery.model.eventbus.SubscribeEvent;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.utils.ToastUtils;
import com.welvoria.apps.android.delivery.view.CustomLoadingDialog;
import com.welvoria.apps.android.delivery.view.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的订阅
 */
public class MySubscribeActivity extends Activity {
    private HeaderView headerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private Button btnDelete;

    private SubscribeAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter and reused by every fetch: setData clears it
     * and each page result is appended to it.
     */
    private List<SubscribeInfo> subscribeList = new ArrayList<>();
    /**
     * Zero-based page index sent as "page"; it is reset to 0 on every full reload and raised by
     * one per load-more request.
     */
    private int mPage = 0;
    /**
     * Page size sent as "rows"; a returned page with fewer items than this is treated as the last
     * one.
     */
    private int mCount = 10;

    private CustomLoadingDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_list);

        setView();

        // Registered before the first load, so a SubscribeEvent posted while this screen exists
        // triggers a reload; onDestroy undoes it.
        EventBus.getDefault().register(this);

        setEvent();

        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 关联控件
     */
    private void setView() {
        headerView = (HeaderView) findViewById(R.id.headerView4SubscribeList);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout4SubscribeList);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView4SubscribeList);
        btnDelete = (Button) findViewById(R.id.btnDelete4SubscribeList);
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

        headerView.getRightIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySubscribeActivity.this, AddSubscribeActivity.class);
                startActivity(intent);
            }
        });

        // 设置下拉进度条的颜色变化
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_layout_blue, R.color.swipe_refresh_layout_red, R.color.swipe_refresh_layout_green);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before loadData runs, because setData calls setNewData on it.
        mAdapter = new SubscribeAdapter(this, subscribeList);
        mRecyclerView.setAdapter(mAdapter);

        //为RecyclerView添加条目间的分隔线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(MySubscribeActivity.this, R.drawable.item_divider_logistics));
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setData();
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Moves to the next page before fetching; that result is appended rather than
                // replacing the list.
                mPage++;
                addMoreData();
            }
        }, mRecyclerView);

        mAdapter.setOnClickListener(new SubscribeAdapter.OnClickListener() {
            @Override
            public void onDetailClick(int position) {
                // position indexes subscribeList, which is the list the adapter shows.
                SubscribeInfo subscribeInfo = subscribeList.get(position);
                String fromAddr = subscribeInfo.getStartname();
                String toAddr = subscribeInfo.getEndname();

                Intent intent = new Intent(MySubscribeActivity.this, SubscribeResultActivity.class);
                // If a SubscribeResultActivity is already in the task, the activities above it are
                // closed instead of another copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("id", subscribeInfo.getId());
                intent.putExtra("fromAddress", fromAddr);
                intent.putExtra("toAddress", toAddr);
                intent.putExtra("carType", subscribeInfo.getCartypename());

                startActivity(intent);
            }

            @Override
            public void onDeleteClick(int position) {

            }
        });

        btnDelete.setOnClickListener(onDeleteClickListener);
    }

    /**
     * 删除按钮
     */
    private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The first click enters selection mode. In selection mode, a click with nothing
            // selected leaves the mode, and a click with selections starts the delete.
            if (mAdapter.isCanDelete()) {
                List<Integer> selectIndexList = mAdapter.getSelectIndexList();
                if (selectIndexList.size() > 0) {
                    // Builds a comma-separated id string: picked entries with ids 12 and 15 give
                    // ",12,15", and the substring below drops the leading comma to give "12,15".
                    // The size check above guarantees at least one id here.
                    String ids = "";
                    for (Integer position : selectIndexList) {
                        SubscribeInfo subscribeInfo = mAdapter.getData().get(position);
                        ids += "," + subscribeInfo.getId();
                    }

                    ids = ids.substring(1, ids.length());

                    String[] params = {ids};
                    new DeleteSubscribeInfo().execute(params);
                } else {
                    mAdapter.setCanDelete(false);
                }
            } else {
                mAdapter.setCanDelete(true);
            }
        }
    };

    /**
     * 订阅变更后刷新列表
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeUploaded(SubscribeEvent event) {
        // Runs on the main thread; SubscribeResultActivity posts this event after cancelling a
        // subscription, so the list is reloaded from page 0.
        setData();
    }

    private void loadData() {
        setData();
    }

    private void setData() {
        // Resets paging and empties the displayed list before the request, so the fetched first
        // page replaces the old entries instead of extending them.
        mPage = 0;
        subscribeList.clear();
        mAdapter.setNewData(subscribeList);
        String[] params = new String[]{String.valueOf(mPage), String.valueOf(mCount)};
        new GetSubscribeList().execute(params);
    }

    private void addMoreData() {
        // Uses mPage as already advanced by the load-more listener.
        String[] params = new String[]{String.valueOf(mPage), String.valueOf(mCount)};
        new GetSubscribeList().execute(params);
    }

    /**
     * 获取订阅列表
     */
    class GetSubscribeList extends AsyncTask<String, Void, SubscribeListInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Created on demand because onPostExecute of either task dismisses the dialog and
            // clears the field.
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(MySubscribeActivity.this);
            }
            mProgressDialog.setMessage("正在获取订阅信息...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(SubscribeListInfo subscribeListInfo) {
            super.onPostExecute(subscribeListInfo);

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            if (subscribeListInfo != null && subscribeListInfo.getData() != null) {
                // Appends; on a full reload the list was cleared in setData, so it then holds page
                // 0 only.
                subscribeList.addAll(subscribeListInfo.getData());
                mAdapter.setNewData(subscribeList);
                // A short page ends paging: 7 items with mCount 10 calls loadMoreEnd, while
                // exactly 10 calls loadMoreComplete so another page can be requested.
                if (subscribeListInfo.getData().size() < mCount) {
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.loadMoreComplete();
                }
            } else {
                // A null response or null data keeps the current list and stops further load-more
                // requests.
                mAdapter.setNewData(subscribeList);
                mAdapter.loadMoreEnd(true);
            }
            // Clears the pull-to-refresh spinner whether or not the request succeeded.
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        protected SubscribeListInfo doInBackground(String... params) {
            Map<String, String> paramsMap = new HashMap<>();
            String page = params[0];
            String rows = params[1];

            paramsMap.put("page", page);
            paramsMap.put("rows", rows);

            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            // The username filter is sent only when SystemContext holds a user with a username;
            // otherwise the request carries paging alone.
            if (userInfo != null && userInfo.getUsername() != null) {
                paramsMap.put("username", userInfo.getUsername());
            }

            return AppService.getInstance().getSubscribeList(paramsMap);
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
                mProgressDialog = new CustomLoadingDialog(MySubscribeActivity.this);
            }
            mProgressDialog.setMessage("正在撤销订阅路线...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(CommonInfo commonInfo) {
            super.onPostExecute(commonInfo);

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // A null result means no delete returned a response; selection mode then stays on and
            // the list is not reloaded.
            if (commonInfo != null) {
                ToastUtils.show(MySubscribeActivity.this, "撤销发货成功", Toast.LENGTH_SHORT);
                // Leaves selection mode, then reloads from page 0 so the removed entries drop out
                // of the list.
                mAdapter.setCanDelete(false);
                setData();
            }
        }

        @Override
        protected CommonInfo doInBackground(String... params) {
            CommonInfo commonInfo = null;

            // The joined string built by the delete button is split back into ids, giving one
            // request per id.
            String[] ids = params[0].split(",");

            for (String id : ids) {
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("id", id);

                // 保留最后一个成功的结果
                CommonInfo result = AppService.getInstance().deleteSubscribeInfo(paramsMap);
                // Because only non-null results overwrite commonInfo, the task returns non-null if
                // at least one request returned a result, and null only when every request
                // returned null.
                if (result != null) {
                    commonInfo = result;
                }
            }

            return commonInfo;
        }
    }
}
