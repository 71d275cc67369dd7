/*
 * Shows a paged list of logistics records for the logged-in user, with pull-to-refresh, load-more
 * paging, a detail screen, phone calls, avatar preview and batch deletion. onCreate binds the
 * views, wires the listeners, then loads page 0. GetLogisticsList fetches a page in the background
 * and appends it to the shared logisticsList that the adapter displays. The delete button toggles
 * the adapter's selection mode, and DeleteLogisticsInfo removes the selected ids one request at a
 * time before reloading from page 0. Both tasks share mProgressDialog, creating it before work and
 * nulling it after dismissal.
 */
package com.welvoria.apps.android.delivery.ui.logistics;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.welvoria.apps.android.delivery.adapter.LogisticsAdapter;
import com.welvoria.apps.android.delivery.model.CommonInfo;
import com.welvoria.apps.android.delivery.model.eventbus.LogisticsEvent;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.model.logistics.LogisticsInfo;
import com.welvoria.apps.android.delivery.model.logistics.LogisticsListInfo;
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

public class MyLogisticsActivity extends Activity {
    private HeaderView headerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Backing list given to the adapter; setData clears it and each fetched page is appended to
     * it.
     */
    private List<LogisticsInfo> logisticsList = new ArrayList<LogisticsInfo>();
    private CustomLoadingDialog mProgressDialog;
    private LogisticsAdapter mAdapter;
    /**
     * Zero-based page index sent as "page"; setData resets it to 0 and each load-more request
     * increments it first.
     */
    private int mPage = 0;
    /**
     * Page size sent as "rows"; a page with fewer records than this marks the end of the data.
     */
    private int mCount = 10;
    private Button btnDelete;
    /**
     * Request code passed when asking for the CALL_PHONE permission.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_logistics);
        // setView must run first because setEvent dereferences the views, and setEvent creates
        // mAdapter, which loadData needs, so loadData comes last.
        setView();
        setEvent();
        loadData();
    }

    private void setView() {
        headerView = (HeaderView)findViewById(R.id.headerView4MyLogistics);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout4MyLogistics);
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerView4MyLogistics);
        btnDelete = (Button) findViewById(R.id.btnDelete4MyLogistics);
    }

    private void setEvent() {
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_layout_blue,
                R.color.swipe_refresh_layout_red, R.color.swipe_refresh_layout_green);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new LogisticsAdapter(this, logisticsList);
        mRecyclerView.setAdapter(mAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.item_divider_logistics));
        mRecyclerView.addItemDecoration(itemDecoration);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh discards the loaded pages and fetches again from page 0.
                setData();
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the fetch, so the first load-more after a refresh
                // requests page 1.
                mPage++;
                addMoreData();
            }
        }, mRecyclerView);

        mAdapter.setOnClickListener(new LogisticsAdapter.OnClickListener() {
            @Override
            public void onDetailClick(int index) {
                Intent intent = new Intent(MyLogisticsActivity.this, LogisticsDetailActivity.class);
                // The adapter index is used directly as a position in logisticsList.
                LogisticsInfo logisticsInfo = logisticsList.get(index);
                intent.putExtra("logisticsId", logisticsInfo.getId());
                UserInfo userInfo = SystemContext.getInstance().getUserInfo();
                // isMine is "1" only when the current user's name matches the record's username,
                // ignoring case; otherwise, including when no user is logged in, it is "0".
                if (userInfo != null && userInfo.getUsername() != null && userInfo.getUsername().equalsIgnoreCase(logisticsInfo.getUsername())) {
                    intent.putExtra("isMine", "1");  // 自己的物流信息
                } else {
                    intent.putExtra("isMine", "0");  // 他人的物流信息
                }
                startActivity(intent);
            }

            @Override
            public void onTelephoneClick(int index) {
                LogisticsInfo logisticsInfo = logisticsList.get(index);
                String phoneNumber = logisticsInfo.getLogisphone();
                // A record without a phone number does nothing on tap.
                if (phoneNumber != null) {
                    callPhone(phoneNumber);
                }
            }

            @Override
            public void onAvatarClick(int index) {
                LogisticsInfo logisticsInfo = logisticsList.get(index);
                String avatar = logisticsInfo.getMemberportrait();
                // A null, empty or whitespace-only avatar URL shows a toast instead; otherwise one
                // image opens in the preview, with the same URL as original and thumbnail.
                if (avatar != null && !avatar.trim().equalsIgnoreCase("")) {
                    List<ImageInfo> imageList = new ArrayList<ImageInfo>();
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setOriginUrl(avatar);
                    imageInfo.setThumbnailUrl(avatar);
                    imageList.add(imageInfo);
                    ImagePreview
                            .getInstance()
                            .setContext(MyLogisticsActivity.this)
                            .setImageInfoList(imageList)
                            .start();
                } else {
                    ToastUtils.show(MyLogisticsActivity.this, "暂无用户头像", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onDeleteClick(int index) {

            }
        });

        btnDelete.setOnClickListener(onDeleteClickListener);
    }

    private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Deletion takes two presses. The first turns on selection mode. The second deletes
            // the selected rows, or simply leaves selection mode if nothing is selected.
            if (mAdapter.isCanDelete()) {
                List<Integer> indexList = mAdapter.getSelectIndexList();
                if (indexList.size() > 0) {
                    String idList = "";
                    // Each id is prefixed with a comma. For example, ids 5 and 9 give ",5,9", and
                    // the substring below strips the leading comma to leave "5,9".
                    for (Integer index : indexList) {
                        // Rows are read from the adapter's data, not from logisticsList directly.
                        LogisticsInfo logisticsInfo = mAdapter.getData().get(index);
                        idList += ",";
                        idList += logisticsInfo.getId();
                    }
                    idList = idList.substring(1, idList.length());
                    String[] params = new String[]{idList};
                    new DeleteLogisticsInfo().execute(params);
                } else {
                    mAdapter.setCanDelete(false);
                }
            } else {
                mAdapter.setCanDelete(true);
            }
        }
    };

    private void callPhone(String phone) {
        // Without the permission, the number is not dialed. If a rationale should be shown, the
        // app settings screen opens with a toast; otherwise the system permission dialog is
        // requested. Either way, the user must tap again once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CALL_PHONE)) {
                ToastUtils.show(this, "请授权！", Toast.LENGTH_LONG);
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            Intent phoneIntent = new Intent();
            // ACTION_CALL places the call directly rather than opening the dialer with the number
            // filled in.
            phoneIntent.setAction(Intent.ACTION_CALL);
            phoneIntent.setData(Uri.parse("tel:" + phone));
            startActivity(phoneIntent);
        }
    }

    private void loadData() {
        setData();
    }

    private void setData() {
        // The list is emptied and pushed to the adapter before the request, so old rows disappear
        // while page 0 loads.
        logisticsList.clear();
        mAdapter.setNewData(logisticsList);
        mPage = 0;
        // A refresh always requests page "0" with mCount rows, whatever mPage held before.
        String[] params = new String[]{String.valueOf(0), String.valueOf(mCount)};
        new GetLogisticsList().execute(params);
    }

    private void addMoreData() {
        String[] params = new String[]{String.valueOf(mPage), String.valueOf(mCount)};
        new GetLogisticsList().execute(params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 获取物流信息列表
     */
    class GetLogisticsList extends AsyncTask<String, Void, LogisticsListInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created lazily, because the previous task's onPostExecute sets it to
            // null after dismissing it.
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(MyLogisticsActivity.this);
            }
            mProgressDialog.setMessage("正在获取信息...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(LogisticsListInfo logisticsListInfo) {
            super.onPostExecute(logisticsListInfo);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // A fetched page is appended to the existing rows. If it holds fewer than mCount
            // records, for example 7 of 10, loadMoreEnd(true) stops further paging; a full page
            // calls loadMoreComplete so another load-more can fire.
            if (logisticsListInfo != null && logisticsListInfo.getData() != null) {
                logisticsList.addAll(logisticsListInfo.getData());
                mAdapter.setNewData(logisticsList);
                int recCount = logisticsListInfo.getData().size();
                if (recCount < mCount) {
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.loadMoreComplete();
                }
            } else {
                // A null response or null data also ends paging, leaving the rows already loaded
                // in place.
                mAdapter.setNewData(logisticsList);
                mAdapter.loadMoreEnd(true);
            }
            // Stops the refresh spinner after both refresh and load-more fetches.
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        protected LogisticsListInfo doInBackground(String... params) {
            Map<String, String> param = new HashMap<String, String>();
            // params carries the page index and the row count as strings, in that order.
            String page = params[0];
            String rows = params[1];
            param.put("page", page);
            param.put("rows", rows);
            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            // The username filter is added only when a logged-in user with a name exists;
            // otherwise the request carries only the paging fields.
            if (userInfo != null && userInfo.getUsername() != null) {
                param.put("username", userInfo.getUsername());
            }
            return AppService.getInstance().getLogisticsList(param);
        }
    }

    /**
     * 删除物流
     */
    class DeleteLogisticsInfo extends AsyncTask<String, Void, CommonInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(MyLogisticsActivity.this);
            }
            mProgressDialog.setMessage("正在撤销物流记录...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(CommonInfo commonInfo) {
            super.onPostExecute(commonInfo);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // Success means at least one delete request returned non-null. If every request
            // returned null, only the dialog is dismissed, and selection mode and the list stay as
            // they were.
            if (commonInfo != null) {
                ToastUtils.show(MyLogisticsActivity.this, "撤销物流成功", Toast.LENGTH_SHORT);
                // Other listeners are told that logistics data changed before this screen leaves
                // selection mode and reloads from page 0.
                EventBus.getDefault().post(new LogisticsEvent());
                mAdapter.setCanDelete(false);
                setData();
            }
        }

        @Override
        protected CommonInfo doInBackground(String... params) {
            // The comma-joined ids are split and deleted with one request each, so "5,9" makes two
            // calls. The last non-null response is returned.
            String[] idArr = params[0].split(",");
            CommonInfo commonInfo = null;
            for (String id : idArr) {
                Map<String, String> param = new HashMap<String, String>();
                param.put("id", id);
                CommonInfo tmpCommonInfo = AppService.getInstance().deleteLogisticsInfo(param);
                if (tmpCommonInfo != null) {
                    commonInfo = tmpCommonInfo;
                }
            }
            return commonInfo;
        }
    }
}
