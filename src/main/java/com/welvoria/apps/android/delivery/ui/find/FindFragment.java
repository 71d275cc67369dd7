/*
 * Shows two paged lists of delivery entries fetched from AppService and switches between them with
 * two tab buttons: a main list filtered by from-address, to-address and car type, and a local list
 * filtered by one city. Filter buttons open picker activities. onActivityResult turns each pick
 * into a button label plus a query string, then reloads page 0 of the matching list. Each page is
 * fetched by an AsyncTask whose result is appended to the list backing that list's adapter. Most
 * taps first pass a login and account-state gate, and a DeliverEvent on EventBus reloads whichever
 * list is showing.
 */
package com.welvoria.apps.android.delivery.ui.find;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.bean.ImageInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.adapter.DeliverAdapter;
import com.welvoria.apps.android.delivery.model.address.CityInfo;
import com.welvoria.apps.android.delivery.model.address.DistrictInfo;
import com.welvoria.apps.android.delivery.model.address.ProvinceInfo;
import com.welvoria.apps.android.delivery.model.deliver.DeliverInfo;
import com.welvoria.apps.android.delivery.model.deliver.DeliverListInfo;
import com.welvoria.apps.android.delivery.model.eventbus.DeliverEvent;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.model.other.CarTypeInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.BaseFragment;
import com.welvoria.apps.android.delivery.ui.MyLinearLayoutManager;
import com.welvoria.apps.android.delivery.ui.deliver.DeliverDetailActivity;
import com.welvoria.apps.android.delivery.ui.deliver.MyDeliverActivity;
import com.welvoria.apps.android.delivery.ui.login.LoginActivity;
import com.welvoria.apps.android.delivery.ui.login.Register1Activity;
import com.welvoria.apps.android.delivery.ui.other.AddressSelectActivity;
import com.welvoria.apps.android.delivery.ui.other.CarTypeSelectActivity;
import com.welvoria.apps.android.delivery.utils.ToastUtils;
import com.welvoria.apps.android.delivery.view.CustomLoadingDialog;
import com.welvoria.apps.android.delivery.view.DropdownButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Both lists are driven by one set of paging fields and one progress dialog field, so any change
 * to paging or loading must keep the two list flows in step.
 */
public class FindFragment extends BaseFragment {

    /**
     * Request codes for the picker activities; onActivityResult matches on them to decide which
     * filter a returned Intent fills, so each must stay distinct.
     */
    private static final int REQUEST_CODE_CHOOSE_FROM_ADDR = 1000;
    private static final int REQUEST_CODE_CHOOSE_TO_ADDR = 2000;
    private static final int REQUEST_CODE_CHOOSE_CAR_TYPE = 3000;
    private static final int REQUEST_CODE_CHOOSE_CITY = 4000;

    /**
     * Request code passed to ActivityCompat.requestPermissions when CALL_PHONE has not yet been
     * granted.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    private Button btnFindLocal;
    private Button btnFind;
    private TextView btnRecord;
    private TextView btnSubscribe;
    private LinearLayout llayoutFindLocal;
    private DropdownButton btnSort1;
    private SwipeRefreshLayout mSwipeRefreshLayoutLocal;
    private RecyclerView mRecyclerViewLocal;
    private LinearLayout llayoutFind;
    private DropdownButton btnSort2;
    private DropdownButton btnSort3;
    private DropdownButton btnSort4;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    /**
     * Each adapter is built over its own list, and the tasks' onPostExecute appends to that same
     * list before handing it back with setNewData, so positions from the adapter index the list
     * directly.
     */
    private DeliverAdapter mAdapter;
    private List<DeliverInfo> deliverList = new ArrayList<>();
    private DeliverAdapter mAdapterLocal;
    private List<DeliverInfo> localDeliverList = new ArrayList<>();

    /**
     * Zero-based page index sent as "page". One counter serves both lists: setData and
     * setLocalData reset it to 0, and each load-more listener increments it before fetching.
     */
    private int mPage = 0;
    /**
     * Rows per request, sent as "rows". It is also the last-page test: a page with fewer rows than
     * this ends load-more for that adapter.
     */
    private int mCount = 10;

    /**
     * Non-null only while a loading dialog is showing; each task creates it only if it is null and
     * clears it after dismissing, so overlapping requests share one dialog.
     */
    private CustomLoadingDialog mProgressDialog;

    /**
     * Address parts from the last from-address pick; onActivityResult sets them and the
     * from-address click listener clears most of them before a new pick.
     */
    private ProvinceInfo selectFromProvince;
    private CityInfo selectFromCity;
    private DistrictInfo selectFromDistrict;
    private String selectFromAddress;
    /**
     * Same role as the from-address fields, for the to-address picker.
     */
    private ProvinceInfo selectToProvince;
    private CityInfo selectToCity;
    private DistrictInfo selectToDistrict;
    private String selectToAddress;
    /**
     * Built in onActivityResult from the car type picker; null means no car type filter, and its
     * type string is sent as "cartypename".
     */
    private CarTypeInfo selectCarType;

    /**
     * Comma-joined province,city,district query strings sent as "fromaddr" and "toaddr" by
     * GetDeliverList; null leaves that filter out of the request.
     */
    private String mFromAddress;
    private String mToAddress;
    /**
     * City filter for the local list, built the same way; when non-blank it is sent as both
     * "fromaddr" and "toaddr".
     */
    private String mLocalCity;

    /**
     * Passes the layout resource to BaseFragment, which supplies findViewById and calls
     * doOnCreate.
     */
    public FindFragment(){
        super(R.layout.fragment_find);
    }

    /**
     * Order matters: setView must bind the views before setEvent attaches listeners to them, and
     * the EventBus registration comes first so a DeliverEvent posted during the first load is
     * still received.
     */
    @Override
    protected void doOnCreate(Bundle savedState) {
        setView();

        // EventBus throws if the same subscriber registers twice, so the isRegistered check keeps
        // a repeat doOnCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setEvent();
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
     * Unregisters in onDestroy so EventBus no longer calls deliverUploaded on a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Looks up every view into the fields; if any id is missing from the layout, the field stays
     * null and setEvent fails on it.
     */
    private void setView() {
        btnFindLocal = (Button)findViewById(R.id.btnFindLocal4Find);
        btnFind = (Button)findViewById(R.id.btnFind4Find);
        btnRecord = (TextView)findViewById(R.id.txtvRecord4Find);
        btnSubscribe = (TextView)findViewById(R.id.txtvSubscribe4Find);

        llayoutFindLocal = (LinearLayout)findViewById(R.id.llayoutFindLocal4Find);
        btnSort1 = (DropdownButton) findViewById(R.id.btnSort14Find);
        mSwipeRefreshLayoutLocal = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayoutLocal4Find);
        mRecyclerViewLocal = (RecyclerView)findViewById(R.id.recyclerViewLocal4Find);

        llayoutFind = (LinearLayout)findViewById(R.id.llayoutFind4Find);
        btnSort2 = (DropdownButton) findViewById(R.id.btnSort24Find);
        btnSort3 = (DropdownButton) findViewById(R.id.btnSort34Find);
        btnSort4 = (DropdownButton) findViewById(R.id.btnSort44Find);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout4Find);
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerView4Find);
    }

    /**
     * Attaches the tab and filter listeners, sets up both RecyclerViews with refresh, load-more
     * and item click handlers, then selects the main tab and loads its first page.
     */
    private void setEvent() {
        btnFindLocal.setOnClickListener(onSwitchClickListener);
        btnFind.setOnClickListener(onSwitchClickListener);
        btnSort1.setOnClickListener(onCityClickListener);
        btnSort2.setOnClickListener(onFromAddressClickListener);
        btnSort3.setOnClickListener(onToAddressClickListener);
        btnSort4.setOnClickListener(onCarTypeClickListener);

        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same gate is used by most handlers in this class: no user or a blank
                // username opens LoginActivity, a confirm state that is null or "4" shows a toast
                // and opens Register1Activity, and a status that is null or "0" shows only a
                // toast. Only a user who passes all three checks reaches the action.
                UserInfo userInfo = SystemContext.getInstance().getUserInfo();
                if(userInfo==null || userInfo.getUsername()==null || userInfo.getUsername().trim().equalsIgnoreCase("")){
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else{
                    // Confirm state is checked before status, so a user failing both is sent to
                    // Register1Activity rather than only shown the status toast.
                    if(userInfo!=null && (userInfo.getConfirmstate()==null || userInfo.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                        ToastUtils.show(getActivity(), "完善信息并审核通过后, 才能查看货源记录", Toast.LENGTH_SHORT);

                        Intent intent = new Intent(getActivity(), Register1Activity.class);
                        startActivity(intent);
                    }else if(userInfo!=null && (userInfo.getStatus()==null || userInfo.getStatus().trim().equalsIgnoreCase("0"))){
                        ToastUtils.show(getActivity(), "用户审核通过后, 才能查看货源记录", Toast.LENGTH_SHORT);

                    }else{
                        // Reached only after all three gate checks pass.
                        Intent intent = new Intent(getActivity(), MyDeliverActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as the record button; on success it opens MySubscribeActivity through
                // the host activity.
                UserInfo userInfo = SystemContext.getInstance().getUserInfo();
                if(userInfo==null || userInfo.getUsername()==null || userInfo.getUsername().trim().equalsIgnoreCase("")){
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else{
                    if(userInfo!=null && (userInfo.getConfirmstate()==null || userInfo.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                        ToastUtils.show(getActivity(), "完善信息并审核通过后, 才能添加订阅路线", Toast.LENGTH_SHORT);

                        Intent intent = new Intent(getActivity(), Register1Activity.class);
                        startActivity(intent);
                    }else if(userInfo!=null && (userInfo.getStatus()==null || userInfo.getStatus().trim().equalsIgnoreCase("0"))){
                        ToastUtils.show(getActivity(), "用户审核通过后, 才能添加订阅路线", Toast.LENGTH_SHORT);

                    }else{
                        Intent intent = new Intent(getActivity(), MySubscribeActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
            }
        });

        // Main list setup: refresh colors, layout manager, adapter over deliverList and a divider
        // drawable.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_layout_blue,
                R.color.swipe_refresh_layout_red, R.color.swipe_refresh_layout_green);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        mAdapter = new DeliverAdapter(getActivity(), deliverList);
        mRecyclerView.setAdapter(mAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.item_divider_logistics));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // Pull-to-refresh reloads from page 0 with the current from, to and car type filters.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setData();
            }
        });
        // Load-more increments mPage before fetching, so with mCount 10 the first scroll sends
        // page "1", rows "10", then page "2", and so on until a short page ends paging.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPage++;
                addMoreData();
            }
        }, mRecyclerView);
        // Item callbacks receive adapter positions, which index deliverList because the adapter is
        // backed by that list.
        mAdapter.setOnClickListener(new DeliverAdapter.OnClickListener() {
            @Override
            public void onDetailClick(int position) {
                UserInfo userInfo = SystemContext.getInstance().getUserInfo();
                if(userInfo==null || userInfo.getUsername()==null || userInfo.getUsername().trim().equalsIgnoreCase("")){
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else{
                    if(userInfo!=null && (userInfo.getConfirmstate()==null || userInfo.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                        ToastUtils.show(getActivity(), "完善信息并审核通过后, 才能查看货源详情", Toast.LENGTH_SHORT);

                        Intent intent = new Intent(getActivity(), Register1Activity.class);
                        startActivity(intent);
                    }else if(userInfo!=null && (userInfo.getStatus()==null || userInfo.getStatus().trim().equalsIgnoreCase("0"))){
                        ToastUtils.show(getActivity(), "用户审核通过后, 才能查看货源详情", Toast.LENGTH_SHORT);

                    }else{
                        Intent intent = new Intent(getActivity(), DeliverDetailActivity.class);
                        // Reads the entry at the tapped position so its id can be passed to the
                        // detail screen as "deliverId".
                        DeliverInfo deliverInfo = deliverList.get(position);
                        intent.putExtra("deliverId", deliverInfo.getId());
                        // "isMine" is "1" when the signed-in username equals the entry's username
                        // ignoring case, otherwise "0".
                        if(userInfo!=null && userInfo.getUsername()!=null && userInfo.getUsername().equalsIgnoreCase(deliverInfo.getUsername())){
                            intent.putExtra("isMine", "1");
                        }else{
                            intent.putExtra("isMine", "0");
                        }
                        getActivity().startActivity(intent);
                    }
                }
            }

            @Override
            public void onTelephoneClick(int position) {
                UserInfo userInfo = SystemContext.getInstance().getUserInfo();
                if(userInfo==null || userInfo.getUsername()==null || userInfo.getUsername().trim().equalsIgnoreCase("")){
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else{
                    if(userInfo!=null && (userInfo.getConfirmstate()==null || userInfo.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                        ToastUtils.show(getActivity(), "完善信息并审核通过后, 才能获取联系电话", Toast.LENGTH_SHORT);

                        Intent intent = new Intent(getActivity(), Register1Activity.class);
                        startActivity(intent);
                    }else if(userInfo!=null && (userInfo.getStatus()==null || userInfo.getStatus().trim().equalsIgnoreCase("0"))){
                        ToastUtils.show(getActivity(), "用户审核通过后, 才能获取联系电话", Toast.LENGTH_SHORT);

                    }else{
                        // call the phone directly
                        DeliverInfo deliverInfo = deliverList.get(position);
                        // A null phone makes the tap do nothing; a non-null number goes through
                        // callPhone, which handles the permission check.
                        String fromPhone = deliverInfo.getFromphone();
                        if(fromPhone!=null) {
                            callPhone(fromPhone);
                        }
                    }
                }
            }

            // Avatar taps skip the gate: a blank portrait URL shows a toast, otherwise
            // ImagePreview opens one image using the same URL as both origin and thumbnail.
            @Override
            public void onAvatarClick(int position) {
                DeliverInfo deliverInfo = deliverList.get(position);
                String memberportrait = deliverInfo.getMemberportrait();
                if(memberportrait==null || memberportrait.trim().equalsIgnoreCase("")) {
                    ToastUtils.show(getActivity(), "暂无用户头像", Toast.LENGTH_SHORT);
                }else{
                    List<ImageInfo> imageInfoList = new ArrayList<>();
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setOriginUrl(memberportrait);
                    imageInfo.setThumbnailUrl(memberportrait);
                    imageInfoList.add(imageInfo);
                    ImagePreview.getInstance()
                            .setContext(getActivity())
                            .setImageInfoList(imageInfoList)
                            .start();

                }
            }

            @Override
            public void onDeleteClick(int position) {

            }
        });


        // Local list setup mirrors the main list, but with a different divider drawable and the
        // adapter built with getContext().
        mSwipeRefreshLayoutLocal.setColorSchemeResources(R.color.swipe_refresh_layout_blue,
                R.color.swipe_refresh_layout_red, R.color.swipe_refresh_layout_green);
        mRecyclerViewLocal.setLayoutManager(new MyLinearLayoutManager(getContext()));
        mAdapterLocal = new DeliverAdapter(getContext(), localDeliverList);
        mRecyclerViewLocal.setAdapter(mAdapterLocal);
        DividerItemDecoration dividerItemDecoration2 = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration2.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.item_divider_deliver));
        mRecyclerViewLocal.addItemDecoration(dividerItemDecoration2);
        // Pull-to-refresh reloads the local list from page 0 with the current mLocalCity.
        mSwipeRefreshLayoutLocal.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setLocalData();
            }
        });
        // Uses the same mPage counter as the main list, so switching tabs resets it through
        // setData or setLocalData before either list pages again.
        mAdapterLocal.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPage++;
                addMoreLocalData();
            }
        }, mRecyclerViewLocal);
        // Same gate and actions as the main list's callbacks, but positions index
        // localDeliverList.
        mAdapterLocal.setOnClickListener(new DeliverAdapter.OnClickListener() {
            @Override
            public void onDetailClick(int position) {
                UserInfo userInfo = SystemContext.getInstance().getUserInfo();
                if(userInfo==null || userInfo.getUsername()==null || userInfo.getUsername().trim().equalsIgnoreCase("")){
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else{
                    if(userInfo!=null && (userInfo.getConfirmstate()==null || userInfo.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                        ToastUtils.show(getActivity(), "完善信息并审核通过后, 才能查看货源详情", Toast.LENGTH_SHORT);

                        Intent intent = new Intent(getActivity(), Register1Activity.class);
                        startActivity(intent);
                    }else if(userInfo!=null && (userInfo.getStatus()==null || userInfo.getStatus().trim().equalsIgnoreCase("0"))){
                        ToastUtils.show(getActivity(), "用户审核通过后, 才能查看货源详情", Toast.LENGTH_SHORT);
                    }else{
                        Intent intent = new Intent(getActivity(), DeliverDetailActivity.class);
                        // Position comes from mAdapterLocal, so it is looked up in
                        // localDeliverList, not deliverList.
                        DeliverInfo deliverInfo = localDeliverList.get(position);
                        intent.putExtra("deliverId", deliverInfo.getId());
                        if(userInfo!=null && userInfo.getUsername()!=null && userInfo.getUsername().equalsIgnoreCase(deliverInfo.getUsername())){
                            intent.putExtra("isMine", "1");
                        }else{
                            intent.putExtra("isMine", "0");
                        }
                        getActivity().startActivity(intent);
                    }
                }

            }

            @Override
            public void onTelephoneClick(int position) {
                UserInfo userInfo = SystemContext.getInstance().getUserInfo();
                if(userInfo==null || userInfo.getUsername()==null || userInfo.getUsername().trim().equalsIgnoreCase("")){
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else{
                    if(userInfo!=null && (userInfo.getConfirmstate()==null || userInfo.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                        ToastUtils.show(getActivity(), "完善信息并审核通过后, 才能获取联系方式", Toast.LENGTH_SHORT);

                        Intent intent = new Intent(getActivity(), Register1Activity.class);
                        startActivity(intent);
                    }else if(userInfo!=null && (userInfo.getStatus()==null || userInfo.getStatus().trim().equalsIgnoreCase("0"))){
                        ToastUtils.show(getActivity(), "用户审核通过后, 才能获取联系方式", Toast.LENGTH_SHORT);
                    }else{
                        // call the phone directly
                        DeliverInfo deliverInfo = localDeliverList.get(position);
                        // As in the main list, a null phone is ignored and any other number goes
                        // to callPhone.
                        String fromPhone = deliverInfo.getFromphone();
                        if(fromPhone!=null) {
                            callPhone(fromPhone);
                        }
                    }
                }
            }

            @Override
            public void onAvatarClick(int position) {
                // Avatar handling is the same as the main list's and also skips the gate.
                DeliverInfo deliverInfo = localDeliverList.get(position);
                String memberportrait = deliverInfo.getMemberportrait();
                if(memberportrait==null || memberportrait.trim().equalsIgnoreCase("")) {
                    ToastUtils.show(getActivity(), "暂无用户头像", Toast.LENGTH_SHORT);
                }else{
                    List<ImageInfo> imageInfoList = new ArrayList<>();
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setOriginUrl(memberportrait);
                    imageInfo.setThumbnailUrl(memberportrait);
                    imageInfoList.add(imageInfo);
                    ImagePreview.getInstance()
                            .setContext(getActivity())
                            .setImageInfoList(imageInfoList)
                            .start();

                }
            }

            @Override
            public void onDeleteClick(int position) {

            }
        });

        // Initial state: city button shows its default label with no city filter, the main tab is
        // selected and visible, and only the main list loads; the local list first loads when its
        // tab is chosen.
        btnSort1.setText("全国");
        mLocalCity = null;

        btnFind.setSelected(true);
        btnFindLocal.setSelected(false);
        showFindView();
        loadData();
    }

    /**
     * Runs on the main thread when a DeliverEvent is posted and reloads page 0 of whichever tab is
     * selected, using btnFind's selected state to decide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deliverUploaded(DeliverEvent event) {
        if(btnFind.isSelected()){
            showFindView();
            loadData();
        }else{
            showFindLocalView();
            loadLocalData();
        }
    }

    /**
     * With CALL_PHONE granted, places the call at once with ACTION_CALL; otherwise no call is
     * placed in this call, and the number is not kept.
     */
    private void callPhone(String number) {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // When Android says a rationale should be shown, the user is sent to this app's
            // details settings page with a toast rather than asked again in a dialog.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.CALL_PHONE)) {
                ToastUtils.show(getActivity(), "请授权！", Toast.LENGTH_LONG);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else {
                // Otherwise the system permission dialog is requested with
                // MY_PERMISSIONS_REQUEST_CALL_PHONE.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            // The number is used as given after the "tel:" scheme, so "123" becomes the URI
            // "tel:123".
            Uri data = Uri.parse("tel:" + number);
            intent.setData(data);
            startActivity(intent);
        }
    }

    /**
     * The hidden panel is INVISIBLE rather than GONE, so it keeps its layout space while hidden.
     */
    private void showFindLocalView() {
        llayoutFindLocal.setVisibility(View.VISIBLE);
        llayoutFind.setVisibility(View.INVISIBLE);
    }

    private void showFindView() {
        llayoutFindLocal.setVisibility(View.INVISIBLE);
        llayoutFind.setVisibility(View.VISIBLE);
    }

    /**
     * Thin wrappers so callers say "load" while setData and setLocalData do the reset and
     * first-page fetch.
     */
    private void loadData() {
        setData();
    }

    private void loadLocalData() {
        setLocalData();
    }

    /**
     * Starts a fresh main-list load: clear the list, show it empty, reset mPage, and fetch page
     * "0" with mCount rows.
     */
    private void setData() {
        deliverList.clear();
        // Pushing the cleared list before the request removes stale rows at once; the task later
        // appends the new page to this same list.
        mAdapter.setNewData(deliverList);
        mPage = 0;
        String[] params = new String[2];
        params[0] = String.valueOf(0);
        params[1] = String.valueOf(mCount);
        new GetDeliverList().execute(params);
    }

    /**
     * Fetches the page in mPage without clearing, so the result is appended after the rows already
     * shown.
     */
    private void addMoreData() {
        String[] params = new String[2];
        params[0] = String.valueOf(mPage);
        params[1] = String.valueOf(mCount);
        new GetDeliverList().execute(params);
    }

    /**
     * Same fresh-load steps as setData for the local list; it also resets the shared mPage.
     */
    private void setLocalData() {
        localDeliverList.clear();
        mAdapterLocal.setNewData(localDeliverList);
        mPage = 0;
        String[] params = new String[2];
        params[0] = String.valueOf(0);
        params[1] = String.valueOf(mCount);
        new GetLocalDeliverList().execute(params);
    }

    /**
     * Appends the next local page using the current mPage.
     */
    private void addMoreLocalData() {
        String[] params = new String[2];
        params[0] = String.valueOf(mPage);
        params[1] = String.valueOf(mCount);
        new GetLocalDeliverList().execute(params);
    }

    /**
     * Shared by both tab buttons: the clicked tab becomes selected, its panel is shown, and its
     * list reloads from page 0 on every switch.
     */
    private View.OnClickListener onSwitchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==btnFindLocal){
                btnFindLocal.setSelected(true);
                btnFind.setSelected(false);
                showFindLocalView();
                loadLocalData();
            }else{
                btnFindLocal.setSelected(false);
                btnFind.setSelected(true);
                showFindView();
                loadData();
            }
        }
    };

    /**
     * City filter for the local list, behind the same gate; it clears mLocalCity and opens
     * AddressSelectActivity with REQUEST_CODE_CHOOSE_CITY.
     */
    private View.OnClickListener onCityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            if(userInfo==null || userInfo.getUsername()==null || userInfo.getUsername().trim().equalsIgnoreCase("")){
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }else{
                if(userInfo!=null && (userInfo.getConfirmstate()==null || userInfo.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                    ToastUtils.show(getActivity(), "完善信息并审核通过后, 才能查看更多货源记录", Toast.LENGTH_SHORT);

                    Intent intent = new Intent(getActivity(), Register1Activity.class);
                    startActivity(intent);
                }else if(userInfo!=null && (userInfo.getStatus()==null || userInfo.getStatus().trim().equalsIgnoreCase("0"))){
                    ToastUtils.show(getActivity(), "用户审核通过后, 才能查看更多货源记录", Toast.LENGTH_SHORT);

                }else{
                    // Cleared before the picker opens; onActivityResult sets it again from the
                    // pick or to null on cancel.
                    mLocalCity = null;
                    Intent intent = new Intent(getActivity(), AddressSelectActivity.class);
                    intent.putExtra("title", "发货地址");
                    intent.putExtra("style", "style_select");
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_CITY);
                }
            }

        }
    };

    /**
     * From-address filter for the main list, behind the same gate.
     */
    private View.OnClickListener onFromAddressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            if(userInfo==null || userInfo.getUsername()==null || userInfo.getUsername().trim().equalsIgnoreCase("")){
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }else{
                if(userInfo!=null && (userInfo.getConfirmstate()==null || userInfo.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                    ToastUtils.show(getActivity(), "完善信息并审核通过后, 才能查看更多货源记录", Toast.LENGTH_SHORT);

                    Intent intent = new Intent(getActivity(), Register1Activity.class);
                    startActivity(intent);
                }else if(userInfo!=null && (userInfo.getStatus()==null || userInfo.getStatus().trim().equalsIgnoreCase("0"))){
                    ToastUtils.show(getActivity(), "用户审核通过后, 才能查看更多货源记录", Toast.LENGTH_SHORT);

                }else{
                    // Clears the shown label, the query string and the province and city before
                    // picking; selectFromDistrict is not cleared here.
                    selectFromAddress = null;
                    mFromAddress = null;
                    selectFromCity = null;
                    selectFromProvince = null;
                    Intent intent = new Intent(getActivity(), AddressSelectActivity.class);
                    intent.putExtra("title", "发货地址");
                    intent.putExtra("style", "style_select");
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_FROM_ADDR);
                }
            }
        }
    };

    /**
     * To-address filter for the main list, behind the same gate, with a different picker title.
     */
    private View.OnClickListener onToAddressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            if(userInfo==null || userInfo.getUsername()==null || userInfo.getUsername().trim().equalsIgnoreCase("")){
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }else{
                if(userInfo!=null && (userInfo.getConfirmstate()==null || userInfo.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                    ToastUtils.show(getActivity(), "完善信息并审核通过后, 才能查看更多货源记录", Toast.LENGTH_SHORT);

                    Intent intent = new Intent(getActivity(), Register1Activity.class);
                    startActivity(intent);
                }else if(userInfo!=null && (userInfo.getStatus()==null || userInfo.getStatus().trim().equalsIgnoreCase("0"))){
                    ToastUtils.show(getActivity(), "用户审核通过后, 才能查看更多货源记录", Toast.LENGTH_SHORT);

                }else{

                    // Clears the label, query string, city and province before picking;
                    // selectToDistrict is left as is.
                    selectToAddress = null;
                    mToAddress = null;

                    selectToCity = null;
                    selectToProvince = null;
                    Intent intent = new Intent(getActivity(), AddressSelectActivity.class);
                    intent.putExtra("title", "收货地址");
                    intent.putExtra("style", "style_select");
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_TO_ADDR);
                }
            }
        }
    };

    /**
     * Car type filter for the main list, behind the same gate; clears the current choice and opens
     * CarTypeSelectActivity.
     */
    private View.OnClickListener onCarTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            if(userInfo==null || userInfo.getUsername()==null || userInfo.getUsername().trim().equalsIgnoreCase("")){
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }else{
                if(userInfo!=null && (userInfo.getConfirmstate()==null || userInfo.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                    ToastUtils.show(getActivity(), "完善信息并审核通过后, 才能查看更多货源记录", Toast.LENGTH_SHORT);

                    Intent intent = new Intent(getActivity(), Register1Activity.class);
                    startActivity(intent);
                }else if(userInfo!=null && (userInfo.getStatus()==null || userInfo.getStatus().trim().equalsIgnoreCase("0"))){
                    ToastUtils.show(getActivity(), "用户审核通过后, 才能查看更多货源记录", Toast.LENGTH_SHORT);

                }else{

                    selectCarType = null;

                    Intent intent = new Intent(getActivity(), CarTypeSelectActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_CAR_TYPE);
                }
            }
        }
    };

    /**
     * Each picker result updates its button label and filter fields, then reloads page 0 of the
     * list it filters, both on success and on cancel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_CHOOSE_FROM_ADDR) {
            // A result counts only when it is RESULT_OK with a data Intent; anything else resets
            // the filter.
            if (resultCode == Activity.RESULT_OK && null != data) {
                ProvinceInfo provinceInfo = (ProvinceInfo) data.getSerializableExtra("province");
                CityInfo cityInfo = (CityInfo) data.getSerializableExtra("city");
                DistrictInfo districtInfo = (DistrictInfo) data.getSerializableExtra("district");
                // label builds the button label and query the query string. Province P, city C
                // and district D give the label "CD" and the query "P,C,D".
                StringBuilder label = new StringBuilder();
                StringBuilder query = new StringBuilder();
                // The province adds to the query only, never to the label.
                if (provinceInfo != null) {
                    query.append(provinceInfo.getName());
                    selectFromProvince = provinceInfo;
                }
                if (cityInfo != null) {
                    // When the city name matches either of the two names compared here, the label
                    // uses the province name instead. Province P, such a city C and district D
                    // give label "PD" and query "P,C,D"; this branch reads provinceInfo, so it
                    // expects a province whenever such a city is returned.
                    if(cityInfo.getName().equalsIgnoreCase("市辖区") || cityInfo.getName().equalsIgnoreCase("县")) {
                        label.append(provinceInfo.getName());
                    }else{
                        label.append(cityInfo.getName());
                    }
                    query.append(",");
                    query.append(cityInfo.getName());
                    selectFromCity = cityInfo;
                }
                // With no city but a district D, the label is just "D" and the query "P,D".
                if (districtInfo != null) {
                    label.append(districtInfo.getName());
                    query.append(",");
                    query.append(districtInfo.getName());
                    selectFromDistrict = districtInfo;
                }
                // The label shows on the button and is kept in selectFromAddress, while the query
                // string is what GetDeliverList sends.
                btnSort2.setText(label.toString());
                mFromAddress = query.toString();
                selectFromAddress = label.toString();
            } else {
                btnSort2.setText("全国");
                mFromAddress = null;
                selectFromAddress = null;
            }

            // Reload runs on both success and cancel, so the list always matches the button text.
            setData();
        } else if (requestCode == REQUEST_CODE_CHOOSE_TO_ADDR) {
            // Same label and query building as the from-address branch, filling the to-address
            // fields and btnSort3.
            if (resultCode == Activity.RESULT_OK && null != data) {
                ProvinceInfo provinceInfo = (ProvinceInfo) data.getSerializableExtra("province");
                CityInfo cityInfo = (CityInfo) data.getSerializableExtra("city");
                DistrictInfo districtInfo = (DistrictInfo) data.getSerializableExtra("district");
                StringBuilder label = new StringBuilder();
                StringBuilder query = new StringBuilder();
                if (provinceInfo != null) {
                    query.append(provinceInfo.getName());
                    selectToProvince = provinceInfo;
                }
                if (cityInfo != null) {
                    if(cityInfo.getName().equalsIgnoreCase("市辖区") || cityInfo.getName().equalsIgnoreCase("县")) {
                        label.append(provinceInfo.getName());
                    }else{
                        label.append(cityInfo.getName());
                    }
                    query.append(",");
                    query.append(cityInfo.getName());
                    selectToCity = cityInfo;
                }
                if (districtInfo != null) {
                    label.append(districtInfo.getName());
                    query.append(",");
                    query.append(districtInfo.getName());
                    selectToDistrict = districtInfo;
                }
                btnSort3.setText(label.toString());
                mToAddress = query.toString();
                selectToAddress = label.toString();
            } else {
                btnSort3.setText("全国");
                mToAddress = null;
                selectToAddress = null;
            }

            setData();
        } else if (requestCode == REQUEST_CODE_CHOOSE_CAR_TYPE) {

            // The picked type string is kept as given; its id is always set to "2" here.
            if (resultCode == Activity.RESULT_OK && null != data) {
                String carType = data.getStringExtra("car_type");
                selectCarType = new CarTypeInfo();
                selectCarType.setId("2");
                selectCarType.setType(carType);

                // Commas are shown as spaces on the button, so "A,B" displays as "A B" while "A,B"
                // is still sent as cartypename.
                btnSort4.setText(selectCarType.getType().replace(",", " "));
            } else {
                // Cancel drops the car type filter and restores the default button text.
                selectCarType = null;
                btnSort4.setText("车型");
            }

            setData();
        } else if (requestCode == REQUEST_CODE_CHOOSE_CITY) {
            // Builds label and query the same way but stores only mLocalCity; the select fields
            // are not touched, and the local list reloads.
            if (resultCode == Activity.RESULT_OK && null != data) {
                ProvinceInfo provinceInfo = (ProvinceInfo) data.getSerializableExtra("province");
                CityInfo cityInfo = (CityInfo) data.getSerializableExtra("city");
                DistrictInfo districtInfo = (DistrictInfo) data.getSerializableExtra("district");
                StringBuilder label = new StringBuilder();
                StringBuilder query = new StringBuilder();
                if (provinceInfo != null) {
                    query.append(provinceInfo.getName());
                }
                if (cityInfo != null) {
                    if(cityInfo.getName().equalsIgnoreCase("市辖区") || cityInfo.getName().equalsIgnoreCase("县")) {
                        label.append(provinceInfo.getName());
                    }else{
                        label.append(cityInfo.getName());
                    }
                    query.append(",");
                    query.append(cityInfo.getName());
                }
                if (districtInfo != null) {
                    label.append(districtInfo.getName());
                    query.append(",");
                    query.append(districtInfo.getName());
                }
                btnSort1.setText(label.toString());
                mLocalCity = query.toString();
            } else {
                btnSort1.setText("全国");
                mLocalCity = null;
            }

            setLocalData();
        }
    }

    /**
     * Fetches one page of the local list: page and rows come from params[0] and params[1], the
     * request runs on a background thread, and the result is merged on the main thread.
     */
    class GetLocalDeliverList extends AsyncTask<String, Void, DeliverListInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog is created only when none is showing, so a second task started before the
            // first finishes reuses it.
            if(mProgressDialog == null){
                mProgressDialog = new CustomLoadingDialog(getActivity());
                mProgressDialog.setMessage("正在获取信息...");
                mProgressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(DeliverListInfo result) {
            super.onPostExecute(result);
            if(mProgressDialog!=null){
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // A null result or null data ends paging for this adapter and keeps the rows already
            // shown.
            if(result==null || result.getData()==null){
                mAdapterLocal.setNewData(localDeliverList);
                mAdapterLocal.loadMoreEnd(true);
            }else{
                localDeliverList.addAll(result.getData());
                mAdapterLocal.setNewData(localDeliverList);
                // With mCount 10, a page of 7 rows ends paging, while a full page of 10 lets the
                // adapter request the next page.
                if(result.getData().size()<mCount){
                    mAdapterLocal.loadMoreEnd(true);
                }else{
                    mAdapterLocal.loadMoreComplete();
                }
            }
            // Stops the refresh spinner whether the request succeeded or not.
            mSwipeRefreshLayoutLocal.setRefreshing(false);
        }

        @Override
        protected DeliverListInfo doInBackground(String... strings) {
            Map<String, String> map = new HashMap<>();
            String page = strings[0];
            String rows = strings[1];
            map.put("page", page);
            map.put("rows", rows);
            // A blank or null city sends no address filter, so the local list is unfiltered.
            if(mLocalCity!=null && !mLocalCity.trim().equalsIgnoreCase("")){
                map.put("fromaddr", mLocalCity);
                map.put("toaddr", mLocalCity);
            }
            // Tags the request with sendgoodstype "2"; the main list sends "1".
            map.put("sendgoodstype", "2");

            return AppService.getInstance().getDeliverList(map);
        }
    }

    /**
     * Fetches one page of the main list the same way as the local task, with the from, to and car
     * type filters.
     */
    class GetDeliverList extends AsyncTask<String, Void, DeliverListInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(mProgressDialog == null){
                mProgressDialog = new CustomLoadingDialog(getActivity());
                mProgressDialog.setMessage("正在获取信息...");
                mProgressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(DeliverListInfo result) {
            super.onPostExecute(result);
            if(mProgressDialog!=null){
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // On a failed or empty response the current rows stay and paging ends.
            if(result==null || result.getData()==null){
                mAdapter.setNewData(deliverList);
                mAdapter.loadMoreEnd(true);
            }else{
                deliverList.addAll(result.getData());
                mAdapter.setNewData(deliverList);
                // The short-page test uses mCount, the same value sent as rows, so the two must
                // stay equal for paging to stop correctly.
                if(result.getData().size()<mCount){
                    mAdapter.loadMoreEnd(true);
                }else{
                    mAdapter.loadMoreComplete();
                }
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        protected DeliverListInfo doInBackground(String... strings) {
            Map<String, String> map = new HashMap<>();
            String page = strings[0];
            String rows = strings[1];
            map.put("page", page);
            map.put("rows", rows);
            // Each filter is added only when set; null means it is left out of the request map.
            if(mFromAddress!=null)
                map.put("fromaddr", mFromAddress);
            if(mToAddress!=null)
                map.put("toaddr", mToAddress);
            if(selectCarType!=null)
                map.put("cartypename", selectCarType.getType());
            // Fixed type marker for the main list, as opposed to "2" for the local list.
            map.put("sendgoodstype", "1");

            return AppService.getInstance().getDeliverList(map);
        }
    }

}
