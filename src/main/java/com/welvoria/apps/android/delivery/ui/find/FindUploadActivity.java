/*
 * Collects a shipment form from thirteen text fields, fills a FindUploadInfo from them and submits
 * it through AppService.addFindInfo on a background task. On each upload click a new
 * FindUploadInfo is built, and setFindUploadInfo checks the fields top to bottom. It stops at the
 * first blank one with a toast; otherwise it also sets several fixed values and returns true. Only
 * then does UploadFindTask run. The task turns the info into a string map merged after the
 * username, posts it, and on a ret of "1" toasts success and closes the screen one second later;
 * otherwise it toasts failure.
 */
package com.welvoria.apps.android.delivery.ui.find;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.CommonInfo;
import com.welvoria.apps.android.delivery.model.find.FindUploadInfo;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.utils.ToastUtils;
import com.welvoria.apps.android.delivery.view.CustomLoadingDialog;
import com.welvoria.apps.android.delivery.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

public class FindUploadActivity extends Activity {
    private HeaderView headerView;
    /**
     * One field per required input, each checked in setFindUploadInfo in the order they are
     * declared here.
     */
    private EditText editFromAddress, editFromPerson, editFromPhone, editToAddress, editToPerson, editToPhone, editCarType, editGoodsType, editGoodsWeight,
            editLoadTime, editIsUrgency, editTransportPrice, editInsurance;
    private Button btnUpload;
    /**
     * Created lazily in onPreExecute and set back to null once dismissed in onPostExecute.
     */
    private CustomLoadingDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_upload);

        setView();
        setEvent();
    }

    private void setView() {
        headerView = (HeaderView) findViewById(R.id.headerView4FindUpload);
        editFromAddress = (EditText) findViewById(R.id.editFromAddress4FindUpload);
        editFromPerson = (EditText) findViewById(R.id.editFromPerson4FindUpload);
        editFromPhone = (EditText) findViewById(R.id.editFromPhone4FindUpload);
        editToAddress = (EditText) findViewById(R.id.editToAddress4FindUpload);
        editToPerson = (EditText) findViewById(R.id.editToPerson4FindUpload);
        editToPhone = (EditText) findViewById(R.id.editToPhone4FindUpload);
        editCarType = (EditText) findViewById(R.id.editCarType4FindUpload);
        editGoodsType = (EditText) findViewById(R.id.editGoodsType4FindUpload);
        editGoodsWeight = (EditText) findViewById(R.id.editGoodsWeight4FindUpload);
        editLoadTime = (EditText) findViewById(R.id.editLoadTime4FindUpload);
        editIsUrgency = (EditText) findViewById(R.id.editIsUrgency4FindUpload);
        editTransportPrice = (EditText) findViewById(R.id.editTransportPrice4FindUpload);
        editInsurance = (EditText) findViewById(R.id.editInsurance4FindUpload);
        btnUpload = (Button) findViewById(R.id.btnUpload4FindUpload);
    }

    private void setEvent() {
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new object is made per click; when validation fails partway, it is dropped
                // with only some setters already called.
                FindUploadInfo info = new FindUploadInfo();
                // Only upload when every required field is filled in
                if (setFindUploadInfo(info)) {
                    new UploadFindTask(info).execute();
                }
            }
        });
    }

    /**
     * Returns true only when all thirteen fields are non-blank, where blank means empty or
     * whitespace after trim. Values are stored untrimmed, so a weight typed as " 5 " is sent as "
     * 5 ". On false, the toast names the first field that failed.
     */
    private boolean setFindUploadInfo(FindUploadInfo info) {
        String tempString = null;
        tempString = editFromAddress.getText().toString();
        if (tempString == null || tempString.trim().equalsIgnoreCase("")) {
            ToastUtils.show(this, "请输入发货地址", Toast.LENGTH_SHORT);
            return false;
        }
        info.setFromaddr(tempString);

        tempString = editFromPerson.getText().toString();
        if (tempString == null || tempString.trim().equalsIgnoreCase("")) {
            ToastUtils.show(this, "请输入发货人姓名", Toast.LENGTH_SHORT);
            return false;
        }
        info.setFromperson(tempString);

        tempString = editFromPhone.getText().toString();
        if (tempString == null || tempString.trim().equalsIgnoreCase("")) {
            ToastUtils.show(this, "请输入发货人联系电话", Toast.LENGTH_SHORT);
            return false;
        }
        info.setFromphone(tempString);

        tempString = editToAddress.getText().toString();
        if (tempString == null || tempString.trim().equalsIgnoreCase("")) {
            ToastUtils.show(this, "请输入收货地址", Toast.LENGTH_SHORT);
            return false;
        }
        info.setToaddr(tempString);

        tempString = editToPerson.getText().toString();
        if (tempString == null || tempString.trim().equalsIgnoreCase("")) {
            ToastUtils.show(this, "请输入收货人姓名", Toast.LENGTH_SHORT);
            return false;
        }
        info.setToperson(tempString);

        tempString = editToPhone.getText().toString();
        if (tempString == null || tempString.trim().equalsIgnoreCase("")) {
            ToastUtils.show(this, "请输入收货人联系电话", Toast.LENGTH_SHORT);
            return false;
        }
        info.setTophone(tempString);

        tempString = editCarType.getText().toString();
        if (tempString == null || tempString.trim().equalsIgnoreCase("")) {
            ToastUtils.show(this, "请输入车辆类型", Toast.LENGTH_SHORT);
            return false;
        }
        info.setNeedcartypename(tempString);
        // The type code is always "1", whatever name was typed.
        info.setNeedcartype("1");

        tempString = editGoodsType.getText().toString();
        if (tempString == null || tempString.trim().equalsIgnoreCase("")) {
            ToastUtils.show(this, "请输入货物类型", Toast.LENGTH_SHORT);
            return false;
        }
        info.setCargotypename(tempString);
        // As with the car type, the code is fixed at "1" regardless of the typed name.
        info.setCargotype("1");

        tempString = editGoodsWeight.getText().toString();
        if (tempString == null || tempString.trim().equalsIgnoreCase("")) {
            ToastUtils.show(this, "请输入货物重量", Toast.LENGTH_SHORT);
            return false;
        }
        info.setCargoweight(tempString);
        // The volume is a fixed value, not read from any field.
        info.setCargovolum("10000");

        tempString = editLoadTime.getText().toString();
        if (tempString == null || tempString.trim().equalsIgnoreCase("")) {
            ToastUtils.show(this, "请输入装货时间", Toast.LENGTH_SHORT);
            return false;
        }
        info.setUploadtime1(tempString);

        tempString = editIsUrgency.getText().toString();
        if (tempString == null || tempString.trim().equalsIgnoreCase("")) {
            ToastUtils.show(this, "请输入装货时间", Toast.LENGTH_SHORT);
            return false;
        }
        // Only text equal to 是 after trimming maps to "1"; any other non-blank input, for example
        // "yes", maps to "0".
        info.setIsurgent(tempString.trim().equalsIgnoreCase("是") ? "1" : "0");

        tempString = editTransportPrice.getText().toString();
        if (tempString == null || tempString.trim().equalsIgnoreCase("")) {
            ToastUtils.show(this, "请输入运输价格", Toast.LENGTH_SHORT);
            return false;
        }
        info.setTransprice(tempString);

        tempString = editInsurance.getText().toString();
        if (tempString == null || tempString.trim().equalsIgnoreCase("")) {
            ToastUtils.show(this, "请选择运货险", Toast.LENGTH_SHORT);
            return false;
        }
        info.setTransinsurance(tempString);

        // These unloading addresses and the remark are constants, not read from the form.
        info.setDownloadaddr1("昆明市五华区");
        info.setDownloadaddr2("昆明市五华区");
        info.setDownloadaddr3("昆明市五华区");
        info.setRemarks("备注12345678");
        return true;
    }


    class UploadFindTask extends AsyncTask<String, Void, CommonInfo> {
        /**
         * Set once in the constructor; execute() passes no params, so this is the only data the
         * task uses.
         */
        private FindUploadInfo findInfo;

        public UploadFindTask(FindUploadInfo findInfo) {
            this.findInfo = findInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(FindUploadActivity.this);
            }
            mProgressDialog.setMessage("正在获取信息...");
            mProgressDialog.show();

        }

        @Override
        protected void onPostExecute(CommonInfo commonInfo) {
            super.onPostExecute(commonInfo);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // A null result from the service counts as failure, and getRet is read only when the
            // result is non-null.
            if (commonInfo != null && commonInfo.getRet().equalsIgnoreCase("1")) {
                ToastUtils.show(FindUploadActivity.this, "提交成功", Toast.LENGTH_SHORT);

                // This Handler is created on the main thread in onPostExecute, so finish runs
                // there 1000 ms after the success toast.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);


            } else {
                ToastUtils.show(FindUploadActivity.this, "提交失败", Toast.LENGTH_SHORT);
            }
        }

        @Override
        protected CommonInfo doInBackground(String... params) {
            // The username goes in first, so a "username" key in the serialized info would replace
            // it when putAll runs.
            Map<String, String> map = new HashMap<>();
            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            String username = userInfo == null ? null : userInfo.getUsername();
            if (username != null && !username.trim().equalsIgnoreCase("")) {
                map.put("username", username);
            }
            if (findInfo != null) {
                // Gson writes the object's fields as JSON and fastjson parses that back into a map
                // whose entries join the request. Gson leaves out null fields by default, so unset
                // properties send no key.
                map.putAll((Map<String, String>) JSON.parse(new Gson().toJson(findInfo)));

            }
            // This runs off the main thread, and its return value is what onPostExecute receives.
            return AppService.getInstance().addFindInfo(map);
        }
    }

}
