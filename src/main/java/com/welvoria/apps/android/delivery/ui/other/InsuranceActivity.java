/*
 * Lists insurance companies fetched from AppService in a three-column grid and returns the tapped
 * one to the caller. Opening the screen and each pull-to-refresh run GetInsuranceList. The task
 * empties the list, shows a loading dialog, fetches in the background, and refills the list that
 * the adapter shares. Tapping an item returns its id and label as insuranceId and insuranceName
 * with RESULT_OK and closes the screen.
 */
package com.welvoria.apps.android.delivery.ui.other;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.adapter.InsuranceAdapter;
import com.welvoria.apps.android.delivery.model.other.DictionaryInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.view.CustomLoadingDialog;
import com.welvoria.apps.android.delivery.view.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InsuranceActivity extends Activity {
    /**
     * The activity owns this list and gives it to the adapter. It is cleared and refilled only on
     * the main thread, in the task's pre- and post-execute steps.
     */
    private List<DictionaryInfo> mInsuranceList = new ArrayList<>();

    private HeaderView headerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private CustomLoadingDialog mProgressDialog;

    private InsuranceAdapter mAdapter;
    /**
     * Paging state: setData resets mPage to 0 and passes mCount, 20, as the task's second
     * parameter.
     */
    private int mPage = 0;
    private int mCount = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);

        setView();

        // setEvent creates the adapter that GetInsuranceList notifies in onPreExecute, so it must
        // run before loadData.
        setEvent();

        loadData();
    }

    /**
     * 设置视图
     */
    private void setView() {
        headerView = (HeaderView) findViewById(R.id.headerView4Insurance);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout4Insurance);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView4Insurance);
    }

    /**
     * 设置事件
     */
    private void setEvent() {
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_layout_blue, R.color.swipe_refresh_layout_red, R.color.swipe_refresh_layout_green);

        int numColumns = 3;
        GridLayoutManager layoutManager = new GridLayoutManager(this, numColumns);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new InsuranceAdapter(this, mInsuranceList);
        mRecyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setData();
            }
        });

        // Each load-more request is answered at once by ending loading, so the grid never asks for
        // a second page.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //模拟没有更多
                mAdapter.loadMoreEnd(true);
                //加载更多不需要刷新
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, mRecyclerView);

        mAdapter.setOnClickListener(new InsuranceAdapter.OnClickListener() {
            @Override
            public void onDetailClick(int position) {
                // The position indexes mInsuranceList, the same list the adapter displays.
                DictionaryInfo info = mInsuranceList.get(position);

                Intent intent = new Intent();
                intent.putExtra("insuranceId", info.getId());
                intent.putExtra("insuranceName", info.getLabel());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        setData();
    }

    private void setData() {
        mPage = 0;
        // The page parameter is always "0" here, because each refresh starts again from the first
        // page.
        String[] params = new String[]{String.valueOf(0), String.valueOf(mCount)};
        GetInsuranceList getInsuranceList = new GetInsuranceList();
        getInsuranceList.execute(params);
    }

    class GetInsuranceList extends AsyncTask<String, Void, List<DictionaryInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Cleared on the main thread before the request, and the grid is told. If the request
            // returns null, the list stays empty.
            mInsuranceList.clear();
            mAdapter.notifyDataSetChanged();

            // The dialog is created on demand and set back to null in onPostExecute, so each load
            // gets a new one.
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(InsuranceActivity.this);
            }
            mProgressDialog.setMessage("正在获取信息...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(List<DictionaryInfo> result) {
            super.onPostExecute(result);

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // A null result leaves the list empty. In every case the refresh spinner is stopped,
            // so a failed pull does not keep spinning.
            if (result != null) {
                mInsuranceList.addAll(result);
                mAdapter.setNewData(mInsuranceList);
            }

            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        protected List<DictionaryInfo> doInBackground(String... params) {
            Map<String, String> parameters = new HashMap<>();
            return AppService.getInstance().getInsuranceCompanyList(parameters);
        }
    }
}
