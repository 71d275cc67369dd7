/*
 * Shows one carry record whose id arrives in the launching intent, and lets the user share it,
 * report it, call the carrier, open its address on a map, or withdraw it. onCreate reads carryId
 * and isMine, binds views, attaches listeners and then starts GetCarryDetailInfo. The loaded
 * CarryDetailInfo is kept in detailInfo, which the report and call handlers read later. Each of
 * the three AsyncTasks shows the shared mProgressDialog before its service call, then dismisses
 * and clears it when the call finishes. A successful withdrawal posts a CarryEvent and closes the
 * screen one second later.
 */
package com.welvoria.apps.android.delivery.ui.carray;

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
import com.welvoria.apps.android.delivery.model.carray.CarryDetailInfo;
import com.welvoria.apps.android.delivery.model.eventbus.CarryEvent;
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
 * 订运详情
 *
 */
public class CarryDetailActivity extends Activity {

    /**
     * Stays null when the intent has no "carryId"; in that case loadData and the delete button do
     * nothing.
     */
    private String carryId = null;
    /**
     * Only "1" makes the withdraw button visible; onCreate sets "0" when the extra is absent, so
     * this is never null once setEvent runs.
     */
    private String isMine = null;//是否我的订运

    private HeaderView headerView;
    private EditText editCarrierCity;//物流城市
    private EditText editCarrier;//物流公司
    private EditText editCarrierPhone;//联系电话
    private EditText editAddress;//地址
    private ImageView imgvAddress;//获取位置
    private EditText editCarrierNum;//运输负责人数
    private EditText editCarryTime;//到货时间
    private EditText editGoodsWeight;//载货量
    private EditText editCarryPrice;//最低价格
    private ImageView imgvCall;//一键呼叫
    private Button btnDelete;//撤销

    /**
     * Null until a fetch succeeds, and reset to null when a fetch returns nothing; the call and
     * report handlers check for null before use.
     */
    private CarryDetailInfo detailInfo;//详情数据

    /**
     * Shared by all three tasks. Each onPostExecute dismisses the dialog and sets this field to
     * null, so the next task's onPreExecute creates a fresh dialog.
     */
    private CustomLoadingDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_carray_detail);

        Intent intent = getIntent();
        if(intent.getStringExtra("carryId") != null){
            carryId = intent.getStringExtra("carryId");
        }
        if(intent.getStringExtra("isMine") != null){
            isMine = intent.getStringExtra("isMine");
        }else{
            isMine = "0";
        }

        // setView must run first because setEvent attaches listeners to the bound views. setEvent
        // also reads isMine, set just above. loadData comes last because its result is written
        // into those views.
        setView();
        setEvent();
        loadData();
    }

    /**
     * 绑定控件
     */
    private void setView(){
        headerView = (HeaderView) findViewById(R.id.headerView4CarrayDetail);//头部控件
        editCarrierCity = (EditText) findViewById(R.id.editCarrierCity4CarryDetail);//物流城市
        editCarrier = (EditText) findViewById(R.id.editCarrier4CarryDetail);//物流公司
        editCarrierPhone = (EditText) findViewById(R.id.editPhone4CarryDetail);//联系电话
        editAddress = (EditText) findViewById(R.id.editAddress4CarryDetail);//地址
        imgvAddress = (ImageView) findViewById(R.id.imgvAddress4CarryDetail);//获取位置
        editCarrierNum = (EditText) findViewById(R.id.editCarrierNum4CarryDetail);//运输负责人数
        editCarryTime = (EditText) findViewById(R.id.editCarryTime4CarryDetail);//到货时间
        editGoodsWeight = (EditText) findViewById(R.id.editGoodsWeight4CarryDetail);//载货量
        editCarryPrice = (EditText) findViewById(R.id.editCarryPrice4CarryDetail);//最低价格
        imgvCall = (ImageView) findViewById(R.id.imgvCall4CarryDetail);//一键呼叫
        btnDelete = (Button) findViewById(R.id.btnDelete4CarrayDetail);//撤销

    }

    /**
     * 设置控件事件
     */
    private void setEvent(){
        headerView.getRightIcon().setOnClickListener(new View.OnClickListener() {//分享
            @Override
            public void onClick(View view) {
                UserInfo userInfo = SystemContext.getInstance().getUserInfo();
                // A null user, or a null or blank username, counts as logged out and leads to
                // LoginActivity instead of the share screen; the report listener uses the same
                // test.
                if(userInfo == null || userInfo.getUsername() == null || userInfo.getUsername().trim().equalsIgnoreCase("")){
                    Intent intent = new Intent(CarryDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(CarryDetailActivity.this, ShareActivity.class);
                    startActivity(intent);
                }
            }
        });
        headerView.getRightIcon2().setOnClickListener(onComplainClickListener);//举报
        imgvCall.setOnClickListener(onCallClickListener);//一键呼叫
        btnDelete.setOnClickListener(onDeleteClickListener);//撤销订运信息

        // INVISIBLE hides the button but keeps its layout space.
        if(isMine.equalsIgnoreCase("1")){
            btnDelete.setVisibility(View.VISIBLE);
        }else {
            btnDelete.setVisibility(View.INVISIBLE);
        }

        //点击地址文本或右侧图标，获取该位置在地图位置
        editAddress.setOnClickListener(onAddressClickListener);
        imgvAddress.setOnClickListener(onAddressClickListener);
    }

    /**
     * 举报
     */
    private View.OnClickListener onComplainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            if(userInfo == null || userInfo.getUsername() == null || userInfo.getUsername().trim().equalsIgnoreCase("")){
                Intent intent = new Intent(CarryDetailActivity.this, LoginActivity.class);
                startActivity(intent);
            }else{
                Intent intent = new Intent(CarryDetailActivity.this, ComplainActivity.class);
                // ComplainActivity is told the record type and, once details have loaded, its id;
                // before that, only the type is sent.
                intent.putExtra("entityType","stshipping");
                if(detailInfo != null){
                    intent.putExtra("entityId",detailInfo.getId());
                }
                startActivity(intent);
            }
        }
    };

    /**
     * 进行物流电话呼叫
     */
    private View.OnClickListener onCallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // If CALL_PHONE is already granted, callPhone runs at once. If the system says a
            // rationale should be shown, the user gets a toast and the app's settings page.
            // Otherwise a request with code 1 is made, and its answer arrives in
            // onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(CarryDetailActivity.this,
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(CarryDetailActivity.this,
                        Manifest.permission.CALL_PHONE)) {
                    ToastUtils.show(CarryDetailActivity.this,"请授权！",Toast.LENGTH_SHORT);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    ActivityCompat.requestPermissions(CarryDetailActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            1);
                }
            } else {
                callPhone();
            }
        }
    };

    /**
     * 进行拨打电话
     */
    private void callPhone(){
        // The number comes from detailInfo, not from the phone text field, so the "未知数据"
        // placeholder is never dialled. ACTION_CALL places the call directly, which is why the
        // permission is checked first. For example, shipphone "123" becomes the URI tel:123.
        if(detailInfo != null && detailInfo.getShipphone() != null){
            String phone = detailInfo.getShipphone();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        }else {
            ToastUtils.show(this,"暂无物流联系方式",Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 1 matches the request made in onCallClickListener. An empty grantResults array, as
        // when the request is cancelled, is treated as a denial.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//判断是否成功授权
                callPhone();
            }else{
                ToastUtils.show(this,"授权失败！",Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 删除订运信息
     */
    private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A null or blank carryId makes the button silently do nothing.
            if(carryId != null && !carryId.trim().equalsIgnoreCase("")){
                String[] params = {carryId};
                new DeleteCarryInfo().execute(params);
            }
        }
    };

    /**
     * 进行获取位置信息
     */
    private View.OnClickListener onAddressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Geocodes whatever text the address field holds now, whether loaded, edited or the
            // placeholder, rather than the value in detailInfo.
            String[] params = {editAddress.getText().toString()};
            new GetGeoFromAddress().execute(params);
        }
    };

    /**
     * 进入界面加载数据
     */
    private void loadData(){
        if(carryId != null && !carryId.trim().equalsIgnoreCase("")){
            String[] params = {carryId};
            new GetCarryDetailInfo().execute(params);
        }
    }

    /**
     * 获取订运详情
     */
    class GetCarryDetailInfo extends AsyncTask<String, Void, CarryDetailInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(mProgressDialog == null){
                mProgressDialog = new CustomLoadingDialog(CarryDetailActivity.this);
            }
            mProgressDialog.setMessage("正在获取详情信息...");
            mProgressDialog.show();
        }

        @Override
        protected CarryDetailInfo doInBackground(String... params) {
            // The service receives the record id under the key "id"; DeleteCarryInfo uses the same
            // key.
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", params[0]);
            return AppService.getInstance().getCarryDetail(map);
        }
        @Override
        protected void onPostExecute(CarryDetailInfo result) {
            super.onPostExecute(result);

            if(mProgressDialog != null){
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // Each text field falls back to "未知数据" when its value is null. Weight and price also
            // treat a blank value as missing and otherwise append a unit: cargovolum "500" shows
            // "500千克", and shippingprice "80" shows "80元".
            if (result != null) {
                detailInfo = result;
                String cityname = result.getCityname();
                if(cityname == null){
                    cityname = "未知数据";
                }
                editCarrierCity.setText(cityname);

                String carrierName = result.getShipname();
                if(carrierName == null){
                    carrierName = "未知数据";
                }
                editCarrier.setText(carrierName);

                String phone =  result.getShipphone();
                if(phone == null){
                    phone = "未知数据";
                }
                editCarrierPhone.setText(phone);

                String address = result.getShipaddr();
                if(address == null){
                    address = "未知数据";
                }
                editAddress.setText(address);

                String leadnum = result.getShippersonnum();
                if(leadnum == null){
                    leadnum = "未知数据";
                }
                editCarrierNum.setText(leadnum);

                String cartime = result.getShiptime();
                if(cartime == null){
                    cartime = "未知数据";
                }
                editCarryTime.setText(cartime);

                String payload = result.getCargovolum();
                if(payload == null || payload.trim().equalsIgnoreCase("")){
                    payload = "未知数据";
                }else{
                    payload += "千克";
                }
                editGoodsWeight.setText(payload);

                String minprice = result.getShippingprice();
                if(minprice == null || minprice.trim().equalsIgnoreCase("")){
                    minprice = "未知数据";
                }else{
                    minprice += "元";
                }
                editCarryPrice.setText(minprice);
            }else{
                // Clearing detailInfo after a failed fetch makes the call button show its
                // no-contact toast and the report omit entityId. Fields keep whatever text they
                // had.
                detailInfo = null;
            }
        }
    }

    /**
     * 删除订运信息
     */
    class DeleteCarryInfo extends AsyncTask<String, Void, CommonInfo>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(mProgressDialog == null){
                mProgressDialog = new CustomLoadingDialog(CarryDetailActivity.this);
            }
            mProgressDialog.setMessage("正在撤销搬运记录...");
            mProgressDialog.show();
        }

        @Override
        protected CommonInfo doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", params[0]);
            return  AppService.getInstance().deleteCarryInfo(map);
        }

        @Override
        protected void onPostExecute(CommonInfo commonInfo) {
            super.onPostExecute(commonInfo);

            if(mProgressDialog != null){
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // Any non-null result counts as success, and its contents are not inspected. A null
            // result closes the dialog without any message.
            if(commonInfo != null){
                ToastUtils.show(CarryDetailActivity.this,"撤销搬运成功",Toast.LENGTH_SHORT);

                // Lets EventBus subscribers react to the withdrawal before this screen closes.
                EventBus.getDefault().post(new CarryEvent());

                // The Handler is created in onPostExecute on the main thread, so finish runs there
                // after 1000 ms, leaving time for the success toast to be seen.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1000);
            }
        }
    }

    /**
     * 根据地址获取经纬度
     *
     */
    class GetGeoFromAddress extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(mProgressDialog == null){
                mProgressDialog = new CustomLoadingDialog(CarryDetailActivity.this);
            }
            mProgressDialog.setMessage("正在获取位置信息...");
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("address", params[0]);

            // The returned string is read below as "longitude,latitude" separated by a comma.
            return AppService.getInstance().getGeoCodeFormAddress(map);
        }

        @Override
        protected void onPostExecute(String geoCode) {
            super.onPostExecute(geoCode);

            if(mProgressDialog != null){
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            if (geoCode != null) {
                ToastUtils.show(CarryDetailActivity.this,"获取位置信息成功",Toast.LENGTH_SHORT);

                // For example "120.1,30.2" gives lon "120.1" and lat "30.2"; note that
                // gotoMapNavigation takes latitude before longitude.
                String lon = geoCode.split(",")[0];
                String lat = geoCode.split(",")[1];

                CommonUtils.gotoMapNavigation(CarryDetailActivity.this,lat,lon);

            }else{
                ToastUtils.show(CarryDetailActivity.this,"获取位置信息失败, 请稍候再试",Toast.LENGTH_SHORT);
            }
        }
    }

}
