/*
 * Shows the signed-in user's carry records as a paged, pull-to-refresh list, and lets the user
 * preview an avatar, open a record's detail, call its shipping phone and delete selected records.
 * onCreate wires the views and listeners, then setData resets the page counter and the list and
 * starts GetCarryList. Load-more advances mPage and starts another GetCarryList that appends to
 * the list. mCarrayList is handed to the adapter and is changed in setData and
 * GetCarryList.onPostExecute, both on the main thread. DeleteCarryInfo removes records and, on
 * success, posts a CarryEvent and reloads from page 0, sharing the loading dialog field with
 * GetCarryList.
 */
package com.welvoria.apps.android.delivery.ui.carray;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.welvoria.apps.android.delivery.adapter.CarryAdapter;
import com.welvoria.apps.android.delivery.model.CommonInfo;
import com.welvoria.apps.android.delivery.model.carray.CarryInfo;
import com.welvoria.apps.android.delivery.model.carray.CarryListInfo;
import com.welvoria.apps.android.delivery.model.eventbus.CarryEvent;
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

public class MyCarryActivity extends Activity {

    //Views
    private HeaderView headerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private Button btnDelete;

    //Custom objects
    private CustomLoadingDialog mProgressDialog;
    /**
     * Created in setEvent from mCarrayList; every later list change is pushed back through
     * setNewData(mCarrayList).
     */
    private CarryAdapter mAdapter;

    //Data
    private List<CarryInfo> mCarrayList = new ArrayList<>();
    /**
     * Zero-based page index sent as "page"; setData resets it to 0 and the load-more listener
     * increments it before each request.
     */
    private int mPage = 0;
    /**
     * Rows asked for per request, sent as "rows"; the end-of-list check compares against the rows
     * value the server returns, not this field.
     */
    private int mCount = 10;

    //Constants
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_carry);
        setView();
        setEvent();
        // Fetches the first page at once, so the list fills without a pull-to-refresh.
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

    /**
     * Set Views
     */
    private void setView() {
        headerView = (HeaderView) findViewById(R.id.headerView4MyCarry);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout4MyCarry);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView4MyCarry);
        btnDelete = (Button) findViewById(R.id.btnDelete4MyCarry);
    }

    /**
     * Bind Adapter and Events for Views
     */
    private void setEvent() {
        // The header's left view acts as back and simply closes the activity.
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCarryActivity.this.finish();
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_layout_blue, R.color.swipe_refresh_layout_red, R.color.swipe_refresh_layout_green);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(MyCarryActivity.this));

        mAdapter = new CarryAdapter(MyCarryActivity.this, mCarrayList);
        mRecyclerView.setAdapter(mAdapter);

        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.item_divider_logistics));
        mRecyclerView.addItemDecoration(divider);

        // Pull-to-refresh throws away every loaded page and reloads from page 0.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setData();
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request, so after page 0 the first load-more
                // asks for page 1.
                mPage++;
                addMoreData();
            }
        }, mRecyclerView);

        mAdapter.setOnClickListener(new CarryAdapter.OnClickListener() {
            @Override
            public void onAvatarClick(int position) {
                // The adapter position is used directly as an index into mCarrayList.
                String url = mCarrayList.get(position).getMemberportrait();
                // A null, empty or whitespace-only URL shows a toast instead; otherwise the one
                // URL serves as both original and thumbnail in a single-image preview.
                if(url != null && !url.trim().equalsIgnoreCase("")) {
                    List<ImageInfo> imageInfoList = new ArrayList<>();
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setOriginUrl(url);
                    imageInfo.setThumbnailUrl(url);
                    imageInfoList.add(imageInfo);

                    ImagePreview.getInstance()
                            .setContext(MyCarryActivity.this)
                            .setImageInfoList(imageInfoList)
                            .start();
                } else {
                    ToastUtils.show(MyCarryActivity.this,  "暂无用户头像", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onDetailClick(int position) {
                Intent intent = new Intent(MyCarryActivity.this, CarryDetailActivity.class);
                CarryInfo info = mCarrayList.get(position);

                intent.putExtra("carryId", info.getId());

                UserInfo userInfo = SystemContext.getInstance().getUserInfo();
                // isMine is "1" only when the signed-in username matches the record's username,
                // ignoring case; with no user or no username it is "0".
                if(userInfo != null && userInfo.getUsername() != null && userInfo.getUsername().equalsIgnoreCase(info.getUsername())) {
                    intent.putExtra("isMine", "1");
                } else {
                    intent.putExtra("isMine", "0");
                }

                startActivity(intent);
            }

            @Override
            public void onTelephoneClick(int position) {
                String number = mCarrayList.get(position).getShipphone();
                // A null number is ignored; any other value goes through the permission check in
                // callPhone.
                if(number != null) {
                    callPhone(number);
                }
            }

            @Override
            public void onDeleteClick(int position) {

            }
        });

        btnDelete.setOnClickListener(onDeleteClickListener);
    }

    /**
     * btnDelete OnClickListener
     */
    private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(mAdapter.isCanDelete()) {
                List<Integer> list = mAdapter.getSelectIndexList();
                if(list.size()>0) {
                    String ids = "";
                    for(Integer index : list) {
                        // Selected indexes point into the adapter's data, not into mCarrayList
                        // directly.
                        CarryInfo data = mAdapter.getData().get(index);
                        ids = ids+","+data.getId();
                    }
                    // Each id is prefixed with a comma, so dropping the first character gives the
                    // joined list, e.g. ids 5 and 9 build ",5,9" and then "5,9".
                    String mId = ids.substring(1, ids.length());
                    String[] params = {mId};
                    // The ids travel as one comma-joined string and are split again in
                    // doInBackground.
                    new DeleteCarryInfo().execute(params);
                } else {
                    mAdapter.setCanDelete(false);
                }
            } else {
                mAdapter.setCanDelete(true);
            }
        }
    };

    /**
     * Call Phone
     * @param number phone number to dial
     */
    private void callPhone(String number) {
        // The number is dialed only when CALL_PHONE is already granted; both other branches end
        // without placing the call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due, the user is sent to this app's system settings page to
            // grant the permission by hand.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                ToastUtils.show(this, "请授权！", Toast.LENGTH_LONG);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            // ACTION_CALL places the call directly rather than opening the dialer first.
            intent.setData(Uri.parse("tel:" + number));
            startActivity(intent);
        }
    }

    /**
     * Load Data
     */
    private void loadData() {
        setData();
    }

    /**
     * Reload Data from the first page
     */
    private void setData() {
        // Page 0 so the next load-more after this reload asks for page 1.
        mPage = 0;
        // The list is emptied before the request, and the adapter is told at once.
        mCarrayList.clear();
        mAdapter.setNewData(mCarrayList);
        // With the defaults this sends {"0", "10"}.
        String[] params = {String.valueOf(mPage), String.valueOf(mCount)};
        new GetCarryList().execute(params);
    }

    /**
     * Add More Data
     */
    private void addMoreData() {
        // Uses mPage as already advanced by the load-more listener.
        String[] params = {String.valueOf(mPage), String.valueOf(mCount)};
        new GetCarryList().execute(params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches one page of the user's carry records off the main thread and appends it to
     * mCarrayList.
     */
    class GetCarryList extends AsyncTask<String, Void, CarryListInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses an open dialog; otherwise a new one is made, because onPostExecute sets the
            // field to null.
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(MyCarryActivity.this);
            }
            mProgressDialog.setMessage("正在获取信息...");
            mProgressDialog.show();
        }

        @Override
        protected CarryListInfo doInBackground(String... strings) {
            Map<String, String> params = new HashMap<>();
            String page = strings[0];
            String rows = strings[1];

            params.put("page", page);
            params.put("rows", rows);

            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            // The username filter is added only when a user with a username is signed in;
            // otherwise only page and rows are sent.
            if(userInfo != null && userInfo.getUsername() != null) {
                params.put("username", userInfo.getUsername());
            }

            return AppService.getInstance().getCarrayList(params);
        }

        @Override
        protected void onPostExecute(CarryListInfo result) {
            super.onPostExecute(result);
            // Cleared after dismissal so the next task builds a fresh dialog.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // Stops the refresh spinner for every result, whether the load came from a pull, the
            // first load or load-more.
            mSwipeRefreshLayout.setRefreshing(false);

            if(result != null && result.getData() != null) {
                mCarrayList.addAll(result.getData());
                mAdapter.setNewData(mCarrayList);
                // Fewer items than the returned rows marks the last page: with rows "10", 7 items
                // call loadMoreEnd(true), while 10 items call loadMoreComplete and allow another
                // request. getRows must be numeric text, since Integer.valueOf throws otherwise.
                if(result.getData().size() < Integer.valueOf(result.getRows())) {
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.loadMoreComplete();
                }
            } else {
                // With a null result or null data, the current list stays and further load-more is
                // turned off.
                mAdapter.setNewData(mCarrayList);
                mAdapter.loadMoreEnd(true);
            }
        }
    }

    /**
     * Deletes each selected record with one request per id, then reloads the list on success.
     */
    class DeleteCarryInfo extends AsyncTask<String, Void, CommonInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(MyCarryActivity.this);
            }
            mProgressDialog.setMessage("正在撤销搬运记录...");
            mProgressDialog.show();
        }

        @Override
        protected CommonInfo doInBackground(String... strings) {
            CommonInfo resultInfo = null;

            // "5,9" gives two ids and so two delete requests, sent one after another.
            String[] ids = strings[0].split(",");
            for(String id : ids) {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                CommonInfo info = AppService.getInstance().deleteCarryInfo(params);
                // Keeps the last non-null response; the task returns null only when every request
                // returned null.
                if(info != null) {
                    resultInfo = info;
                }
            }
            return resultInfo;
        }

        @Override
        protected void onPostExecute(CommonInfo result) {
            super.onPostExecute(result);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // On a null result only the dialog closes, and selection mode and the list stay as
            // they were.
            if(result != null) {
                ToastUtils.show(MyCarryActivity.this, "撤销搬运成功", Toast.LENGTH_SHORT);
                // Posted before the reload so other subscribers learn of the change.
                EventBus.getDefault().post(new CarryEvent());
                mAdapter.setCanDelete(false);
                // Reloads from page 0 so deleted records drop out and paging starts over.
                setData();
            }
        }
    }
}
