/*
 * A screen lists logistics records fetched page by page from AppService, filtered by optional
 * origin and destination regions, and gates most actions behind a user-state check. doOnCreate
 * binds the views, registers with EventBus, wires the listeners and starts the first load. Every
 * reload goes through setData, which clears the shared list and starts a GetLogisticsList task for
 * page 0. Scrolling to the end increments mPage and appends the next page. mFromAddress and
 * mToAddress are filled in onActivityResult from the address picker and are read by each later
 * request, so a new filter only takes effect once setData runs again.
 */
package com.welvoria.apps.android.delivery.ui.logistics;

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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.bean.ImageInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.adapter.LogisticsAdapter;
import com.welvoria.apps.android.delivery.model.address.CityInfo;
import com.welvoria.apps.android.delivery.model.address.DistrictInfo;
import com.welvoria.apps.android.delivery.model.address.ProvinceInfo;
import com.welvoria.apps.android.delivery.model.eventbus.LogisticsEvent;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.model.logistics.LogisticsInfo;
import com.welvoria.apps.android.delivery.model.logistics.LogisticsListInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.BaseFragment;
import com.welvoria.apps.android.delivery.ui.MyLinearLayoutManager;
import com.welvoria.apps.android.delivery.ui.login.LoginActivity;
import com.welvoria.apps.android.delivery.ui.login.Register1Activity;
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

public class LogisticsFragment extends BaseFragment  {

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell which
     * dropdown the picker was opened for.
     */
    private static final int REQUEST_CODE_CHOOSE_FROM_ADDR = 1000;
    private static final int REQUEST_CODE_CHOOSE_TO_ADDR = 2000;

    private HeaderView headerView;
    private DropdownButton btnSort1;
    private DropdownButton btnSort2;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * One list instance is shared with LogisticsAdapter and is cleared and appended in place.
     * Adapter positions therefore index straight into it in the click callbacks.
     */
    private List<LogisticsInfo> logisticsList = new ArrayList<>();
    private LogisticsAdapter mAdapter;

    /**
     * Zero-based page index sent as "page". setData resets it to 0 and each load-more request
     * increments it before fetching.
     */
    private int mPage = 0;
    /**
     * Page size sent as "rows". It is also the threshold that decides whether more pages may
     * exist.
     */
    private int mCount = 10;
    private CustomLoadingDialog mProgressDialog;

    /**
     * Region objects and the display label last chosen for the origin filter. They are only
     * written here; requests are built from mFromAddress.
     */
    private ProvinceInfo selectFromProvince;
    private CityInfo selectFromCity;
    private DistrictInfo selectFromDistrict;
    private String selectFromAddress;
    private ProvinceInfo selectToProvince;
    private CityInfo selectToCity;
    private DistrictInfo selectToDistrict;
    private String selectToAddress;

    private String mFromAddress;    //查询发货地址
    private String mToAddress;      //查询到货地址

    /**
     * Request code passed to ActivityCompat.requestPermissions when the call permission is
     * missing.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    public LogisticsFragment() {
        super(R.layout.fragment_logistics);
    }


    /**
     * setView must run before setEvent because setEvent attaches listeners and the adapter to the
     * views it finds. loadData runs last so the adapter exists when results arrive.
     */
    @Override
    protected void doOnCreate(Bundle savedInstanceState) {
        setView();
        // EventBus throws if the same subscriber registers twice, so registration is guarded in
        // case this runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setEvent();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unregistering here balances the registration in doOnCreate. Without it the bus would keep
     * delivering LogisticsEvent to a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Looks up the header, the two filter dropdowns, the refresh layout and the list. It must
     * precede setEvent, which dereferences every one of them.
     */
    private void setView() {
        headerView = (HeaderView)findViewById(R.id.headerView4Logistics);
        btnSort1 = (DropdownButton)findViewById(R.id.btnSort14Logistics);
        btnSort2 = (DropdownButton)findViewById(R.id.btnSort24Logistics);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout4Logistics);
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerView4Logistics);
    }

    /**
     * Wires the header buttons, pull-to-refresh, load-more, the row callbacks and the two filter
     * dropdowns. Most handlers repeat the same three-step user check before acting.
     */
    private void setEvent() {
        // Right header icon opens LogisticsUploadActivity, but only after the user check passes.
        headerView.getRightIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = SystemContext.getInstance().getUserInfo();
                // A missing user or a blank username sends the user to LoginActivity and stops.
                if(userInfo == null || userInfo.getUsername() == null || userInfo.getUsername().trim().equalsIgnoreCase("")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    return;
                }else{
                    // A null confirmstate or a value of "4" shows a toast and opens
                    // Register1Activity. Otherwise a null status or "0" only shows a toast. Any
                    // other combination falls through to the action.
                    if(userInfo == null || (userInfo.getConfirmstate()==null || userInfo.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                        ToastUtils.show(getActivity(), "完善信息并审核通过后, 才能提交物流记录", Toast.LENGTH_SHORT);
                        Intent intent = new Intent(getActivity(), Register1Activity.class);
                        startActivity(intent);
                        return;
                    }else if(userInfo == null || (userInfo.getStatus()==null || userInfo.getStatus().trim().equalsIgnoreCase("0"))) {
                        ToastUtils.show(getActivity(), "用户审核通过后, 才能提交物流记录", Toast.LENGTH_SHORT);
                        return;
                    }
                }

                // Reached only when the user is logged in, confirmstate is neither null nor "4",
                // and status is neither null nor "0".
                Intent intent = new Intent(getActivity(), LogisticsUploadActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // Left header view opens MyLogisticsActivity behind the same user check as the right icon.
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = SystemContext.getInstance().getUserInfo();
                if(userInfo == null || userInfo.getUsername() == null || userInfo.getUsername().trim().equalsIgnoreCase("")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }else{
                    if(userInfo == null || (userInfo.getConfirmstate()==null || userInfo.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                        ToastUtils.show(getActivity(), "完善信息并审核通过后, 才能查看物流记录", Toast.LENGTH_SHORT);
                        Intent intent = new Intent(getActivity(), Register1Activity.class);
                        startActivity(intent);
                        return;
                    }else if(userInfo == null || (userInfo.getStatus()==null || userInfo.getStatus().trim().equalsIgnoreCase("0"))) {
                        ToastUtils.show(getActivity(), "用户审核通过后, 才能查看物流记录", Toast.LENGTH_SHORT);
                        return;
                    }
                }

                Intent intent = new Intent(getActivity(), MyLogisticsActivity.class);
                getActivity().startActivity(intent);
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_layout_blue, R.color.swipe_refresh_layout_red, R.color.swipe_refresh_layout_green);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        // The adapter receives the same list object this fragment mutates, so
        // setNewData(logisticsList) only needs to refresh the display.
        mAdapter = new LogisticsAdapter(getContext(), logisticsList);
        mRecyclerView.setAdapter(mAdapter);

        // Adds a vertical divider drawn with the custom drawable between rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.item_divider_logistics));
        mRecyclerView.addItemDecoration(itemDecoration);


        // Pull-to-refresh reloads from page 0 with the current filters. onPostExecute turns the
        // spinner off.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setData();
            }
        });

        // The adapter calls this when the end of the list is reached. The page is incremented
        // before the request, so the first load-more asks for page 1.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPage++;
                addMoreData();
            }
        }, mRecyclerView);

        // Row callbacks receive an adapter position that indexes logisticsList directly.
        mAdapter.setOnClickListener(new LogisticsAdapter.OnClickListener() {
            @Override
            public void onDetailClick(int position) {
                UserInfo userInfo = SystemContext.getInstance().getUserInfo();
                if(userInfo == null || userInfo.getUsername() == null || userInfo.getUsername().trim().equalsIgnoreCase("")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }else{
                    if(userInfo == null || (userInfo.getConfirmstate()==null || userInfo.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                        ToastUtils.show(getActivity(), "完善信息并审核通过后, 才能查看物流记录", Toast.LENGTH_SHORT);
                        Intent intent = new Intent(getActivity(), Register1Activity.class);
                        startActivity(intent);
                        return;
                    }else if(userInfo == null || (userInfo.getStatus()==null || userInfo.getStatus().trim().equalsIgnoreCase("0"))) {
                        ToastUtils.show(getActivity(), "用户审核通过后, 才能查看物流详情", Toast.LENGTH_SHORT);
                        return;
                    }
                }

                Intent intent = new Intent(getActivity(), LogisticsDetailActivity.class);
                // The record's id is passed so the detail screen can load it itself.
                LogisticsInfo logisticsInfo = logisticsList.get(position);
                intent.putExtra("logisticsId", logisticsInfo.getId());
                // "isMine" is "1" only when the logged-in username matches the record's username,
                // ignoring case. Otherwise it is "0".
                if(userInfo == null || userInfo.getUsername() == null ||
                        !userInfo.getUsername().equalsIgnoreCase(logisticsInfo.getUsername()))
                    intent.putExtra("isMine", "0");
                else
                    intent.putExtra("isMine", "1");

                getActivity().startActivity(intent);

            }

            // Calling the record's phone number is gated by the same user check. callPhone then
            // handles the runtime permission.
            @Override
            public void onTelephoneClick(int position) {
                UserInfo userInfo = SystemContext.getInstance().getUserInfo();
                if(userInfo == null || userInfo.getUsername() == null || userInfo.getUsername().trim().equalsIgnoreCase("")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }else{
                    if(userInfo == null || (userInfo.getConfirmstate()==null || userInfo.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                        ToastUtils.show(getActivity(), "完善信息并审核通过后, 才获取得到物流联系方式", Toast.LENGTH_SHORT);
                        Intent intent = new Intent(getActivity(), Register1Activity.class);
                        startActivity(intent);
                        return;
                    }else if(userInfo == null || (userInfo.getStatus()==null || userInfo.getStatus().trim().equalsIgnoreCase("0"))) {
                        ToastUtils.show(getActivity(), "用户审核通过后, 才获取得到物流联系方式", Toast.LENGTH_SHORT);
                        return;
                    }
                }

                LogisticsInfo logisticsInfo = logisticsList.get(position);
                String phoneNumber = logisticsInfo.getLogisphone();

                // A record with no phone number does nothing, so no empty "tel:" URI is ever
                // built.
                if(phoneNumber != null) {
                    callPhone(phoneNumber);
                }
            }

            // Avatar preview has no user check. Any row with a non-blank portrait URL can be
            // previewed.
            @Override
            public void onAvatarClick(int position) {
                LogisticsInfo logisticsInfo = logisticsList.get(position);
                String avatarUrl = logisticsInfo.getMemberportrait();
                if(avatarUrl == null || avatarUrl.trim().equalsIgnoreCase("")) {
                    ToastUtils.show(getActivity(), "暂无用户头像", Toast.LENGTH_SHORT);
                    return;
                }


                // ImagePreview takes a list, so one ImageInfo is built with the same URL as both
                // original and thumbnail.
                List<ImageInfo> photos = new ArrayList<ImageInfo>();
                ImageInfo photo = new ImageInfo();
                photo.setOriginUrl(avatarUrl);
                photo.setThumbnailUrl(avatarUrl);
                photos.add(photo);

                ImagePreview
                        .getInstance()
                        .setContext(getActivity())
                        .setImageInfoList(photos)
                        .start();
            }

            @Override
            public void onDeleteClick(int position) {

            }
        });

        // Both dropdowns open the address picker; the listeners differ only in the request code
        // and the state they reset.
        btnSort1.setOnClickListener(onFromAddressClickListener);
        btnSort2.setOnClickListener(onToAddressClickListener);
    }



    /**
     * After the user check passes, this clears the origin filter state before launching the
     * picker. A cancelled pick then leaves the filter empty, and onActivityResult resets the
     * label.
     */
    private View.OnClickListener onFromAddressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            if(userInfo == null || userInfo.getUsername() == null || userInfo.getUsername().trim().equalsIgnoreCase("")) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);

                return;
            }else{
                if(userInfo == null || (userInfo.getConfirmstate()==null || userInfo.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                    ToastUtils.show(getActivity(), "完善信息并审核通过后, 才能查看更多物流记录", Toast.LENGTH_SHORT);
                    Intent intent = new Intent(getActivity(), Register1Activity.class);
                    startActivity(intent);
                    return;
                }else if(userInfo == null || (userInfo.getStatus()==null || userInfo.getStatus().trim().equalsIgnoreCase("0"))) {
                    ToastUtils.show(getActivity(), "用户审核通过后, 才能查看更多物流记录", Toast.LENGTH_SHORT);
                    return;
                }

                // The filter is cleared before the picker opens. Until the result arrives, any
                // refresh would query without an origin.
                selectFromCity = null;
                selectFromProvince = null;
                selectFromAddress = null;
                mFromAddress = null;

                Intent intent = new Intent(getActivity(), AddressSelectActivity.class);
                intent.putExtra("title", "发货地址");
                intent.putExtra("style", "style_select");

                // The result is delivered to this fragment's onActivityResult because the
                // fragment, not the activity, starts the picker.
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_FROM_ADDR);
            }
        }
    };


    /**
     * Mirror of the origin listener for the destination filter, using REQUEST_CODE_CHOOSE_TO_ADDR
     * and the selectTo fields.
     */
    private View.OnClickListener onToAddressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            if(userInfo == null || userInfo.getUsername() == null || userInfo.getUsername().trim().equalsIgnoreCase("")) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);

                return;
            }else{
                if(userInfo == null || (userInfo.getConfirmstate()==null || userInfo.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                    ToastUtils.show(getActivity(), "完善信息并审核通过后, 才能查看更多物流记录", Toast.LENGTH_SHORT);
                    Intent intent = new Intent(getActivity(), Register1Activity.class);
                    startActivity(intent);
                    return;
                }else if(userInfo == null || (userInfo.getStatus()==null || userInfo.getStatus().trim().equalsIgnoreCase("0"))) {
                    ToastUtils.show(getActivity(), "用户审核通过后, 才能查看更多物流记录", Toast.LENGTH_SHORT);
                    return;
                }

                selectToCity = null;
                selectToProvince = null;
                selectToAddress = null;
                mToAddress = null;

                Intent intent = new Intent(getActivity(), AddressSelectActivity.class);
                intent.putExtra("title", "收货地址");
                intent.putExtra("style", "style_select");

                startActivityForResult(intent, REQUEST_CODE_CHOOSE_TO_ADDR);
            }
        }
    };


    /**
     * Runs on the main thread for each LogisticsEvent posted on the default bus. It reloads from
     * page 0 so the list reflects the change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logisticsUploaded(final LogisticsEvent logisticsEvent) {
        setData();
    }


    /**
     * Places a call only if CALL_PHONE is already granted. Otherwise this click either opens the
     * app's settings page or asks for the permission, and does not dial.
     */
    private void callPhone(String phoneNumber) {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CALL_PHONE)) {

                // Ask the user to grant the permission in the app settings
                ToastUtils.show(getActivity(), "请授权！", Toast.LENGTH_LONG);
                // Opens this package's system details screen so the permission can be granted
                // there by hand.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(intent);

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            // Permission has already been granted
            Intent phoneIntent = new Intent();
            // ACTION_CALL dials straight away without going through the dialer, which is why the
            // runtime permission is checked first.
            phoneIntent.setAction(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            phoneIntent.setData(data);
            startActivity(phoneIntent);

        }
    }

    /**
     * Initial load; it just performs the same reset-and-fetch as a refresh.
     */
    private void loadData() {
        setData();
    }

    /**
     * Starts a fresh query: it clears the shared list, shows it empty and resets paging. It then
     * requests page 0 with mCount rows and the current filters.
     */
    private void setData() {
        logisticsList.clear();
        mAdapter.setNewData(logisticsList);
        // Resetting mPage keeps later load-more requests counting from 1 again after a refresh.
        mPage = 0;

        String[] params = new String[2];
        params[0] = String.valueOf(0);
        params[1] = String.valueOf(mCount);

        new LogisticsFragment.GetLogisticsList().execute(params);
    }

    /**
     * Fetches the page in mPage and appends it. The caller must have incremented mPage already.
     */
    private void addMoreData() {
        String[] params = new String[2];
        params[0] = String.valueOf(mPage);
        params[1] = String.valueOf(mCount);

        new LogisticsFragment.GetLogisticsList().execute(params);
    }

    /**
     * Rebuilds the filter and the dropdown label from the picker result, then always reloads from
     * page 0, cancelled or not.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the origin picker.
        if(requestCode == REQUEST_CODE_CHOOSE_FROM_ADDR) {  //从发货地址选择页面返回
            if(resultCode == Activity.RESULT_OK && data != null) {
                ProvinceInfo province = (ProvinceInfo)data.getSerializableExtra("province");
                CityInfo city = (CityInfo)data.getSerializableExtra("city");
                DistrictInfo district = (DistrictInfo)data.getSerializableExtra("district");

                // Two strings are built. sbAddressEn is a comma-joined query value; sbAddress is a
                // label with no separators that skips the province unless the city is replaced.
                StringBuilder sbAddress = new StringBuilder();
                StringBuilder sbAddressEn = new StringBuilder();
                // With province P, city C and district D, the query becomes "P,C,D" and the label
                // "CD". A province with no city yields query "P" and an empty label.
                if(province != null) {
                    sbAddressEn.append(province.getName());
                    selectFromProvince = province;
                }
                if(city != null) {
                    // When the city name equals either listed name, the province name is shown in
                    // its place. The label then becomes "PD" while the query still includes the
                    // city.
                    if(city.getName().equalsIgnoreCase("市辖区")
                            || city.getName().equalsIgnoreCase("县"))
                        sbAddress.append(province.getName());
                    else
                        sbAddress.append(city.getName());
                    sbAddressEn.append(",");
                    sbAddressEn.append(city.getName());
                    selectFromCity = city;
                }
                if(district != null) {
                    sbAddress.append(district.getName());
                    sbAddressEn.append(",");
                    sbAddressEn.append(district.getName());
                    selectFromDistrict = district;
                }

                // This comma-joined value becomes "fromaddr" in the next request.
                mFromAddress = sbAddressEn.toString();
                btnSort1.setText(sbAddress.toString());
                selectFromAddress = sbAddress.toString();
            }else{
                // A cancelled or empty result removes the origin filter and restores the default
                // label.
                mFromAddress = null;

                btnSort1.setText("全国");
                selectFromAddress = null;
            }
            // Reload so the list matches the new filter.
            setData();

        }else  if(requestCode == REQUEST_CODE_CHOOSE_TO_ADDR) {//从到货地址选择页面返回
            // Same construction as the origin branch, writing the destination fields and btnSort2.
            if(resultCode == Activity.RESULT_OK && data != null) {
                ProvinceInfo province = (ProvinceInfo)data.getSerializableExtra("province");
                CityInfo city = (CityInfo)data.getSerializableExtra("city");
                DistrictInfo district = (DistrictInfo)data.getSerializableExtra("district");

                StringBuilder sbAddress = new StringBuilder();
                StringBuilder sbAddressEn = new StringBuilder();
                if(province != null) {
                    sbAddressEn.append(province.getName());
                    selectToProvince = province;
                }
                if(city != null) {
                    if(city.getName().equalsIgnoreCase("市辖区")
                            || city.getName().equalsIgnoreCase("县"))
                        sbAddress.append(province.getName());
                    else
                        sbAddress.append(city.getName());
                    sbAddressEn.append(",");
                    sbAddressEn.append(city.getName());
                    selectToCity = city;
                }
                if(district != null) {
                    sbAddress.append(district.getName());
                    sbAddressEn.append(",");
                    sbAddressEn.append(district.getName());
                    selectToDistrict = district;
                }

                // This value becomes "toaddr" in the next request.
                mToAddress = sbAddressEn.toString();
                btnSort2.setText(sbAddress.toString());
                selectToAddress = sbAddress.toString();
            }else{
                mToAddress = null;

                btnSort2.setText("全国");
                selectToAddress = null;
            }
            // Reload with the updated destination filter.
            setData();
        }
    }

    /**
     * Takes {page, rows} as strings, fetches one page off the main thread and appends the result
     * to logisticsList on the main thread.
     */
    class GetLogisticsList extends AsyncTask<String, Void, LogisticsListInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // The dialog is nulled after each dismiss, so every request builds a new one unless
            // one is still showing.
            if(mProgressDialog == null)
                mProgressDialog = new CustomLoadingDialog(getActivity());
            mProgressDialog.setMessage("正在获取信息...");
            mProgressDialog.show();

        }

        @Override
        protected LogisticsListInfo doInBackground(String... strings) {
            // The filters are read when the task runs, not when it is created. A filter changed
            // before then is already included.
            Map<String, String> map = new HashMap<String, String>();
            String paramPage = strings[0];
            String paramRows = strings[1];
            map.put("page", paramPage);
            map.put("rows", paramRows);

            // Null filters are left out of the map rather than sent empty.
            if(mFromAddress != null)
                map.put("fromaddr", mFromAddress);
            if(mToAddress != null)
                map.put("toaddr", mToAddress);

            return AppService.getInstance().getLogisticsList(map);
        }

        @Override
        protected void onPostExecute(LogisticsListInfo logisticsListInfo) {
            super.onPostExecute(logisticsListInfo);

            // Dismissing and nulling here pairs with the lazy creation in onPreExecute.
            if(mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // Results are appended, so a refresh depends on setData having cleared the list first.
            if(logisticsListInfo != null && logisticsListInfo.getData() != null) {
                logisticsList.addAll(logisticsListInfo.getData());
                mAdapter.setNewData(logisticsList);

                // A short page ends paging. With mCount 10, a page of 7 calls loadMoreEnd(true)
                // and no further requests follow. A full page of 10 allows one more.
                if(logisticsListInfo.getData().size() < mCount)
                    mAdapter.loadMoreEnd(true);
                else
                    mAdapter.loadMoreComplete();
            }else{
                // A null response or null data ends load-more and redraws whatever rows are
                // already in the list.
                mAdapter.setNewData(logisticsList);
                mAdapter.loadMoreEnd(true);
            }

            // Stops the pull-to-refresh spinner on every outcome, including loads that did not
            // come from a pull.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

}
