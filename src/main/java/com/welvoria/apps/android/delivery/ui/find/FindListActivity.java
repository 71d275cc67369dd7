/*
 * Shows a paged list of records fetched through AppService in a RecyclerView with pull-to-refresh.
 * onCreate binds the views, then wires the listeners and the adapter, then starts the first fetch.
 * setData resets the page and runs GetFindList, which empties the shared findList and shows a
 * loading dialog. The background step then queries with page, rows and an optional username, and
 * the result is appended on the main thread. findList is the very list handed to FindAdapter, so
 * whatever it holds is what the rows show. Tapping a row opens FindDetailActivity with that row's
 * id.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.adapter.FindAdapter;
import com.welvoria.apps.android.delivery.model.find.FindInfo;
import com.welvoria.apps.android.delivery.model.find.FindListInfo;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.utils.ToastUtils;
import com.welvoria.apps.android.delivery.view.CustomLoadingDialog;
import com.welvoria.apps.android.delivery.view.DropdownButton;
import com.welvoria.apps.android.delivery.view.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindListActivity extends Activity {
    private HeaderView headerView;
    private DropdownButton btnSort1, btnSort2, btnSort3;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * The same list object is given to mAdapter and passed to setNewData, and it is changed only
     * on the main thread (onPreExecute, onPostExecute).
     */
    private List<FindInfo> findList = new ArrayList<>();
    private FindAdapter mAdapter;
    private CustomLoadingDialog mProgressDialog;
    /**
     * Zero-based page index sent as "page": setData resets it to 0 and load-more increments it.
     */
    private int mPage = 0;
    /**
     * Rows per page, sent as "rows".
     */
    private int mCount = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_list);
        // Order matters: setEvent dereferences the views bound here, and loadData must come last
        // because GetFindList.onPreExecute calls mAdapter, which setEvent creates.
        setView();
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
        // A fetch still running must not leave its dialog on this screen's gone window.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void setView() {
        headerView = (HeaderView) findViewById(R.id.headerView4FindList);
        btnSort1 = (DropdownButton) findViewById(R.id.btnSort14FindList);
        btnSort2 = (DropdownButton) findViewById(R.id.btnSort24FindList);
        btnSort2 = (DropdownButton) findViewById(R.id.btnSort34FindList);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout4FindList);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView4FindList);
    }

    private void setEvent() {
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_layout_blue, R.color.swipe_refresh_layout_red, R.color.swipe_refresh_layout_green);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds findList itself rather than a copy, so row positions index straight
        // into findList.
        mAdapter = new FindAdapter(this, findList);
        mRecyclerView.setAdapter(mAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.item_divider_logistics));
        mRecyclerView.addItemDecoration(itemDecoration);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always restarts from the first page, because setData resets mPage.
                setData();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is bumped before addMoreData, so the first load-more makes mPage 1.
                mPage++;
                addMoreData();
            }
        }, mRecyclerView);
        mAdapter.setOnClickListener(new FindAdapter.OnClickListener() {
            @Override
            public void onDetailClick(int position) {
                Intent intent = new Intent(FindListActivity.this, FindDetailActivity.class);
                // The position is valid for findList because the adapter displays that same list.
                intent.putExtra("findId", findList.get(position).getId());
                startActivity(intent);
            }

            @Override
            public void onTelephoneClick(int position) {
                ToastUtils.showShort(FindListActivity.this, "电话点击事件");
            }
        });

    }


    private void loadData() {
        setData();
    }

    private void setData() {
        // With the defaults this builds {"0", "10"}, which doInBackground reads as page and rows
        // in that order.
        mPage = 0;
        String[] params = {String.valueOf(mPage), String.valueOf(mCount)};
        new GetFindList().execute(params);
    }

    private void addMoreData() {
        // No request is made here: the adapter is handed the current list again, and
        // loadMoreEnd(true) tells it there is nothing more to load, with the end footer hidden.
        mAdapter.setNewData(findList);
        mAdapter.loadMoreEnd(true);

    }


    class GetFindList extends AsyncTask<String, Void, FindListInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing before the fetch makes a refresh replace the rows rather than append to
            // them, and setNewData shows the empty list while loading.
            findList.clear();
            mAdapter.setNewData(findList);
            // The dialog is reused if one exists; onPostExecute and onDestroy null it after
            // dismissing.
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(FindListActivity.this);
            }
            mProgressDialog.setMessage("正在获取信息...");
            mProgressDialog.show();

        }

        @Override
        protected void onPostExecute(FindListInfo result) {
            super.onPostExecute(result);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // A null result, or null data, leaves the list empty, since it was already cleared in
            // onPreExecute.
            if (result != null && result.getData() != null) {
                findList.addAll(result.getData());
                mAdapter.setNewData(findList);
            }
            // This runs whether or not data arrived, so the pull-to-refresh spinner always stops.
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        protected FindListInfo doInBackground(String... params) {
            Map<String, String> map = new HashMap<>();
            String page = params[0];
            String rows = params[1];
            map.put("page", page);
            map.put("rows", rows);
            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            String username = userInfo == null ? null : userInfo.getUsername();
            // The username is added only when it is non-blank after trimming; otherwise the
            // request carries only page and rows.
            if (username != null && !username.trim().equalsIgnoreCase("")) {
                map.put("username", username);
            }
            return AppService.getInstance().getFindList(map);
        }
    }

}
