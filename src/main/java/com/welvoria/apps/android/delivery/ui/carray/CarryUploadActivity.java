/*
 * Books a carry job: the user fills a form, picks the carrier's region and the carry address on
 * AddressSelectActivity, and picks the time and insurance in pop-up pickers. Both address results
 * arrive in onActivityResult. They fill the text fields and the shared selectProvince, selectCity
 * and selectDistrict, and the upload handler later reads those picks for the codes it sends. The
 * upload button checks the fields in form order and builds a CarryUploadInfo. It then runs
 * UploadCarryTask, which turns the info into a string map, calls AppService.addCarryInfo off the
 * UI thread, and on success posts a CarryEvent and closes the screen.
 */
package com.welvoria.apps.android.delivery.ui.carray;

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
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.CommonInfo;
import com.welvoria.apps.android.delivery.model.address.CityInfo;
import com.welvoria.apps.android.delivery.model.address.DistrictInfo;
import com.welvoria.apps.android.delivery.model.address.ProvinceInfo;
import com.welvoria.apps.android.delivery.model.carray.CarryUploadInfo;
import com.welvoria.apps.android.delivery.model.eventbus.CarryEvent;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.other.AddressSelectActivity;
import com.welvoria.apps.android.delivery.utils.CommonUtils;
import com.welvoria.apps.android.delivery.utils.StringUtils;
import com.welvoria.apps.android.delivery.utils.ToastUtils;
import com.welvoria.apps.android.delivery.view.CustomLoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 搬运预约
 */
public class CarryUploadActivity extends Activity {
    /**
     * The city field is filled from the selection results in onActivityResult, and a click opens
     * the region picker; the carry address field works the same way.
     */
    private EditText editCityName;      //搬运人所在地区城市
    private EditText editCarrierName;   //搬运人姓名
    private EditText editCarrierPhone;  //搬运人电话
    private EditText editCarryAddress;  //搬运地址
    private EditText editCarrierNum;    //搬运人数
    private EditText editCarryTime;     //搬运日期
    private EditText editCargoWeight;   //货物重量
    private EditText editAllPrice;      //运输总价
    /**
     * Holds "是" (yes) or "否" (no). setEvent sets it to "是" at start, and upload sends "1" only
     * when the text starts with "是".
     */
    private EditText editInsurance;     //是否保价
    private Button btnUpload;           //预约按钮

    /**
     * Both request codes write these three picks, so the most recent result decides the codes
     * sent. The address click listener nulls them before it launches, and upload refuses to send
     * while selectCity is null.
     */
    private ProvinceInfo selectProvince;
    private CityInfo selectCity;
    private DistrictInfo selectDistrict;
    /**
     * Set only when an address result carries a non-blank free-text address.
     */
    private String selectAddress;

    //搬运地址+选择地址+具体地址信息
    private String mCarryAddress;
    //选择的具体地址信息
    private String mAddress;

    /**
     * Both codes start the same selection screen; onActivityResult tells the two results apart
     * only by these values, so they must differ.
     */
    private static final int REQUEST_CODE_CHOOSE_CARRIER_CITY = 2000;    //搬运人所在地区城市编码
    private static final int REQUEST_CODE_CHOOSE_CARRY_ADDR = 3000;      //搬运地址编码

    /**
     * Created lazily in onPreExecute and dismissed and nulled in onPostExecute, so each upload
     * gets a fresh dialog.
     */
    private CustomLoadingDialog mProgressDialog; //进度对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carray_upload);

        // setView must run first, because setEvent attaches listeners to the views that setView
        // looks up.
        setView();
        setEvent();
    }

    private void setView() {
        editCityName = (EditText) findViewById(R.id.editCityName4CarryUpload);
        editCarrierName = (EditText) findViewById(R.id.editCarrierName4CarryUpload);
        editCarrierPhone = (EditText) findViewById(R.id.editCarrierPhone4CarryUpload);
        editCarryAddress = (EditText) findViewById(R.id.editCarryAddress4CarryUpload);
        editCarrierNum = (EditText) findViewById(R.id.editCarrierNum4CarryUpload);
        editCarryTime = (EditText) findViewById(R.id.editCarryTime4CarryUpload);
        editCargoWeight = (EditText) findViewById(R.id.editCargoWeight4CarryUpload);
        editAllPrice = (EditText) findViewById(R.id.editAllPrice4CarryUpload);
        editInsurance = (EditText) findViewById(R.id.editInsurance4CarryUpload);
        btnUpload = (Button) findViewById(R.id.btnUpload4CarrayUpload);
    }

    private void setEvent() {
        editCityName.setOnClickListener(onCitySelectClickListener);//搬运人所在地区城市
        editCarryAddress.setOnClickListener(onAddressClickListener);//搬运地址
        editCarryTime.setOnClickListener(onTimeClickListener); //搬运时间
        editInsurance.setOnClickListener(onInsuranceClickListener);//是否保价
        // With this default, a form where insurance is never touched is sent as insured ("1").
        editInsurance.setText("是");//默认为是
        btnUpload.setOnClickListener(onUploadClickListener);
    }

    //获取搬运人所在城市
    private View.OnClickListener onCitySelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Drops focus from the typed fields before the selection screen opens.
            clearFocus();

            Intent intent = new Intent(CarryUploadActivity.this, AddressSelectActivity.class);
            // Only the carrier-region launch sends the "style" extra; the carry-address launch
            // sends just a title.
            intent.putExtra("style", "style_select");
            intent.putExtra("title", "搬运人所在地区");
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_CARRIER_CITY);
        }
    };

    //获取搬运地址
    private View.OnClickListener onAddressClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            clearFocus();
            // Because the picks are cleared here, a cancelled address selection leaves selectCity
            // null, and onActivityResult also blanks both fields, so upload stops at the city
            // check until a new pick is made.
            selectProvince = null;
            selectCity = null;
            selectDistrict = null;
            Intent intent = new Intent(CarryUploadActivity.this, AddressSelectActivity.class);
            intent.putExtra("title", "搬运地址");
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_CARRY_ADDR);
        }
    };

    //获取日期
    private View.OnClickListener onTimeClickListener = new View.OnClickListener() {
        //时间选择器
        TimePickerView pvTime;

        @Override
        public void onClick(View v) {
            clearFocus();
            //时间选择器
            pvTime = new TimePickerView.Builder(CarryUploadActivity.this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
                    editCarryTime.setText(time + ":00");
                }
            })
                    //年月日时分
                    .setType(new boolean[]{true, true, true, true, true, false})
                    //年月日
                    .setLabel("年", "月", "日", "", "", "")
                    .setCancelText("取消")
                    .setCancelColor(getResources().getColor(R.color.colorBlack))
                    .setSubmitText("确定")
                    .setSubmitColor(getResources().getColor(R.color.colorBlack))
                    .build();
            // The picker always opens on the current time, not on the value already in the field.
            Calendar calendar = Calendar.getInstance();
            pvTime.setDate(calendar);
            pvTime.show();
        }
    };

    //是否保价
    private View.OnClickListener onInsuranceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            clearFocus();

            //条件选择器
            final ArrayList<String> optionList = new ArrayList<>();
            optionList.add("是");
            optionList.add("否");

            final OptionsPickerView optionsPicker = new OptionsPickerView.Builder(CarryUploadActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    String text = optionList.get(options1);
                    //提取是否保险
                    editInsurance.setText(text);
                }
            })
                    .build();
            // Only one list is given, so the picker shows a single column, and options2 and
            // options3 in the callback carry nothing used here.
            optionsPicker.setPicker(optionList);
            optionsPicker.show();
        }
    };

    private View.OnClickListener onUploadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Fields are checked top to bottom. The first blank or invalid one shows a toast and
            // returns, so no task starts and the info object built so far is dropped.
            CarryUploadInfo carrayInfo = new CarryUploadInfo();
            String str;
            //城市
            str = editCityName.getText().toString();
            // The city text alone is not enough: the code sent below comes from a pick made on
            // this screen, and a recreated screen keeps the text but not the pick.
            if (StringUtils.isBlank(str) || selectCity == null) {
                ToastUtils.show(CarryUploadActivity.this, "请输入搬运人所在城市名称", Toast.LENGTH_SHORT);
                return;
            }

            //姓名
            str = editCarrierName.getText().toString();
            if (StringUtils.isBlank(str)) {
                ToastUtils.show(CarryUploadActivity.this, "请输入搬运人姓名", Toast.LENGTH_SHORT);
                return;
            }
            carrayInfo.setShipname(str);    //姓名

            //电话
            str = editCarrierPhone.getText().toString();
            if (StringUtils.isBlank(str)) {
                ToastUtils.show(CarryUploadActivity.this, "请输入搬运人联系电话", Toast.LENGTH_SHORT);
                return;
            }
            //验证手机号是否正确
            if (!CommonUtils.isMobilePhone(str)) {
                ToastUtils.show(CarryUploadActivity.this, "请输入正确的搬运人联系电话", Toast.LENGTH_SHORT);
                return;
            }
            carrayInfo.setShipphone(str);   //电话

            //搬运地址
            str = editCarryAddress.getText().toString();
            if (StringUtils.isBlank(str)) {
                ToastUtils.show(CarryUploadActivity.this, "请输入搬运人地址", Toast.LENGTH_SHORT);
                return;
            }
            // The address text is the composed string from onActivityResult: province, city unless
            // it is "市辖区" or "县", district, then the free-text address.
            carrayInfo.setShipaddr(str);//搬运地址
            // selectCity is non-null here because the city check at the top returned early
            // otherwise.
            carrayInfo.setCitycode(selectCity.getCode());   //城市编码
            carrayInfo.setCityname(selectCity.getName());   //城市名称
            // The name sent is the text shown in the city field, which replaces the pick's name
            // set on the line above. For a "市辖区" or "县" city, that text begins with the province
            // name.
            carrayInfo.setCityname(editCityName.getText().toString());
            // The district is optional; without it, the area code and area name are left unset.
            if (selectDistrict != null) {
                carrayInfo.setAreacode(selectDistrict.getCode());   //地区编码
                carrayInfo.setAreaname(selectDistrict.getName());   //地区名称
            }

            //搬运人数
            str = editCarrierNum.getText().toString();
            if (StringUtils.isBlank(str)) {
                ToastUtils.show(CarryUploadActivity.this, "请输入搬运人数", Toast.LENGTH_SHORT);
                return;
            }
            // The number of carriers, the weight and the price are sent as typed strings, with
            // only a blank check.
            carrayInfo.setShippersonnum(str);//搬运人数

            //搬运时间
            str = editCarryTime.getText().toString();
            if (StringUtils.isBlank(str)) {
                ToastUtils.show(CarryUploadActivity.this, "请输入搬运时间", Toast.LENGTH_SHORT);
                return;
            }
            carrayInfo.setShiptime(str);    //搬运时间

            //货物重量
            str = editCargoWeight.getText().toString();
            if (StringUtils.isBlank(str)) {
                ToastUtils.show(CarryUploadActivity.this, "请输入货物重量", Toast.LENGTH_SHORT);
                return;
            }
            carrayInfo.setCargovolum(str);  //货物重量

            //运输总价
            str = editAllPrice.getText().toString();
            if (StringUtils.isBlank(str)) {
                ToastUtils.show(CarryUploadActivity.this, "请输入运输总价", Toast.LENGTH_SHORT);
                return;
            }
            carrayInfo.setShippingprice(str);    //运输总价

            //是否保险
            str = editInsurance.getText().toString();
            // Blank text gives "0", text starting with "是" gives "1", and anything else, such as
            // "否", gives "0".
            carrayInfo.setInsurance(StringUtils.isBlank(str) ? "0" : str.startsWith("是") ? "1" : "0"); //是否保险，1是 0否
            // These values are fixed for every request and do not come from the form.
            carrayInfo.setAgreement("1");
            carrayInfo.setContactperson("张三");   //联系人
            carrayInfo.setCargovolumtype("1");
            carrayInfo.setRemarks("备注信息:备注信息");
            // The username is attached only when a user with a non-null username is held in
            // SystemContext.
            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            if (userInfo != null && userInfo.getUsername() != null) {
                carrayInfo.setUsername(userInfo.getUsername());
            }

            // Each click that passes validation starts a new task with its own info object.
            new UploadCarryTask(carrayInfo).execute();
        }

    };

    //搬运人信息上传任务
    class UploadCarryTask extends AsyncTask<String, Void, CommonInfo> {
        /**
         * The filled-in info captured at click time; doInBackground serializes it.
         */
        private CarryUploadInfo carrayInfo;

        public UploadCarryTask(CarryUploadInfo carrayInfo) {
            this.carrayInfo = carrayInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses a dialog left from an earlier run if it was not yet dismissed, otherwise
            // creates one.
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(CarryUploadActivity.this);
            }
            mProgressDialog.setMessage("正在提交信息...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(CommonInfo commonInfo) {
            super.onPostExecute(commonInfo);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // Success needs a non-null result whose ret equals "1", ignoring case; a null result,
            // from a failed call for example, shows the failure toast.
            if (commonInfo != null && commonInfo.getRet().equalsIgnoreCase("1")) {
                ToastUtils.show(CarryUploadActivity.this, "提交成功", Toast.LENGTH_SHORT);
                // Posted on the default EventBus for any subscriber, before the screen closes.
                EventBus.getDefault().post(new CarryEvent());

                // The Handler is made on the UI thread, where onPostExecute runs, and the finish
                // waits 1000 ms, so the screen stays up for one second after the success toast.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        CarryUploadActivity.this.finish();
                    }
                }, 1000);

            } else {
                ToastUtils.show(CarryUploadActivity.this, "提交失败", Toast.LENGTH_SHORT);
            }
        }

        @Override
        protected CommonInfo doInBackground(String... params) {
            // "username" is put first and the info's entries are added after it with putAll, so a
            // key of the same name from the info replaces it.
            Map<String, String> mapPar = new HashMap<>();

            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            // A missing user, or a username that is empty after trimming, adds no "username"
            // entry.
            String userId = userInfo == null ? null : userInfo.getUsername();
            if (userId != null && !userId.trim().equalsIgnoreCase("")) {
                mapPar.put("username", userId);
            }

            if (carrayInfo != null) {
                Gson gson = new Gson();
                // Gson writes the info as JSON, skipping null fields by default. fastjson then
                // parses that JSON back into a map, so unset fields such as a missing area code
                // send no key at all.
                String infoStr = gson.toJson(carrayInfo);
                Map<String, String> mapCarray = (Map<String, String>) JSON.parse(infoStr);
                mapPar.putAll(mapCarray);
            }


            // Runs on the background thread; whatever AppService returns, including null, is
            // handed to onPostExecute.
            return AppService.getInstance().addCarryInfo(mapPar);
        }

    }

    //清除焦点
    private void clearFocus() {
        // Covers the typed fields plus the city field; the address, time and insurance fields are
        // only clicked and never typed into.
        editCityName.clearFocus();
        editCarrierName.clearFocus();
        editCarrierPhone.clearFocus();
        editCarrierNum.clearFocus();
        editCargoWeight.clearFocus();
        editAllPrice.clearFocus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both requests fill the same pick fields and the city text; only the carry-address result
        // also writes the address text.
        super.onActivityResult(requestCode, resultCode, data);

        //处理地址编码
        if (requestCode == REQUEST_CODE_CHOOSE_CARRY_ADDR) {
            if (resultCode == RESULT_OK && data != null) {
                ProvinceInfo province = (ProvinceInfo) data.getSerializableExtra("province");
                CityInfo city = (CityInfo) data.getSerializableExtra("city");
                DistrictInfo area = (DistrictInfo) data.getSerializableExtra("district");
                String addr = data.getStringExtra("address");

                StringBuilder text = new StringBuilder();
                StringBuilder cityName = new StringBuilder();
                if (province != null) {
                    text.append(province.getName());
                    selectProvince = province;
                }
                if (city != null) {
                    //处理地址重复问题
                    if (city.getName().equalsIgnoreCase("市辖区")
                            || city.getName().equalsIgnoreCase("县")) {
                        cityName.append(province.getName());
                    } else {
                        text.append(city.getName());
                        cityName.append(city.getName());
                    }
                    selectCity = city;
                }
                if (area != null) {
                    text.append(area.getName());
                    cityName.append(area.getName());
                    selectDistrict = area;
                }
                editCityName.setText(cityName.toString());
                if (addr != null && !addr.trim().equalsIgnoreCase("")) {
                    text.append(addr);
                    selectAddress = addr;
                }
                editCarryAddress.setText(text.toString());
            } else {
                // A cancelled or empty result blanks both fields; the picks were already nulled by
                // the click listener.
                editCityName.setText("");
                editCarryAddress.setText("");
            }
        }
        //处理城市编码
        else if (requestCode == REQUEST_CODE_CHOOSE_CARRIER_CITY) {
            if (resultCode == RESULT_OK && data != null) {
                ProvinceInfo province = (ProvinceInfo) data.getSerializableExtra("province");
                CityInfo city = (CityInfo) data.getSerializableExtra("city");
                DistrictInfo area = (DistrictInfo) data.getSerializableExtra("district");

                StringBuilder text = new StringBuilder();
                if (province != null) {
                    selectProvince = province;
                }
                if (city != null) {
                    //处理地址重复问题
                    if (city.getName().equalsIgnoreCase("市辖区")
                            || city.getName().equalsIgnoreCase("县")) {
                        text.append(province.getName());
                    } else {
                        text.append(city.getName());
                    }
                    selectCity = city;
                }
                if (area != null) {
                    text.append(area.getName());
                    selectDistrict = area;
                }
                editCityName.setText(text.toString());
            } else {
                // A cancelled result blanks only the city text; the picks keep their earlier
                // values.
                editCityName.setText("");
            }

        }
    }
}
