/*
 * Shows one shipment record as a read-only form, fetched by the id passed in the launching Intent,
 * and offers call, share, complaint, map-navigation and (for the owner) withdrawal actions.
 * onCreate reads the extras, binds the views, wires the listeners and starts a background fetch
 * whose result is stored in detailInfo and rendered by showDeliverDetail. The call and complaint
 * actions read detailInfo, so before the fetch completes they fall back to a toast or omit the
 * entity id. Three AsyncTask classes share one loading dialog: each creates it if absent and shows
 * it, and each post-execute step dismisses it and clears the field.
 */
package com.welvoria.apps.android.delivery.ui.deliver;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.CommonInfo;
import com.welvoria.apps.android.delivery.model.deliver.DeliverDetailInfo;
import com.welvoria.apps.android.delivery.model.eventbus.DeliverEvent;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.login.LoginActivity;
import com.welvoria.apps.android.delivery.ui.other.ComplainActivity;
import com.welvoria.apps.android.delivery.ui.other.ShareActivity;
import com.welvoria.apps.android.delivery.utils.CommonUtils;
import com.welvoria.apps.android.delivery.utils.ToastUtils;
import com.welvoria.apps.android.delivery.view.CustomLoadingDialog;
import com.welvoria.apps.android.delivery.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：发货详情
 */

public class DeliverDetailActivity extends Activity {

    private HeaderView headerView;
    private EditText editFromAddress;
    private ImageView imgvFromAddress;
    private EditText editFromPerson;
    private EditText editFromPhone;
    private ImageView imgvFromPhone;

    private EditText editToAddress;
    private ImageView imgvToAddress;
    private EditText editToPerson;
    private EditText editToPhone;
    private ImageView imgvToPhone;

    private EditText editCarType;
    private EditText editGoodsType;
    private EditText editGoodsWeight;
    private EditText editLoadTime;
    private EditText editIsUrgency;
    private EditText editTransportPrice;
    private EditText editInsurance;
    private EditText editRemark;
    private Button btnDelete;

    /**
     * Record id from the "deliverId" extra; stays null when the extra is absent, in which case
     * loadData and the delete button do nothing.
     */
    private String deliverId;
    /**
     * Null until GetDeliverDetailInfo finishes, and still null afterwards if the service returned
     * nothing.
     */
    private DeliverDetailInfo detailInfo;
    /**
     * "1" marks a record owned by the current user and makes the delete button visible; a missing
     * extra defaults to "0".
     */
    private String isMine;

    /**
     * Shared by all three background tasks. A task started while another is running reuses the
     * same dialog and changes its message.
     */
    private CustomLoadingDialog mProgressDialog;

    /**
     * The two request codes let onRequestPermissionsResult tell which contact number to dial once
     * CALL_PHONE is granted.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_FROM_PHONE = 1;
    private static final int MY_PERMISSIONS_REQUEST_CALL_TO_PHONE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_detail);

        Intent intent = getIntent();
        if (intent.getStringExtra("deliverId") != null) {
            deliverId = intent.getStringExtra("deliverId");
        }

        if (intent.getStringExtra("isMine") != null) {
            isMine = intent.getStringExtra("isMine");
        } else {
            isMine = "0";
        }

        // Views must be bound before setEvent attaches listeners, and both must come before
        // loadData, whose result is written into these views.
        setView();
        setEvent();
        loadData();
    }


    private void setView() {
        headerView = (HeaderView) findViewById(R.id.headerView4DeliverDetail);

        editFromAddress = (EditText) findViewById(R.id.editFromAddress4DeliverDetail);
        imgvFromAddress = (ImageView) findViewById(R.id.imgvFromAddress4DeliverDetail);
        editFromPerson = (EditText) findViewById(R.id.editFromPerson4DeliverDetail);
        editFromPhone = (EditText) findViewById(R.id.editFromPhone4DeliverDetail);
        imgvFromPhone = (ImageView) findViewById(R.id.imgvFromPhone4DeliverDetail);

        editToAddress = (EditText) findViewById(R.id.editToAddress4DeliverDetail);
        imgvToAddress = (ImageView) findViewById(R.id.imgvToAddress4DeliverDetail);
        editToPerson = (EditText) findViewById(R.id.editToPerson4DeliverDetail);
        editToPhone = (EditText) findViewById(R.id.editToPhone4DeliverDetail);
        imgvToPhone = (ImageView) findViewById(R.id.imgvToPhone4DeliverDetail);

        editCarType = (EditText) findViewById(R.id.editCarType4DeliverDetail);
        editGoodsType = (EditText) findViewById(R.id.editGoodsType4DeliverDetail);
        editGoodsWeight = (EditText) findViewById(R.id.editGoodsWeight4DeliverDetail);
        editLoadTime = (EditText) findViewById(R.id.editLoadTime4DeliverDetail);
        editIsUrgency = (EditText) findViewById(R.id.editIsUrgency4DeliverDatail);
        editTransportPrice = (EditText) findViewById(R.id.editTransportPrice4DeliverDatail);
        editInsurance = (EditText) findViewById(R.id.editInsurance4DeliverDetail);
        editRemark = (EditText) findViewById(R.id.editRemark4DeliverDatail);

        btnDelete = (Button) findViewById(R.id.btnDelete4DeliverDetail);
    }

    private void setEvent() {
        // Share requires a logged-in user; a missing user or a blank username opens the login
        // screen instead and stops there.
        headerView.getRightIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo info = SystemContext.getInstance().getUserInfo();
                if (info == null || info.getUsername() == null || info.getUsername().trim().equalsIgnoreCase("")) {
                    Intent intent = new Intent(DeliverDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                Intent intent = new Intent(DeliverDetailActivity.this, ShareActivity.class);
                startActivity(intent);
            }
        });

        // The second header icon opens the complaint screen through the same login check as
        // sharing.
        headerView.getRightIcon2().setOnClickListener(onComplainClickListener);

        imgvFromPhone.setOnClickListener(onCallClickListener);
        imgvToPhone.setOnClickListener(onCallClickListener);
        btnDelete.setOnClickListener(onDeleteClickListener);

        // Compared case-insensitively, so only "1" shows the button; INVISIBLE keeps its layout
        // space while hiding it.
        if (isMine.equalsIgnoreCase("1")) {
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            btnDelete.setVisibility(View.INVISIBLE);
        }

        // Both the address text and its icon start the same geocode lookup; the listener tells the
        // sender and receiver sides apart by the clicked view.
        editFromAddress.setOnClickListener(onAddressClickListener);
        imgvFromAddress.setOnClickListener(onAddressClickListener);
        editToAddress.setOnClickListener(onAddressClickListener);
        imgvToAddress.setOnClickListener(onAddressClickListener);
    }

    private void loadData() {
        // A blank or whitespace-only id skips the fetch, leaving the form empty and detailInfo
        // null.
        if (deliverId != null && !deliverId.trim().equalsIgnoreCase("")) {

            new GetDeliverDetailInfo().execute(deliverId);
        }
    }

    /**
     * Dials the sender number from detailInfo rather than from the text field; with no loaded
     * record or no number it only shows a toast.
     */
    private void callFromPhone() {
        if (detailInfo != null && detailInfo.getFromphone() != null) {
            String phone = detailInfo.getFromphone();
            Intent intent = new Intent();
            // ACTION_CALL places the call directly rather than opening the dialer, which is why
            // onCallClickListener checks CALL_PHONE first.
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        } else {
            ToastUtils.show(this, "暂无发货人联系方式", Toast.LENGTH_SHORT);
        }
    }

    private void callToPhone() {
        if (detailInfo != null && detailInfo.getTophone() != null) {
            String phone = detailInfo.getTophone();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        } else {
            ToastUtils.show(this, "暂无收货人联系方式", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Routes by request code: code 1 dials the sender and code 2 the receiver, but only when
        // the first result is PERMISSION_GRANTED; an empty result array counts as denied.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_FROM_PHONE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callFromPhone();
                } else {
                    ToastUtils.show(this, "授权失败！", Toast.LENGTH_SHORT);
                }
                break;
            }
            case MY_PERMISSIONS_REQUEST_CALL_TO_PHONE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callToPhone();
                } else {
                    ToastUtils.show(this, "授权失败！", Toast.LENGTH_SHORT);
                }
                break;
            }
        }
    }

    private void showDeliverDetail(DeliverDetailInfo info) {
        // A null result is replaced by an empty record so every field is filled with its empty or
        // default text rather than left stale.
        if (info == null) {
            info = new DeliverDetailInfo();
        }

        String fromAddress = info.getFromaddr() == null ? "" : info.getFromaddr();
        // Removes comma-joined placeholder segments and then all remaining commas, e.g.
        // "P,C,市辖区,D" becomes "P,C,D" and then "PCD".
        fromAddress = fromAddress.replace(",市辖区", "").replace(",县", "").replace(",", "");
        editFromAddress.setText(fromAddress);
        String fromPerson = info.getFromperson() == null ? "" : info.getFromperson();
        editFromPerson.setText(fromPerson);
        String fromPhone = info.getFromphone() == null ? "" : info.getFromphone();
        editFromPhone.setText(fromPhone);

        String toAddress = info.getToaddr() == null ? "" : info.getToaddr();
        toAddress = toAddress.replace(",市辖区", "").replace(",县", "").replace(",", "");
        editToAddress.setText(toAddress);
        String toPerson = info.getToperson() == null ? "" : info.getToperson();
        editToPerson.setText(toPerson);
        String toPhone = info.getTophone() == null ? "" : info.getTophone();
        editToPhone.setText(toPhone);

        String carType = info.getCartypename() == null ? "" : info.getCartypename();
        // Commas between multiple car type names become spaces, e.g. "A,B" shows as "A B".
        carType = carType.replace(",", " ");
        editCarType.setText(carType);
        String goodsType = info.getCargotypename() == null ? "" : info.getCargotypename();
        editGoodsType.setText(goodsType);
        String goodsWeight = info.getWeight();
        // Send goods type "1" shows the weight converted from kilograms to tonnes with one decimal
        // place; any other type shows the raw value with a kilogram suffix.
        if ("1".equalsIgnoreCase(info.getSendgoodstype())) {
            float weight = 0.0f;
            try {
                // A null or non-numeric weight throws here and is swallowed, leaving weight at 0.
                weight = Float.parseFloat(goodsWeight) / 1000;
            } catch (Exception e) {
                //do nothing
            }
            // For example "2500" gives 2.5 and is shown as "2.5吨"; a non-numeric string shows as
            // "0.0吨", while a null weight shows as empty.
            goodsWeight = goodsWeight != null ? String.format("%.01f吨", weight) : "";
        } else {
            goodsWeight = goodsWeight != null ? goodsWeight + "千克" : "";
        }
        editGoodsWeight.setText(goodsWeight);
        String loadTime = info.getUploadtime() == null ? "" : info.getUploadtime();
        editLoadTime.setText(loadTime);
        // Only a null urgent flag or one that trims to "0" shows "否"; any other value, such as "1"
        // or "2", is shown as urgent.
        String isUrgency = info.getUrgent() != null && !info.getUrgent().trim().equalsIgnoreCase("0") ? "急送" : "否";
        editIsUrgency.setText(isUrgency);
        String transportPrice = info.getPrice();
        transportPrice = transportPrice != null ? transportPrice + "元" : "";
        editTransportPrice.setText(transportPrice);

        String insurance = info.getInsurancename() == null ? "" : info.getInsurancename();
        editInsurance.setText(insurance);

        String remark = info.getRemarks();
        // A null, empty or whitespace-only remark is replaced by the placeholder "暂无".
        remark = remark == null || remark.trim().equalsIgnoreCase("") ? "暂无" : remark;
        editRemark.setText(remark);
    }

    private View.OnClickListener onAddressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The lookup uses the text currently shown in the field, which is the comma-stripped
            // form produced by showDeliverDetail, not the raw address from the record.
            if (v == editFromAddress || v == imgvFromAddress) {
                String inputAddress = editFromAddress.getText().toString();
                new GetGeoFromAddress().execute(inputAddress);
            } else {
                String inputAddress = editToAddress.getText().toString();
                new GetGeoFromAddress().execute(inputAddress);
            }
        }
    };

    /**
     * The complaint is tagged with entity type "sendgoods"; if the record has not loaded yet, the
     * entity id extra is left out.
     */
    private View.OnClickListener onComplainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserInfo info = SystemContext.getInstance().getUserInfo();
            if (info == null || info.getUsername() == null || info.getUsername().trim().equalsIgnoreCase("")) {
                Intent intent = new Intent(DeliverDetailActivity.this, LoginActivity.class);
                startActivity(intent);
                return;
            }

            Intent intent = new Intent(DeliverDetailActivity.this, ComplainActivity.class);
            intent.putExtra("entityType", "sendgoods");
            if (detailInfo != null) {
                intent.putExtra("entityId", detailInfo.getId());
            }
            startActivity(intent);
        }
    };

    private View.OnClickListener onCallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dials at once when CALL_PHONE is already granted; otherwise it either sends the user
            // to settings or asks for the permission.
            if (ContextCompat.checkSelfPermission(DeliverDetailActivity.this,
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {

                // When the system reports that a rationale should be shown, the app opens this
                // app's details page in system settings, where the user can grant the permission
                // by hand, instead of prompting.
                if (ActivityCompat.shouldShowRequestPermissionRationale(DeliverDetailActivity.this,
                        Manifest.permission.CALL_PHONE)) {
                    ToastUtils.show(DeliverDetailActivity.this, "请授权！", Toast.LENGTH_SHORT);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", DeliverDetailActivity.this.getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    // The request code records which icon was tapped, since the dial itself
                    // happens later in onRequestPermissionsResult.
                    if (v == imgvFromPhone) {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(DeliverDetailActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                MY_PERMISSIONS_REQUEST_CALL_FROM_PHONE);
                    } else {
                        ActivityCompat.requestPermissions(DeliverDetailActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                MY_PERMISSIONS_REQUEST_CALL_TO_PHONE);
                    }
                }
            } else {
                if (v == imgvFromPhone) {
                    callFromPhone();
                } else {
                    callToPhone();
                }
            }
        }
    };

    private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs the withdrawal only when an id was supplied; the button is only visible when
            // isMine is "1", but the listener itself does not check ownership.
            if (deliverId != null && !deliverId.trim().equalsIgnoreCase("")) {
                new DeleteDeliverInfo().execute(deliverId);
            }
        }
    };

    //获取发货详情信息
    class GetDeliverDetailInfo extends AsyncTask<String, Void, DeliverDetailInfo> {
        /**
         * Creates the shared dialog only if no other task left one open, then sets this task's
         * message.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(DeliverDetailActivity.this);
            }
            mProgressDialog.setMessage("正在获取详情信息...");
            mProgressDialog.show();
        }

        @Override
        protected DeliverDetailInfo doInBackground(String... params) {
            // The service is queried with the record id under the key "id".
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", params[0]);
            return AppService.getInstance().getDeliverDetail(map);
        }

        @Override
        protected void onPostExecute(DeliverDetailInfo info) {
            super.onPostExecute(info);

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // Stored before rendering so later call and complaint clicks see the loaded record,
            // including a null result.
            detailInfo = info;
            showDeliverDetail(info);
        }
    }

    /**
     * Withdraws the record on the server by id and, on a non-null result, announces the change and
     * closes this screen.
     */
    class DeleteDeliverInfo extends AsyncTask<String, Void, CommonInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(DeliverDetailActivity.this);
            }
            mProgressDialog.setMessage("正在撤销发货记录...");
            mProgressDialog.show();
        }

        @Override
        protected CommonInfo doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", params[0]);
            return AppService.getInstance().deleteDeliverInfo(map);
        }

        @Override
        protected void onPostExecute(CommonInfo info) {
            super.onPostExecute(info);

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // Any non-null CommonInfo is treated as success; a null result leaves the screen open
            // with no message.
            if (info != null) {
                ToastUtils.show(DeliverDetailActivity.this, "撤销发货成功", Toast.LENGTH_SHORT);
                // Posts a DeliverEvent on the default EventBus so that any subscribers are
                // notified of the withdrawal.
                EventBus.getDefault().post(new DeliverEvent());
                // The Handler is created on the main thread here, so finish runs there about 1000
                // ms later, after the success toast has appeared.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DeliverDetailActivity.this.finish();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Resolves an address string to coordinates through AppService and hands them to the map
     * navigation helper.
     */
    class GetGeoFromAddress extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(DeliverDetailActivity.this);
            }
            mProgressDialog.setMessage("正在获取位置信息...");
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("address", params[0]);
            // The result is a comma-separated coordinate string or null when the lookup fails.
            return AppService.getInstance().getGeoCodeFormAddress(map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // A null result shows a retry message and no navigation is started.
            if (result != null) {
                ToastUtils.show(DeliverDetailActivity.this, "获取位置信息成功", Toast.LENGTH_SHORT);
                // The result is read as "lon,lat". gotoMapNavigation takes latitude first, so the
                // parts are passed swapped.
                String lon = result.split(",")[0];
                // The second comma-separated part becomes the latitude; for "118.8,32.0" the
                // helper receives lat "32.0" and lon "118.8".
                String lat = result.split(",")[1];
                CommonUtils.gotoMapNavigation(DeliverDetailActivity.this, lat, lon);
            } else {
                ToastUtils.show(DeliverDetailActivity.this, "获取位置信息失败, 请稍候再试", Toast.LENGTH_SHORT);
            }
        }
    }
}
