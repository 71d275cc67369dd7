/*
 * Lets the user pick a departure address, a destination address and a car type through separate
 * picker screens, then uploads them as a new subscription. Each field tap clears the matching
 * selection and starts a picker for a result. onActivityResult turns the returned extras into a
 * comma-joined value that is stored and a run-together text that is shown. The submit listener
 * refuses to upload until all three selections are non-null, then builds a SubscribeInfo and hands
 * it to UploadSubscribeTask. That task shows a shared loading dialog, sends the request off the UI
 * thread, and on success posts a SubscribeEvent and closes the screen one second later.
 */
package com.welvoria.apps.android.delivery.ui.find;

import android.app.Activity;
import android.content.Intent;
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
import com.welvoria.apps.android.delivery.model.address.CityInfo;
import com.welvoria.apps.android.delivery.model.address.DistrictInfo;
import com.welvoria.apps.android.delivery.model.address.ProvinceInfo;
import com.welvoria.apps.android.delivery.model.deliver.SubscribeInfo;
import com.welvoria.apps.android.delivery.model.eventbus.SubscribeEvent;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.model.other.CarTypeInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.other.AddressSelectActivity;
import com.welvoria.apps.android.delivery.ui.other.CarTypeSelectActivity;
import com.welvoria.apps.android.delivery.utils.ToastUtils;
import com.welvoria.apps.android.delivery.view.CustomLoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddSubscribeActivity extends Activity {

    /**
     * These request codes tell onActivityResult which picker is answering. Each picker needs its
     * own distinct value, or one result would be read as another.
     */
    private static final int REQUEST_CODE_CHOOSE_FROM_ADDR = 1000;
    private static final int REQUEST_CODE_CHOOSE_TO_ADDR = 2000;
    private static final int REQUEST_CODE_CHOOSE_CAR_TYPE = 3000;

    //==============================
    //Components
    //==============================
    private EditText editFromAddress, editToAddress;
    private EditText editCarType;
    private Button btnSubmit;

    //==============================
    //Variables
    //==============================
    private CustomLoadingDialog mProgressDialog;

    /**
     * Both hold the comma-joined form province,city,district,detail and are sent as startname and
     * endname. Null means nothing is picked, and submit is then refused.
     */
    private String selectFromAddress, selectToAddress;
    /**
     * Built locally from the picker's car_type string. Null blocks submit.
     */
    private CarTypeInfo selectCarType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_subscribe);

        // setView must run first, because setEvent attaches the listener fields to the views it
        // looks up. In the other order the calls would dereference null views.
        setView();
        setEvent();
    }

    private void setView() {
        editFromAddress = (EditText) findViewById(R.id.editFromAddress4AddSubscribe);
        editToAddress = (EditText) findViewById(R.id.editToAddress4AddSubscribe);
        editCarType = (EditText) findViewById(R.id.editCarType4AddSubscribe);
        btnSubmit = (Button) findViewById(R.id.btnSubmit4AddSubscribe);
    }

    private void setEvent() {
        editFromAddress.setOnClickListener(onFromAddressClickListener);
        editToAddress.setOnClickListener(onToAddressClickListener);
        editCarType.setOnClickListener(onCarTypeClickListener);
        btnSubmit.setOnClickListener(onSubmitClickListener);
    }

    //===============================
    //Click Listeners
    //===============================
    private View.OnClickListener onFromAddressClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The selection is cleared before the picker opens, so the old pick is gone even if
            // the picker is cancelled. onActivityResult then also clears the shown text on cancel.
            selectFromAddress = null;

            Intent intent = new Intent(AddSubscribeActivity.this, AddressSelectActivity.class);
            // The title extra differs per picker, and both address pickers pass the same style
            // extra.
            intent.putExtra("title", "发货地址");
            intent.putExtra("style", "style_select");
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_FROM_ADDR);
        }
    };

    private View.OnClickListener onToAddressClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            selectToAddress = null;

            Intent intent = new Intent(AddSubscribeActivity.this, AddressSelectActivity.class);
            intent.putExtra("title", "收货地址");
            intent.putExtra("style", "style_select");
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_TO_ADDR);
        }
    };

    private View.OnClickListener onCarTypeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Cleared first, for the same reason as the address fields.
            selectCarType = null;

            Intent intent = new Intent(AddSubscribeActivity.this, CarTypeSelectActivity.class);
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_CAR_TYPE);
        }
    };

    private View.OnClickListener onSubmitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The checks run in the order departure, destination, car type. The first missing one
            // shows a single toast and returns, so nothing is uploaded.
            if (selectFromAddress == null) {
                ToastUtils.show(AddSubscribeActivity.this, "请选择发货地址", Toast.LENGTH_SHORT);
                return;
            }
            if (selectToAddress == null) {
                ToastUtils.show(AddSubscribeActivity.this, "请选择收货地址", Toast.LENGTH_SHORT);
                return;
            }
            if (selectCarType == null) {
                ToastUtils.show(AddSubscribeActivity.this, "请选择车型", Toast.LENGTH_SHORT);
                return;
            }

            SubscribeInfo subscribeInfo = new SubscribeInfo();
            // Start, end, expiry date, flag and member id are fixed to "0" and the member name is
            // fixed. Only the names, the user fields and cartypename carry the user's choices.
            subscribeInfo.setStart("0");
            subscribeInfo.setStartname(selectFromAddress);
            subscribeInfo.setEnd("0");
            subscribeInfo.setEndname(selectToAddress);
            subscribeInfo.setExpiredate("0");
            subscribeInfo.setFlag("0");
            subscribeInfo.setMemberid("0");
            subscribeInfo.setMembername("未知");
            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            // A missing user or id becomes an empty string rather than null. Gson drops null
            // fields by default, so the empty string keeps the key in the request.
            if (userInfo != null && userInfo.getId() != null) {
                subscribeInfo.setUserid(userInfo.getId());
            } else {
                subscribeInfo.setUserid("");
            }
            if (userInfo != null && userInfo.getUsername() != null) {
                subscribeInfo.setUsername(userInfo.getUsername());
            } else {
                subscribeInfo.setUsername("");
            }
            // This sends the comma-separated string from the picker, not the space-separated text
            // shown in editCarType.
            subscribeInfo.setCartypename(selectCarType.getType());

            // Upload
            new UploadSubscribeTask(subscribeInfo).execute();
        }
    };

    //===============================
    //ActivityResult
    //===============================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE_FROM_ADDR) {
            // 返回发货地址

            if (resultCode == Activity.RESULT_OK && data != null) {
                // Any of the four parts may be missing, and each is added only when present. The
                // shown text joins the parts with no separator, while the stored value puts a
                // comma before every part after the province.
                ProvinceInfo province = (ProvinceInfo) data.getSerializableExtra("province");
                CityInfo city = (CityInfo) data.getSerializableExtra("city");
                DistrictInfo district = (DistrictInfo) data.getSerializableExtra("district");
                String detail = data.getStringExtra("address");

                StringBuilder textBuilder = new StringBuilder();
                StringBuilder selectBuilder = new StringBuilder();
                // Worked example: province P, city C, district D and detail X give the text "PCDX"
                // and the stored value "P,C,D,X". With no province but a city, the stored value
                // starts with a comma, e.g. ",C,D,X".
                if (province != null) {
                    textBuilder.append(province.getName());
                    selectBuilder.append(province.getName());
                }

                if (city != null) {
                    // A city named 市辖区 or 县 is left out of the shown text but is still stored. For
                    // example, P, 市辖区, D, X shows "PDX" and stores "P,市辖区,D,X".
                    if (!city.getName().equalsIgnoreCase("市辖区")
                            && !city.getName().equalsIgnoreCase("县")) {
                        textBuilder.append(city.getName());
                    }

                    selectBuilder.append(",");
                    selectBuilder.append(city.getName());
                }

                if (district != null) {
                    textBuilder.append(district.getName());
                    selectBuilder.append(",");
                    selectBuilder.append(district.getName());
                }

                if (detail != null) {
                    textBuilder.append(detail);
                    selectBuilder.append(",");
                    selectBuilder.append(detail);
                }

                selectFromAddress = selectBuilder.toString();
                editFromAddress.setText(textBuilder.toString());

            } else {
                // A cancelled picker, or one with no data, clears both the stored and the shown
                // value, so submit will ask for the address again.
                selectFromAddress = null;
                editFromAddress.setText("");
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_TO_ADDR) {
            // 返回收货地址

            if (resultCode == Activity.RESULT_OK && data != null) {
                // This mirrors the departure branch line for line. A change to how addresses are
                // joined has to be made in both places.
                ProvinceInfo province = (ProvinceInfo) data.getSerializableExtra("province");
                CityInfo city = (CityInfo) data.getSerializableExtra("city");
                DistrictInfo district = (DistrictInfo) data.getSerializableExtra("district");
                String detail = data.getStringExtra("address");

                StringBuilder textBuilder = new StringBuilder();
                StringBuilder selectBuilder = new StringBuilder();
                if (province != null) {
                    textBuilder.append(province.getName());

                    selectBuilder.append(province.getName());
                }

                if (city != null) {
                    if (!city.getName().equalsIgnoreCase("市辖区")
                            && !city.getName().equalsIgnoreCase("县")) {
                        textBuilder.append(city.getName());
                    }

                    selectBuilder.append(",");
                    selectBuilder.append(city.getName());
                }

                if (district != null) {
                    textBuilder.append(district.getName());

                    selectBuilder.append(",");
                    selectBuilder.append(district.getName());
                }

                if (detail != null) {
                    textBuilder.append(detail);

                    selectBuilder.append(",");
                    selectBuilder.append(detail);
                }

                selectToAddress = selectBuilder.toString();
                editToAddress.setText(textBuilder.toString());
            } else {
                selectToAddress = null;
                editToAddress.setText("");
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_CAR_TYPE) {
            // 车型

            if (resultCode == Activity.RESULT_OK && data != null) {
                String carType = data.getStringExtra("car_type");

                // The id is always set to "2" and only the type string comes from the picker. The
                // display swaps commas for spaces, so "A,B" is shown as "A B".
                selectCarType = new CarTypeInfo();
                selectCarType.setId("2");
                selectCarType.setType(carType);
                editCarType.setText(selectCarType.getType().replace(",", " "));
            } else {
                selectCarType = null;
                editCarType.setText("");
            }
        }
    }

    //===============================
    //AsyncTasks
    //===============================
    class UploadSubscribeTask extends AsyncTask<String, Void, CommonInfo> {

        /**
         * Set once in the constructor and serialized into the request in doInBackground.
         */
        private SubscribeInfo subscribeInfo;

        public UploadSubscribeTask(SubscribeInfo subscribeInfo) {
            this.subscribeInfo = subscribeInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created lazily in the activity field. onPostExecute dismisses it and
            // sets it to null, so each upload builds a fresh one.
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(AddSubscribeActivity.this);
            }
            mProgressDialog.setMessage("正在提交订阅...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(CommonInfo result) {
            super.onPostExecute(result);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // Success requires a non-null result whose ret is "1", ignoring case. Anything else,
            // including a null result, shows the failure toast and leaves the screen open for
            // another try. On success, a SubscribeEvent is posted so screens listening on the
            // default EventBus can refresh.
            if (result != null && result.getRet().equalsIgnoreCase("1")) {
                ToastUtils.show(AddSubscribeActivity.this, "提交成功", Toast.LENGTH_SHORT);

                // Refresh Other Activities
                EventBus.getDefault().post(new SubscribeEvent());

                // Finish
                final Handler mHandler = new Handler();
                // The Handler is created in onPostExecute, which runs on the UI thread, so finish
                // runs there too. The 1000 ms delay keeps the success toast visible before the
                // activity closes.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        AddSubscribeActivity.this.finish();
                    }
                }, 1000);
            } else {
                ToastUtils.show(AddSubscribeActivity.this, "提交失败", Toast.LENGTH_SHORT);
            }

        }

        @Override
        protected CommonInfo doInBackground(String... strings) {
            Map<String, String> params = new HashMap<>();

            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            String userMobile = userInfo != null ? userInfo.getUsername() : null;
            // The logged-in username is added only when it is non-blank after trimming.
            if (userMobile != null && !userMobile.trim().equalsIgnoreCase("")) {
                params.put("username", userMobile);
            }

            if (subscribeInfo != null) {
                // The task serializes subscribeInfo with Gson and parses the JSON back into a map
                // with fastjson, so every non-null field becomes a request parameter. Because
                // putAll runs after the username entry, a key of the same name from subscribeInfo
                // replaces it.
                params.putAll((Map<? extends String, ? extends String>)
                        JSON.parse(new Gson().toJson(subscribeInfo)));
            }

            // The service's result is returned as it is. A null result is reported as a failure in
            // onPostExecute.
            return AppService.getInstance().addSubscribeInfo(params);
        }

    }
}
