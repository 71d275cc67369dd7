/*
 * Shows a paged, pull-to-refresh list of carry records that can be filtered by region, and gates
 * most actions behind login and review checks on the current user. setView finds the views,
 * setEvent wires the listeners and builds the adapter, and loadData starts the first fetch. Every
 * fetch runs through the GetCarryList task, which reads the shared page counter and the selected
 * city and district, then appends results to mCarrayList on the main thread. A refresh, a region
 * change or a CarryEvent from EventBus restarts paging from page 0, while load-more increments the
 * page and appends.
 */
package com.welvoria.apps.android.delivery.ui.carray;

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
import com.welvoria.apps.android.delivery.adapter.CarryAdapter;
import com.welvoria.apps.android.delivery.model.address.CityInfo;
import com.welvoria.apps.android.delivery.model.address.DistrictInfo;
import com.welvoria.apps.android.delivery.model.address.ProvinceInfo;
import com.welvoria.apps.android.delivery.model.carray.CarryInfo;
import com.welvoria.apps.android.delivery.model.carray.CarryListInfo;
import com.welvoria.apps.android.delivery.model.eventbus.CarryEvent;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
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

public class CarryFragment extends BaseFragment {
    /**
     * Request code passed to requestPermissions when the CALL_PHONE permission is missing.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * Request code for the address selector, matched in onActivityResult to apply the chosen
     * region and reload.
     */
    private static final int REQUEST_CODE_CHOOSE_CITY = 1000;

    private CustomLoadingDialog mProgressDialog;
    private HeaderView headerView;
    private DropdownButton btnSort1;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private CarryAdapter mAdapter;
    /**
     * Backing list shared with CarryAdapter, which is built over this same instance; refreshes
     * clear it and each fetched page is appended to it, so adapter positions index straight into
     * it.
     */
    private List<CarryInfo> mCarrayList = new ArrayList<CarryInfo>();

    /**
     * Zero-based page index sent as "page"; setData resets it to 0 and the load-more listener
     * increments it before fetching.
     */
    private int mPage = 0;
    /**
     * Page size sent to the server as "rows".
     */
    private int mCount = 20;

    /**
     * Region filter state, filled from the selector result and cleared before the selector opens
     * or when it returns without a result; only the city and district codes reach the request.
     */
    private ProvinceInfo selectProvince;
    private CityInfo selectCity;
    private DistrictInfo selectDistrict;
    private String mAddress;

    public CarryFragment() {
        super(R.layout.fragment_carray);
    }

    @Override
    protected void doOnCreate(Bundle savedInstanceState) {
        setView();
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so no further CarryEvent is delivered to this fragment after it is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void setView() {
        headerView = (HeaderView) findViewById(R.id.headerView4Carray);
        btnSort1 = (DropdownButton) findViewById(R.id.btnSort14Carray);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout4Carray);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView4Carray);
    }

    private void setEvent() {
        // Opens the user's own carry records, but only after three checks in order: logged in,
        // confirmstate neither null nor "4", status neither null nor "0".
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 我的搬运
                UserInfo info = SystemContext.getInstance().getUserInfo();
                // A user counts as logged in only when a non-blank username exists; otherwise the
                // login screen opens.
                if(info!=null && info.getUsername()!=null && !info.getUsername().trim().equalsIgnoreCase("")) {
                    // A null or "4" confirmstate sends the user to the first registration screen
                    // before returning.
                    if(info!=null && (info.getConfirmstate()==null || info.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                        ToastUtils.show(getActivity(),"完善信息并审核通过后, 才能查看搬运记录", Toast.LENGTH_SHORT);
                        Intent intent = new Intent(getActivity(), Register1Activity.class);
                        startActivity(intent);
                        return;
                    }

                    // A null or "0" status only shows a toast and stops; no screen is opened.
                    if(info!=null && (info.getStatus()==null || info.getStatus().trim().equalsIgnoreCase("0"))) {
                        ToastUtils.show(getActivity(),"用户审核通过后, 才能查看搬运记录", Toast.LENGTH_SHORT);
                        return;
                    }

                    Intent intent = new Intent(getActivity(), MyCarryActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Opens the upload screen behind the same three checks, except that a failing confirmstate
        // only toasts here and does not open the registration screen.
        headerView.getRightIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 信息发布
                UserInfo info = SystemContext.getInstance().getUserInfo();
                if(info!=null && info.getUsername()!=null && !info.getUsername().trim().equalsIgnoreCase("")) {
                    if(info!=null && (info.getConfirmstate()==null || info.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                        ToastUtils.show(getActivity(),"完善信息并审核通过后, 才能添加搬运记录", Toast.LENGTH_SHORT);
                        return;
                    }

                    if(info!=null && (info.getStatus()==null || info.getStatus().trim().equalsIgnoreCase("0"))) {
                        ToastUtils.show(getActivity(),"用户审核通过后, 才能添加搬运记录", Toast.LENGTH_SHORT);
                        return;
                    }

                    Intent intent = new Intent(getActivity(), CarryUploadActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_layout_blue, R.color.swipe_refresh_layout_red, R.color.swipe_refresh_layout_green);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        mAdapter = new CarryAdapter(getContext(), mCarrayList);
        mRecyclerView.setAdapter(mAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.item_divider_logistics));
        mRecyclerView.addItemDecoration(itemDecoration);

        // Pull-to-refresh discards the loaded pages and starts again from page 0.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setData();
            }
        });
        // The page is incremented before the fetch, so the task sends the next page; the adapter
        // stops asking once loadMoreEnd has been called.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPage++;
                addMoreData();
            }
        }, mRecyclerView);
        // Each callback receives an adapter position and reads the item at that index of
        // mCarrayList.
        mAdapter.setOnClickListener(new CarryAdapter.OnClickListener() {
            @Override
            public void onTelephoneClick(int position) {
                UserInfo info = SystemContext.getInstance().getUserInfo();
                if(info!=null && info.getUsername()!=null && !info.getUsername().trim().equalsIgnoreCase("")) {
                    if(info!=null && (info.getConfirmstate()==null || info.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                        ToastUtils.show(getActivity(),"完善信息并审核通过后, 才能查看搬运记录", Toast.LENGTH_SHORT);
                        Intent intent = new Intent(getActivity(), Register1Activity.class);
                        startActivity(intent);
                        return;
                    }

                    if(info!=null && (info.getStatus()==null || info.getStatus().trim().equalsIgnoreCase("0"))) {
                        ToastUtils.show(getActivity(),"用户审核通过后, 才联系得到搬运", Toast.LENGTH_SHORT);
                        return;
                    }

                    // Dialling happens only for a logged-in, reviewed user and only when the item
                    // carries a non-null phone number.
                    CarryInfo carryInfo = mCarrayList.get(position);
                    String phone = carryInfo.getShipphone();
                    if(phone!=null){
                        // 执行拨打电话
                        callPhone(phone);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
            @Override
            public void onDeleteClick(int position) {
                CarryInfo carryInfo = mCarrayList.get(position);
            }

            @Override
            public void onDetailClick(int position) {
                UserInfo info = SystemContext.getInstance().getUserInfo();
                if(info!=null && info.getUsername()!=null && !info.getUsername().trim().equalsIgnoreCase("")) {
                    if(info!=null && (info.getConfirmstate()==null || info.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                        ToastUtils.show(getActivity(),"完善信息并审核通过后, 才能查看搬运记录", Toast.LENGTH_SHORT);
                        Intent intent = new Intent(getActivity(), Register1Activity.class);
                        startActivity(intent);
                        return;
                    }

                    if(info!=null && (info.getStatus()==null || info.getStatus().trim().equalsIgnoreCase("0"))) {
                        ToastUtils.show(getActivity(),"用户审核通过后, 才能查看搬运详情", Toast.LENGTH_SHORT);
                        return;
                    }

                    // The detail screen receives the record id plus an "isMine" flag.
                    Intent intent = new Intent(getActivity(), CarryDetailActivity.class);
                    CarryInfo carryInfo = mCarrayList.get(position);
                    intent.putExtra("carryId",carryInfo.getId());

                    // The flag is "1" when the record's username matches the current user's,
                    // compared without regard to case, and "0" otherwise.
                    if(info!=null && info.getUsername()!=null && info.getUsername().equalsIgnoreCase(carryInfo.getUsername())){
                        intent.putExtra("isMine","1");
                    }else{
                        intent.putExtra("isMine","0");
                    }
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
            @Override
            public void onAvatarClick(int position) {
                CarryInfo carryInfo = mCarrayList.get(position);
                String portrait = carryInfo.getMemberportrait();
                // A non-blank portrait URL is used as both the original and the thumbnail of a
                // single-image preview; a blank or null one shows a toast instead.
                if(portrait!=null && !portrait.trim().equalsIgnoreCase("")) {
                    List<ImageInfo> mImageList = new ArrayList<>();
                    ImageInfo mPicture = new ImageInfo();
                    mPicture.setOriginUrl(portrait);
                    mPicture.setThumbnailUrl(portrait);
                    mImageList.add(mPicture);
                    ImagePreview
                            .getInstance()
                            .setContext(getActivity())
                            .setImageInfoList(mImageList)
                            // 开启预览
                            .start();
                } else {
                    ToastUtils.show(getActivity(), "暂无用户头像", Toast.LENGTH_SHORT);
                }
            }
        });

        // The region button uses the shared onCityClickListener field.
        btnSort1.setOnClickListener(onCityClickListener);
    }

    /**
     * Delivered on the main thread, so setData can touch the adapter and views directly; any
     * CarryEvent reloads the list from page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void carryUploaded(CarryEvent event) {
        setData();
    }

    /**
     * Opens the address selector behind the same login and review checks used by the header
     * buttons.
     */
    private View.OnClickListener onCityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 地区选择
            UserInfo info = SystemContext.getInstance().getUserInfo();
            if(info!=null && info.getUsername()!=null && !info.getUsername().trim().equalsIgnoreCase("")) {
                if(info!=null && (info.getConfirmstate()==null || info.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                    ToastUtils.show(getActivity(),"完善信息并审核通过后, 才能查看更多搬运记录", Toast.LENGTH_SHORT);
                    Intent intent = new Intent(getActivity(), Register1Activity.class);
                    startActivity(intent);
                    return;
                }

                if(info!=null && (info.getStatus()==null || info.getStatus().trim().equalsIgnoreCase("0"))) {
                    ToastUtils.show(getActivity(),"用户审核通过后, 才能查看更多搬运记录", Toast.LENGTH_SHORT);
                    return;
                }

                // 重新重置
                selectProvince = null;
                selectCity = null;
                selectDistrict = null;
                mAddress = null;

                Intent intent = new Intent(getActivity(), AddressSelectActivity.class);
                intent.putExtra("title", "搬运地址");
                intent.putExtra("style", "style_select");
                // The result is handled in onActivityResult under REQUEST_CODE_CHOOSE_CITY.
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_CITY);
            } else {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * Places a call directly with ACTION_CALL, which needs CALL_PHONE; when the permission is
     * missing, this method places no call in either branch, and a call happens only if the
     * permission is already granted when the phone icon is tapped.
     */
    private void callPhone(String mobileNum) {
        //获取拨打电话的权限
        if (ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, the user is sent to this app's
            // settings page instead of being asked again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    android.Manifest.permission.CALL_PHONE)) {
                ToastUtils.show(getActivity(), "请授权！", Toast.LENGTH_LONG);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);//注意就是"package",不用改成自己的包名
                intent.setData(uri);
                startActivity(intent);

            } else {
                //申请授权
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{android.Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);

            }
        } else {
            // The number is appended as a tel: URI unchanged.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + mobileNum));
            startActivity(intent);
        }
    }

    private void loadData() {
        setData();
    }

    /**
     * Resets paging, empties the shared list and pushes the empty list to the adapter before
     * fetching, so old rows vanish while the first page loads.
     */
    private void setData() {
        mPage = 0;
        mCarrayList.clear();
        mAdapter.setNewData(mCarrayList);

        String[] params={String.valueOf(mPage), String.valueOf(mCount)};
        new GetCarryList().execute(params);
    }

    /**
     * Fetches the page already advanced by the load-more listener; results are appended, not
     * replacing what is shown.
     */
    private void addMoreData() {
        String[] params={String.valueOf(mPage), String.valueOf(mCount)};
        new GetCarryList().execute(params);
    }

    /**
     * Runs one page request off the main thread; the dialog and list updates happen in
     * onPreExecute and onPostExecute, which run on the main thread.
     */
    class GetCarryList extends AsyncTask<String, Void, CarryListInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created lazily and set to null after dismissal, so each task shows a
            // fresh one.
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(getActivity());
            }
            mProgressDialog.setMessage("正在获取信息...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(CarryListInfo result) {
            super.onPostExecute(result);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // Stops the refresh spinner whether or not the request succeeded.
            mSwipeRefreshLayout.setRefreshing(false);
            if (result != null && result.getData()!=null ) {
                mCarrayList.addAll(result.getData());
                mAdapter.setNewData(mCarrayList);

                // Paging ends when a page holds fewer items than the result's rows value; for
                // example 12 items with rows "20" calls loadMoreEnd, while 20 items with rows "20"
                // allows another load-more.
                if(result.getData().size() < Integer.valueOf(result.getRows())){
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.loadMoreComplete();
                }
            } else {
                mAdapter.setNewData(mCarrayList);
                mAdapter.loadMoreEnd(true);
            }
        }

        @Override
        protected CarryListInfo doInBackground(String... params) {
            Map<String, String> map = new HashMap<>();
            String page=  params[0];
            String rows = params[1];
            map.put("page", page);
            map.put("rows", rows);

            if(selectCity!=null) {
                map.put("haddr", selectCity.getCode());
            }

            if(selectDistrict!=null) {
                map.put("areacode", selectDistrict.getCode());
            }

            // The blocking service call runs here on the background thread and its result goes to
            // onPostExecute.
            return AppService.getInstance().getCarrayList(map);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_CITY:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ProvinceInfo province = (ProvinceInfo) data.getSerializableExtra("province");
                    CityInfo city = (CityInfo) data.getSerializableExtra("city");
                    DistrictInfo district = (DistrictInfo) data.getSerializableExtra("district");
                    // sb builds the button label with no separators, while addr builds the
                    // comma-separated mAddress string.
                    StringBuilder sb = new StringBuilder();
                    StringBuilder addr = new StringBuilder();

                    if (province != null) {
                        sb.append(province.getName());
                        addr.append(province.getName());
                        this.selectProvince = province;
                    }
                    if (city != null) {
                        // City names equal to "市辖区" or "县" are left out of the button label but
                        // still appended to mAddress and kept as the selected city.
                        if (!city.getName().equalsIgnoreCase("市辖区") && !city.getName().equalsIgnoreCase("县")) {
                            sb.append(city.getName());
                        }
                        addr.append(",");
                        addr.append(city.getName());
                        this.selectCity = city;
                    }
                    if (district != null) {
                        sb.append(district.getName());
                        addr.append(",");
                        addr.append(district.getName());
                        this.selectDistrict = district;
                    }
                    // For a province, city and district chosen, mAddress becomes
                    // "province,city,district"; with only a province it is just the province name.
                    mAddress = addr.toString();
                    btnSort1.setText(sb.toString());
                } else {
                    mAddress = null;
                    btnSort1.setText("全国");
                    selectProvince = null;
                    selectCity = null;
                    selectDistrict = null;
                }

                // Runs for both branches, so the list always reflects the current filter state.
                setData();
                break;
            default:
                break;
        }
    }

}
