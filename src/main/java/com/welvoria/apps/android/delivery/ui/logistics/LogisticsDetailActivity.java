/*
 * Shows one logistics record fetched by the id passed in the intent, and lets the user share,
 * complain, call, view the shop picture, navigate to either address or delete the record. onCreate
 * reads the extras, binds the views, attaches listeners and then starts a background load. The
 * loaded record is kept in detailInfo, which the click listeners read later, so they act on
 * nothing until the load returns. Three AsyncTasks call AppService off the main thread and share
 * one loading-dialog field, each creating it if absent and dismissing and clearing it when done. A
 * successful delete posts a LogisticsEvent and closes the screen, while address taps geocode the
 * shown address text and hand the coordinates to map navigation.
 */
package com.welvoria.apps.android.delivery.ui.logistics;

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
import android.widget.LinearLayout;
import android.widget.Toast;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.bean.ImageInfo;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.CommonInfo;
import com.welvoria.apps.android.delivery.model.eventbus.LogisticsEvent;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.model.logistics.LogisticsDetailInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.login.LoginActivity;
import com.welvoria.apps.android.delivery.ui.other.ComplainActivity;
import com.welvoria.apps.android.delivery.ui.other.ShareActivity;
import com.welvoria.apps.android.delivery.utils.CommonUtils;
import com.welvoria.apps.android.delivery.utils.ImageLoader;
import com.welvoria.apps.android.delivery.utils.ToastUtils;
import com.welvoria.apps.android.delivery.view.CustomLoadingDialog;
import com.welvoria.apps.android.delivery.view.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LogisticsDetailActivity extends Activity{
    private HeaderView headerView;
    private EditText editLogisticsName;
    private ImageView imgvLogistics;
    private EditText editFromStation;
    private EditText editFromAddress;
    private ImageView imgvFromAddress;
    private EditText editToStation;
    private EditText editToAddress;
    private ImageView imgvToAddress;
    private EditText editLogisticsPhone;
    private EditText editPricePerTon;
    private EditText editPricePerStere;
    private EditText editTakeBySelf;
    private EditText editTime;
    private ImageView imgvCall;
    private Button btnDelete;

    /**
     * Only "1" shows the delete button; any other value, including the "0" default used when the
     * extra is missing, hides it.
     */
    private String isMine;

    /**
     * Stays null when the extra is absent, and then both loadData and the delete button do
     * nothing.
     */
    private String logisticsId;
    /**
     * Null until GetLogisticsDetailInfo finishes, and also after a failed load, because the task
     * stores its result as is.
     */
    private LogisticsDetailInfo detailInfo;

    /**
     * Shared by all three tasks: each creates it only if it is null, and each dismisses it and
     * sets it back to null when it finishes.
     */
    private CustomLoadingDialog mProgressDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_detail);

        Intent intent = getIntent();
        if(intent.getStringExtra("logisticsId") != null){
            logisticsId = intent.getStringExtra("logisticsId");
        }
        if(intent.getStringExtra("isMine") != null){
            isMine = intent.getStringExtra("isMine");
        }
        else {
            isMine = "0";
        }

        // Order matters: setEvent attaches listeners to the fields setView assigns, and it reads
        // isMine, which must already be set above.
        setView();
        setEvent();
        loadData();
    }

    private void setView(){
        headerView = findViewById(R.id.headerView4LogisticsDetail);
        editLogisticsName = findViewById(R.id.editLogisticsName4LogisticsDetail);
        imgvLogistics = findViewById(R.id.imgvLogistics4LogisticsDetail);
        editFromStation = findViewById(R.id.editFromStation4LogisticsDetail);
        editFromAddress = findViewById(R.id.editFromAddress4LogisticsDetail);
        imgvFromAddress = findViewById(R.id.imgvFromAddress4LogisticsDetail);
        editToStation = findViewById(R.id.editToStation4LogisticsDetail);
        editToAddress = findViewById(R.id.editToAddress4LogisticsDetail);
        imgvToAddress = findViewById(R.id.imgvToAddress4LogisticsDetail);
        editLogisticsPhone = findViewById(R.id.editLogisticsPhone4LogisticsDetail);
        editPricePerTon = findViewById(R.id.editPricePerTon4LogisticsDetail);
        editPricePerStere = findViewById(R.id.editPricePerStere4LogisticsDetail);
        editTakeBySelf = findViewById(R.id.editTakeBySelf4LogisticsDetail);
        editTime = findViewById(R.id.editTime4LogisticsDetail);
        imgvCall = findViewById(R.id.imgvCall4LogisticsDetail);
        btnDelete = findViewById(R.id.btnDelete4LogisticsDetail);
    }

    private void setEvent(){
        // Sharing needs a signed-in user, meaning a non-blank username; otherwise the login screen
        // opens instead.
        headerView.getRightIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo userInfo = SystemContext.getInstance().getUserInfo();
                if(userInfo != null && userInfo.getUsername() != null && !userInfo.getUsername().trim().equalsIgnoreCase("")){
                    Intent intent = new Intent(LogisticsDetailActivity.this, ShareActivity.class);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(LogisticsDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        headerView.getRightIcon2().setOnClickListener(onComplainClickListener);
        imgvCall.setOnClickListener(onCallClickListener);
        imgvLogistics.setOnClickListener(onImageClickListener);
        btnDelete.setOnClickListener(onDeleteClickListener);
        // INVISIBLE rather than GONE, so the button keeps its space in the layout when hidden.
        if(isMine.equalsIgnoreCase("1")){
            btnDelete.setVisibility(View.VISIBLE);
        }
        else{
            btnDelete.setVisibility(View.INVISIBLE);
        }

        // The text field and the icon for each address share one listener, which tells the two
        // addresses apart by view identity.
        editFromAddress.setOnClickListener(onAddressClickListener);
        imgvFromAddress.setOnClickListener(onAddressClickListener);
        editToAddress.setOnClickListener(onAddressClickListener);
        imgvToAddress.setOnClickListener(onAddressClickListener);
    }
    private View.OnClickListener onComplainClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            if(userInfo != null && userInfo.getUsername() != null && !userInfo.getUsername().trim().equalsIgnoreCase("")) {
                Intent intent = new Intent(LogisticsDetailActivity.this, ComplainActivity.class);
                intent.putExtra("entityType", "stlogistics");
                // The entity id is added only once the record has loaded; before that
                // ComplainActivity receives just the entity type.
                if(detailInfo != null){
                    intent.putExtra("entityId", detailInfo.getId());
                }
                startActivity(intent);
            }
            else{
                Intent intent = new Intent(LogisticsDetailActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }
    };

    private View.OnClickListener onCallClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // There are three paths. If the permission is granted, the call is placed. If the
            // system says a rationale should be shown, a toast appears and the app settings screen
            // opens. Otherwise a runtime request is made with request code 1.
            if (ContextCompat.checkSelfPermission(LogisticsDetailActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(LogisticsDetailActivity.this, Manifest.permission.CALL_PHONE)) {
                    ToastUtils.show(LogisticsDetailActivity.this, "请授权！", Toast.LENGTH_SHORT);
                    // 跳转到应用设置界面
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } else ActivityCompat.requestPermissions(LogisticsDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            }
            else{
                callPhone();
            }
        }
    };
    private void callPhone() {
        // Falls back to a toast when the record has not loaded or has no phone; an empty phone
        // string still dials "tel:".
        if(detailInfo != null && detailInfo.getLogisphone() != null) {
            String phone = detailInfo.getLogisphone();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        }
        else{
            ToastUtils.show(this, "暂无物流联系方式", Toast.LENGTH_SHORT);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1, the one used by onCallClickListener, is handled; an empty
        // grantResults array, as from a cancelled request, counts as a refusal.
        if (requestCode == 1) { // 刚才的识别码
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 用户同意权限,执行我们的操作
                callPhone();
            } else{ // 用户拒绝权限
                ToastUtils.show(this, "授权失败！", Toast.LENGTH_SHORT);
            }
        }
    }

    private View.OnClickListener onDeleteClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // A null or blank id is ignored silently, with no dialog or message.
            if(logisticsId != null && !logisticsId.trim().equalsIgnoreCase("")){
                String[] params = new String[]{logisticsId};
                new DeleteLogisticsInfo().execute(params);
            }
        }
    };

    private View.OnClickListener onImageClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // Builds a one-item preview list that uses the same URL for both the original and the
            // thumbnail.
            if(detailInfo != null && detailInfo.getShoppic() != null) {
                String shopPicUrl = detailInfo.getShoppic();
                List<ImageInfo> imageInfoList = new ArrayList<>();
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setOriginUrl(shopPicUrl);
                imageInfo.setThumbnailUrl(shopPicUrl);
                imageInfoList.add(imageInfo);
                ImagePreview.getInstance().setContext(LogisticsDetailActivity.this)
                        .setImageInfoList(imageInfoList).start();
            }
        }
    };

    private View.OnClickListener onAddressClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // Any view other than the "from" field or icon is treated as the "to" address.
            if(view == editFromAddress || view == imgvFromAddress){
                // Sends the text currently shown in the field. This is the comma-stripped form set
                // by showLogisticsDetail, not the raw address from the record.
                String[] params = new String[]{editFromAddress.getText().toString()};
                new GetGeoFromAddress().execute(params);
            }
            else {
                String[] params = new String[]{editToAddress.getText().toString()};
                new GetGeoFromAddress().execute(params);
            }
        }
    };

    private void loadData(){
        // Without an id no request is made, the fields keep their layout defaults and no message
        // is shown.
        if(logisticsId != null && !logisticsId.trim().equalsIgnoreCase("")){
            String[] params = new String[]{logisticsId};
            new GetLogisticsDetailInfo().execute(params);
        }
    }

    /**
     * Fills every field from the record, using empty text for null values. A null record, which is
     * what any failed fetch produces, clears all fields, hides the picture row and shows a
     * no-permission toast.
     */
    private void showLogisticsDetail(final LogisticsDetailInfo logisticsDetailInfo){
        if(logisticsDetailInfo != null) {
            String logisName = logisticsDetailInfo.getLogisname();
            logisName = logisName == null ? "" : logisName;
            editLogisticsName.setText(logisName);

            String logisImgUrl = logisticsDetailInfo.getShoppic();
            if(logisImgUrl != null && !logisImgUrl.trim().equalsIgnoreCase("")) {
                ((LinearLayout)imgvLogistics.getParent().getParent()).setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(this, logisticsDetailInfo.getShoppic(), imgvLogistics);
            }
            else {
                ((LinearLayout)imgvLogistics.getParent().getParent()).setVisibility(View.GONE);
            }

            String fromStation = logisticsDetailInfo.getFromstation();
            fromStation = fromStation == null ? "" : fromStation;
            editFromStation.setText(fromStation);

            String fromAddr = logisticsDetailInfo.getFromaddr();
            fromAddr = fromAddr == null ? "" : fromAddr;
            // Removes the district suffixes first and then any remaining commas. For example,
            // "P,C,市辖区" becomes "P,C" and then "PC".
            fromAddr = fromAddr.replace(",市辖区", "").replace(",县", "").replace(",", "");
            editFromAddress.setText(fromAddr);

            String toStation = logisticsDetailInfo.getTostation();
            toStation = toStation == null ? "" : toStation;
            editToStation.setText(toStation);

            String toAddr = logisticsDetailInfo.getToaddr();
            toAddr = toAddr == null ? "" : toAddr;
            toAddr = toAddr.replace(",市辖区", "").replace(",县", "").replace(",", "");
            editToAddress.setText(toAddr);

            String agentphone = logisticsDetailInfo.getLogisphone();
            agentphone = agentphone == null ? "" : agentphone;
            editLogisticsPhone.setText(agentphone);

            String aTonFee = logisticsDetailInfo.getAtonprice();
            // The per-ton unit suffix is added only when the price is non-null; an empty price
            // string still yields the bare suffix.
            aTonFee = aTonFee != null ? aTonFee + "元/吨" : "";
            editPricePerTon.setText(aTonFee);

            String aStereFee = logisticsDetailInfo.getAvolumprice();
            aStereFee = aStereFee != null ? aStereFee + "元/方" : "";
            editPricePerStere.setText(aStereFee);

            // Only "1", after trimming, counts as yes; null or any other value shows no.
            if(logisticsDetailInfo.getTakebyself() != null && logisticsDetailInfo.getTakebyself().trim().equalsIgnoreCase("1")){
                editTakeBySelf.setText("是");
            }
            else{
                editTakeBySelf.setText("否");
            }

            // A non-blank estimate is shown with an hours suffix; a null or blank one shows the
            // unknown text.
            if(logisticsDetailInfo.getEarrivedatetime() != null && !logisticsDetailInfo.getEarrivedatetime().trim().equalsIgnoreCase("")){
                editTime.setText(logisticsDetailInfo.getEarrivedatetime() + "小时");
            }
            else{
                editTime.setText("未知");
            }
        }
        else{
            editLogisticsName.setText("");
            ((LinearLayout)imgvLogistics.getParent().getParent()).setVisibility(View.GONE);
            editFromStation.setText("");
            editFromAddress.setText("");
            editToStation.setText("");
            editToAddress.setText("");
            editLogisticsPhone.setText("");
            editPricePerTon.setText("");
            editPricePerStere.setText("");
            editTakeBySelf.setText("");
            editTime.setText("");

            ToastUtils.show(LogisticsDetailActivity.this, "您没有查看他人物流信息的权限!", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Fetches one record by id on a background thread, shows it, and stores it in detailInfo for
     * the click listeners.
     */
    class GetLogisticsDetailInfo extends AsyncTask<String, Void, LogisticsDetailInfo> {
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(LogisticsDetailActivity.this);
            }
            mProgressDialog.setMessage("正在获取详情信息...");
            mProgressDialog.show();
        }

        protected void onPostExecute(LogisticsDetailInfo result) {
            super.onPostExecute(result);
            // Because the dialog field is shared, whichever running task finishes first dismisses
            // it.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // The record is displayed before detailInfo is assigned. Both steps run on the main
            // thread, so no click listener can run between them.
            showLogisticsDetail(result);
            detailInfo = result;
        }

        protected LogisticsDetailInfo doInBackground(String... params) {
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("id", params[0]);
            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            // The username is added only for a signed-in user; otherwise the request carries the
            // id alone.
            if(userInfo != null && userInfo.getUsername() != null && !userInfo.getUsername().trim().equalsIgnoreCase("")) {
                paramMap.put("username", userInfo.getUsername());
            }
            return AppService.getInstance().getLogisticsDetail(paramMap);
        }
    }

    /**
     * Deletes the record with the given id on a background thread, then reports success and closes
     * the screen.
     */
    class DeleteLogisticsInfo extends AsyncTask<String, Void, CommonInfo> {
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(LogisticsDetailActivity.this);
            }
            mProgressDialog.setMessage("正在撤销物流记录...");
            mProgressDialog.show();
        }

        protected void onPostExecute(CommonInfo result) {
            super.onPostExecute(result);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // A null result gives no message and leaves the screen open; only the dialog is
            // dismissed.
            if(result != null) {
                ToastUtils.show(LogisticsDetailActivity.this, "撤销物流成功", Toast.LENGTH_SHORT);
                // Notifies any EventBus subscribers that logistics data has changed, before this
                // screen closes.
                EventBus.getDefault().post(new LogisticsEvent());
                // The Handler is created in onPostExecute on the main thread, so finish runs there
                // 1000 ms later, after the success toast has had time to show.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        }

        protected CommonInfo doInBackground(String... params) {
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("id", params[0]);
            return AppService.getInstance().deleteLogisticsInfo(paramMap);
        }
    }

    /**
     * Turns an address string into a coordinate string on a background thread, then opens map
     * navigation on success.
     */
    class GetGeoFromAddress extends AsyncTask<String, Void, String>{
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(LogisticsDetailActivity.this);
            }
            mProgressDialog.setMessage("正在获取位置信息...");
            mProgressDialog.show();
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            if(result != null){
                ToastUtils.show(LogisticsDetailActivity.this, "获取位置信息成功", Toast.LENGTH_SHORT);
                // The geocoding result must hold at least one comma, read as "lng,lat". For
                // example "114.3,30.5" gives lng "114.3" and lat "30.5".
                String lng = result.split(",")[0];
                String lat = result.split(",")[1];
                // The navigation call takes latitude before longitude, the reverse of the order in
                // the result string.
                CommonUtils.gotoMapNavigation(LogisticsDetailActivity.this, lat, lng);
            }
            else
            {
                ToastUtils.show(LogisticsDetailActivity.this, "获取位置信息失败, 请稍候再试", Toast.LENGTH_SHORT);
            }
        }

        /**
         * Sends the address under the "address" key; AppService returns null to signal failure,
         * which onPostExecute reports with a retry toast.
         */
        protected String doInBackground(String... params) {
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("address", params[0]);

            return AppService.getInstance().getGeoCodeFormAddress(paramMap);
        }
    }
}
