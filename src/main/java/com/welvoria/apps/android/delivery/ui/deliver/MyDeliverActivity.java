/*
 * Shows the signed-in user's deliver records in a paged list with pull-to-refresh, and lets the
 * user open a record's detail, call its sender, preview the sender's avatar and delete selected
 * records. onCreate binds the views, wires the listeners, then loads page 0. GetDeliverList
 * fetches one page in the background and appends it to deliverList, which is the same list the
 * adapter shows. mPage tracks which page to ask for next. DeleteDeliverInfo removes the chosen ids
 * one request at a time, then posts a DeliverEvent and reloads from page 0; both tasks share the
 * one mProgressDialog field.
 */
package com.welvoria.apps.android.delivery.ui.deliver;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.bean.ImageInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.adapter.DeliverAdapter;
import com.welvoria.apps.android.delivery.model.CommonInfo;
import com.welvoria.apps.android.delivery.model.deliver.DeliverInfo;
import com.welvoria.apps.android.delivery.model.deliver.DeliverListInfo;
import com.welvoria.apps.android.delivery.model.eventbus.DeliverEvent;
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

public class MyDeliverActivity extends Activity {

    private HeaderView headerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private DeliverAdapter mAdapter;
    /**
     * The adapter is built on this exact list, so clearing or appending here changes what it shows
     * after the next setNewData call.
     */
    private List<DeliverInfo> deliverList = new ArrayList<DeliverInfo>();
    private Button btnDelete;
    private CustomLoadingDialog mProgressDialog;
    /**
     * Zero-based page index sent as "page". setData resets it to 0 and only the load-more listener
     * increments it.
     */
    private int mPage = 0;
    /**
     * Page size sent as "rows". It is also the threshold that marks the last page in
     * GetDeliverList.onPostExecute.
     */
    private int mCount = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_list);
        // The order matters: setEvent dereferences the views found by setView. setEvent also
        // creates mAdapter, which setData needs, so loadData must run last.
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
    }

    private void setView() {
        headerView = (HeaderView) findViewById(R.id.headerView4MyDeliver);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout4MyDeliver);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView4MyDeliver);
        btnDelete = (Button) findViewById(R.id.btnDelete4MyDeliver);
    }

    private void setEvent() {
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerView.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.swipe_refresh_layout_blue, R.color.swipe_refresh_layout_red,
                R.color.swipe_refresh_layout_green);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Hands the adapter the shared deliverList rather than a copy made here.
        mAdapter = new DeliverAdapter(this, deliverList);
        mRecyclerView.setAdapter(mAdapter);
        DividerItemDecoration dividerLine = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.item_divider_logistics);
        dividerLine.setDrawable(drawable);
        mRecyclerView.addItemDecoration(dividerLine);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts from page 0. The spinner is stopped in
                // GetDeliverList.onPostExecute.
                setData();
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // mPage is advanced before the request, so after page 0 the pages fetched are 1, 2
                // and so on.
                mPage++;
                loadMoreData();
            }
        }, mRecyclerView);

        mAdapter.setOnClickListener(new DeliverAdapter.OnClickListener() {
            @Override
            public void onDetailClick(int position) {
                Intent intent = new Intent(MyDeliverActivity.this, DeliverDetailActivity.class);
                // position indexes deliverList, which is the list the adapter displays.
                DeliverInfo deliverInfo = deliverList.get(position);
                intent.putExtra("deliverId", deliverInfo.getId());
                UserInfo userInfo = SystemContext.getInstance().getUserInfo();
                // isMine is "1" only when a logged-in username matches the record's username,
                // ignoring case. With no user, no username or a different name, it is "0".
                if (userInfo != null && userInfo.getUsername() != null && userInfo.getUsername().equalsIgnoreCase(deliverInfo.getUsername())) {
                    intent.putExtra("isMine", "1");
                } else {
                    intent.putExtra("isMine", "0");
                }
                startActivity(intent);
            }
            @Override
            public void onTelephoneClick(int position) {
                String phone = deliverList.get(position).getFromphone();
                // A null phone number does nothing; no call or permission request is made.
                if (phone != null) {
                    callPhone(phone);
                }
            }

            @Override
            public void onAvatarClick(int position) {
                String portraitUrl = deliverList.get(position).getMemberportrait();
                // A null, empty or whitespace-only URL shows a toast instead of opening the
                // preview.
                if (portraitUrl == null || portraitUrl.trim().equalsIgnoreCase("")) {
                    ToastUtils.show(MyDeliverActivity.this, "暂无用户头像", Toast.LENGTH_SHORT);
                    return;
                }
                // The preview gets a single image, with the same URL used as both the origin and
                // the thumbnail.
                List<ImageInfo> list = new ArrayList<>();
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setOriginUrl(portraitUrl);
                imageInfo.setThumbnailUrl(portraitUrl);
                list.add(imageInfo);
                ImagePreview.getInstance().setContext(MyDeliverActivity.this).setImageInfoList(list).start();
            }

            @Override
            public void onDeleteClick(int position) {

            }
        });
        btnDelete.setOnClickListener(onDeleteClickListener);
    }

    /**
     * Works as a two-step toggle. The first click turns on selection mode. A later click deletes
     * the selected rows if any are selected, or leaves selection mode if none are.
     */
    private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mAdapter.isCanDelete()) {
                // btnDelete已处于显示选择框的状态
                List<Integer> selectList = mAdapter.getSelectIndexList();
                if (selectList.size() > 0) {
                    String idsStr = "";
                    // Builds a comma list with a leading comma. For example, selected ids 5 and 9
                    // give ",5,9", and substring(1) turns that into "5,9". The size check above
                    // guarantees there is a leading comma to strip.
                    for (Integer index : selectList) {
                        // The selected indices are positions in the adapter's data, which is
                        // deliverList.
                        DeliverInfo selectInfo = mAdapter.getData().get(index);
                        idsStr += ",";
                        idsStr += selectInfo.getId();
                    }
                    idsStr = idsStr.substring(1, idsStr.length());
                    //将指定数据删除
                    String[] params = {idsStr};
                    new DeleteDeliverInfo().execute(params);
                } else {
                    mAdapter.setCanDelete(false);
                }
            } else {
                mAdapter.setCanDelete(true);
            }
        }
    };

    /**
     * Without the CALL_PHONE permission, no call is placed on this tap. If Android says a
     * rationale should be shown, the user is sent to this app's settings screen; otherwise the
     * permission is requested with request code 1.
     */
    private void callPhone(String phone) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)){
                ToastUtils.show(this, "请授权！", Toast.LENGTH_LONG);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                        1);
            }
        } else {
            //具有拨打电话的权限
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            // ACTION_CALL places the call directly instead of opening the dialer, which is why the
            // permission check above is needed.
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }
    private void loadData() {
        setData();
    }

    /**
     * Clears the rows and pushes the empty list to the adapter first, so old rows disappear while
     * the request runs. It then resets paging to page 0.
     */
    private void setData() {
        deliverList.clear();
        mAdapter.setNewData(deliverList);
        mPage = 0;
        String[] params = {String.valueOf(mPage), String.valueOf(mCount)};
        new GetDeliverList().execute(params);
    }

    private void loadMoreData() {
        // Uses the current mPage, which the load-more listener has already advanced.
        String[] params = {String.valueOf(mPage), String.valueOf(mCount)};
        new GetDeliverList().execute(params);
    }

    // inner class for async task
    class GetDeliverList extends AsyncTask<String, Void, DeliverListInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses an existing dialog if one is still set, otherwise creates one.
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(MyDeliverActivity.this);
            }
            mProgressDialog.setMessage("正在获取信息...");
            mProgressDialog.show();
        }

        @Override
        protected DeliverListInfo doInBackground(String... params) {
            Map<String, String> queryMap = new HashMap<>();
            String page = params[0];
            String rows = params[1];
            queryMap.put("page", page);
            queryMap.put("rows", rows);
            // 获取用户信息
            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            if (userInfo != null && userInfo.getUsername() != null) {
                // The username filter is added only when a logged-in username exists; without one,
                // the query is sent without it.
                queryMap.put("username", userInfo.getUsername());
            }
            // sendgoodstype is always sent as "0" from this screen.
            queryMap.put("sendgoodstype", "0");
            return AppService.getInstance().getDeliverList(queryMap);
        }

        @Override
        protected void onPostExecute(DeliverListInfo result) {
            super.onPostExecute(result);
            if (mProgressDialog != null) {
                // Dismissing the dialog and clearing the field means the next task creates a fresh
                // dialog.
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            if(result != null && result.getData() != null) {
                // Appends rather than replaces. Refresh gets a clean list only because setData
                // cleared it before the request.
                deliverList.addAll(result.getData());
                mAdapter.setNewData(deliverList);
                // A page shorter than mCount means there is nothing more to load. For example, 7
                // rows with mCount 10 ends load-more. Only the load-more request advances mPage.
                if(result.getData().size() < mCount) {
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.loadMoreComplete();
                }
            } else {
                // On a null result or null data, the existing rows are kept and load-more is
                // ended, so scrolling triggers no further page requests.
                mAdapter.setNewData(deliverList);
                mAdapter.loadMoreEnd(true);
            }
            // Stops the pull-to-refresh spinner in both the success and failure branches.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Takes one parameter, a comma-separated id string, and deletes each id with its own request.
     */
    class DeleteDeliverInfo extends AsyncTask<String, Void, CommonInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(MyDeliverActivity.this);
            }
            mProgressDialog.setMessage("正在撤销发货记录...");
            mProgressDialog.show();
        }

        @Override
        protected CommonInfo doInBackground(String... params) {
            CommonInfo result = null;
            String deliverIds = params[0];
            // Requests run one after another on the background thread, in the order the ids were
            // selected.
            String[] ids = deliverIds.split(",");
            for (String id : ids) {
                Map<String, String> queryMap = new HashMap<>();
                queryMap.put("id", id);
                CommonInfo responseTemp = AppService.getInstance().deleteDeliverInfo(queryMap);
                // result keeps the last non-null response and is null only if every request
                // returned null. For example, with ids "5,9", if 5 answers and 9 returns null,
                // result holds the response for 5.
                if (responseTemp != null) {
                    result = responseTemp;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(CommonInfo result) {
            super.onPostExecute(result);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // Success is judged only by result being non-null; the contents of CommonInfo are not
            // checked here. When result is null, only the dialog is dismissed: selection mode
            // stays on and the list is not reloaded.
            if (result != null) {
                ToastUtils.show(MyDeliverActivity.this, "撤销发货成功", Toast.LENGTH_SHORT);
                //发送状态变更事件
                EventBus.getDefault().post(new DeliverEvent());
                // Leaves selection mode before reloading, so the refreshed list starts with no
                // selection active.
                mAdapter.setCanDelete(false);
                setData();
            }

        }
    }
}
