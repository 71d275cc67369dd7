/*
 * Shows a paged list of rescue entries fetched from AppService, optionally filtered by an address
 * chosen in AddressSelectActivity. onCreate binds the views, registers with EventBus, wires the
 * listeners and loads the first page. setData clears the shared mRescureList, resets mPage to 0
 * and runs GetRescureList, while load-more raises mPage and runs the same task, which appends to
 * that list. Pull-to-refresh, a RescureEvent and a return from the address picker all go through
 * setData. Opening a detail requires a logged-in user whose status is neither null nor "0".
 */
package com.welvoria.apps.android.delivery.ui.me;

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
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.adapter.RescureAdapter;
import com.welvoria.apps.android.delivery.model.address.CityInfo;
import com.welvoria.apps.android.delivery.model.address.DistrictInfo;
import com.welvoria.apps.android.delivery.model.address.ProvinceInfo;
import com.welvoria.apps.android.delivery.model.eventbus.RescureEvent;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.model.me.RescureInfo;
import com.welvoria.apps.android.delivery.model.me.RescureListInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.login.LoginActivity;
import com.welvoria.apps.android.delivery.ui.other.AddressSelectActivity;
import com.welvoria.apps.android.delivery.utils.ToastUtils;
import com.welvoria.apps.android.delivery.view.CustomLoadingDialog;
import com.welvoria.apps.android.delivery.view.DropdownButton;
import com.welvoria.apps.android.delivery.view.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RescureActivity extends Activity {

    /**
     * Matched in onActivityResult so only the address picker's result changes the filter and
     * reloads the list.
     */
    private static final int REQUEST_CODE_CHOOSE_CITY = 1000;
    private HeaderView headerView;
    private DropdownButton btnSort;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private RescureAdapter mAdapter;
    /**
     * The one list the adapter shows: setData clears it, and GetRescureList appends each fetched
     * page to it.
     */
    private List<RescureInfo> mRescureList = new ArrayList<>();
    /**
     * Zero-based page index sent as "page", so the first request asks for page 0.
     */
    private int mPage = 0;
    /**
     * Page size sent as "rows"; a page shorter than this ends load-more in onPostExecute.
     */
    private int mCount = 10;
    /**
     * Created lazily in onPreExecute, then dismissed and set to null in onPostExecute, so each
     * request gets a fresh dialog.
     */
    private CustomLoadingDialog mProgressDialog;
    /**
     * Comma-joined address sent as "haddr"; null means no address filter.
     */
    private String mAddress;
    private CityInfo selectCity;
    private ProvinceInfo selectProvince;
    private DistrictInfo selectDistrict;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_benefit);
        setView();
        // Registration lets rescureChanged receive RescureEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setEvent();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so the bus stops delivering events to this
        // activity.
        EventBus.getDefault().unregister(this);
    }

    private void setView() {
        headerView = (HeaderView) findViewById(R.id.headerView4PublicBenefit);
        btnSort = (DropdownButton) findViewById(R.id.btnSort4PublicBenefit);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout4PublicBenefit);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView4PublicBenefit);
    }

    private void setEvent() {
        headerView.getRightIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RescureActivity.this, RescureUploadActivity.class);
                startActivity(intent);
            }
        });
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 刷新样式
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_layout_blue, R.color.swipe_refresh_layout_red, R.color.swipe_refresh_layout_green);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RescureAdapter(this, mRescureList);
        mRecyclerView.setAdapter(mAdapter);
        //分割线样式
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        //设置分割线资源
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.item_divider_logistics));
        mRecyclerView.addItemDecoration(itemDecoration);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setData();
            }
        });

        // Load-more moves to the next page and fetches it; the task appends the rows rather than
        // replacing them.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before addMoreData copies it into the task parameters, so
                // after page 0 the request asks for page 1.
                mPage++;
                addMoreData();
            }
        }, mRecyclerView);

        mAdapter.setOnClickListener(new RescureAdapter.OnClickListener() {
            @Override
            public void onDetailClick(int position) {
                UserInfo user = SystemContext.getInstance().getUserInfo();
                // A null user, or a null or blank username, counts as not logged in and goes to
                // the login screen instead of the detail.
                if (user == null || user.getUsername() == null || user.getUsername().trim().equalsIgnoreCase("")) {
                    Intent intent = new Intent(RescureActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // A null status or "0" blocks the detail with a toast; the user is already
                    // known to be non-null here.
                    if (user != null && (user.getStatus() == null || user.getStatus().trim().equalsIgnoreCase("0"))) {
                        ToastUtils.show(RescureActivity.this, "用户审核通过后, 才能查看救援详情", Toast.LENGTH_SHORT);
                        return;
                    }
                    // The position comes from the adapter and indexes the same list the adapter
                    // displays.
                    RescureInfo rescure = mRescureList.get(position);
                    String id = rescure.getId();
                    Intent intent = new Intent(RescureActivity.this, RescureDetailActivity.class);
                    intent.putExtra("id", id);
                    // Marks the entry as the user's own when the usernames match, ignoring case;
                    // the detail screen receives "1" or "0".
                    if (user != null && user.getUsername() != null && user.getUsername().equalsIgnoreCase(rescure.getUsername())) {
                        intent.putExtra("isMine", "1");
                    } else {
                        intent.putExtra("isMine", "0");
                    }
                    startActivity(intent);
                }
            }
        });

        btnSort.setOnClickListener(onCityClickListener);
    }

    /**
     * Runs on the main thread, so reloading can touch the list, adapter and dialog directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void rescureChanged(RescureEvent eventObj) {
        loadData();
    }

    private void loadData() {
        setData();
    }

    private void setData() {
        // The page number goes back to 0 here as well, so a refresh after several load-mores
        // starts again from the first page.
        mRescureList.clear();
        mPage = 0;
        // With the defaults the request parameters are {"0", "10"}.
        String[] value = {String.valueOf(mPage), String.valueOf(mCount)};
        new GetRescureList().execute(value);
    }

    private void addMoreData() {
        // Reuses the current mPage without resetting the list, so the next page is added after the
        // rows already shown.
        String[] value = {String.valueOf(mPage), String.valueOf(mCount)};
        new GetRescureList().execute(value);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both a picked address and a cancel end in setData, so the list always reloads from page
        // 0.
        if (requestCode == REQUEST_CODE_CHOOSE_CITY) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ProvinceInfo provinceInfo = (ProvinceInfo) data.getSerializableExtra("province");
                CityInfo cityInfo = (CityInfo) data.getSerializableExtra("city");
                DistrictInfo districtInfo = (DistrictInfo) data.getSerializableExtra("district");
                StringBuilder displayName = new StringBuilder();
                StringBuilder addr = new StringBuilder();
                if (provinceInfo != null) { /**如果选择了省份 */
                    displayName.append(provinceInfo.getName());
                    addr.append(provinceInfo.getName());
                    selectProvince = provinceInfo;
                }
                if (cityInfo != null) { /**如果选择了城市 */
                    // These two city names are left out of the button label but kept in the
                    // address: province "A", city "市辖区", district "B" gives the label "AB" and the
                    // address "A,市辖区,B".
                    if (!cityInfo.getName().equalsIgnoreCase("市辖区") && (!cityInfo.getName().equalsIgnoreCase("县"))) {
                        displayName.append(cityInfo.getName());
                    }
                    addr.append(",");
                    addr.append(cityInfo.getName());
                    selectCity = cityInfo;
                }
                if (districtInfo != null) { /**如果选择了区县 */
                    displayName.append(districtInfo.getName());
                    addr.append(",");
                    addr.append(districtInfo.getName());
                    selectDistrict = districtInfo;
                }
                mAddress = addr.toString();
                btnSort.setText(displayName.toString());
            } else {
                mAddress = null;
                btnSort.setText("全国");
                selectProvince = null;
                selectCity = null;
                selectDistrict = null;
            }
            setData();
        }
    }

    private View.OnClickListener onCityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The selection is cleared before the picker opens, so nothing from the last choice is
            // carried over.
            selectCity = null;
            selectProvince = null;
            selectDistrict = null;
            mAddress = null;
            /**跳转到城市选择页面 */
            Intent intent = new Intent(RescureActivity.this, AddressSelectActivity.class);
            intent.putExtra("title", "救援地址");
            intent.putExtra("style", "style_select");
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_CITY);
        }
    };

    /**
     * Fetches one page off the main thread; the parameters are page then rows, as strings.
     */
    class GetRescureList extends AsyncTask<String, Void, RescureListInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An existing dialog is reused, so overlapping requests share one dialog.
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(RescureActivity.this);
            }
            mProgressDialog.setMessage("正在获取信息...");
            mProgressDialog.show();
        }

        @Override
        protected RescureListInfo doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            String page = params[0];
            String rows = params[1];
            map.put("page", page);
            map.put("rows", rows);
            // mAddress is read when the task runs, so it uses the filter that is current at that
            // moment.
            if (mAddress != null) {
                map.put("haddr", mAddress);
            }
            return AppService.getInstance().getRescureList(map);
        }

        @Override
        protected void onPostExecute(RescureListInfo result) {
            super.onPostExecute(result);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // A page of 10 rows with mCount 10 leaves load-more enabled; a page of 7 rows calls
            // loadMoreEnd and stops further paging.
            if (result != null && result.getData() != null) {
                mRescureList.addAll(result.getData());
                mAdapter.setNewData(mRescureList);
                if (result.getData().size() < mCount) {
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.loadMoreComplete();
                }
            } else {
                // A null result or null data keeps the rows already loaded and ends load-more.
                mAdapter.setNewData(mRescureList);
                mAdapter.loadMoreEnd(true);
            }
            // Stops the pull-to-refresh spinner on both paths, including a failed request.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
