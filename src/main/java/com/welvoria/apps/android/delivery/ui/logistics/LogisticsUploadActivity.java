/*
 * Collects one logistics listing on a single form and submits it with an optional photo. Picks
 * made on other screens come back through onActivityResult. For each address that method builds
 * three strings: the shown text, a comma-joined value kept in mFromAddress or mToAddress, and a
 * suggested station name. The from-address pick also sets selectCity and selectDistrict, which the
 * submit handler requires and sends as the listing's city and area. The upload click checks the
 * fields in a fixed order, then checks the login, then starts UploadLogisticsTask. That task posts
 * the fields and the image path off the main thread, and on success posts a LogisticsEvent and
 * closes the screen after one second.
 */
package com.welvoria.apps.android.delivery.ui.logistics;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.CommonInfo;
import com.welvoria.apps.android.delivery.model.address.CityInfo;
import com.welvoria.apps.android.delivery.model.address.DistrictInfo;
import com.welvoria.apps.android.delivery.model.address.ProvinceInfo;
import com.welvoria.apps.android.delivery.model.eventbus.LogisticsEvent;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.model.logistics.LogisticsUploadInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.BaseActivity;
import com.welvoria.apps.android.delivery.ui.login.LoginActivity;
import com.welvoria.apps.android.delivery.ui.other.AddressSelectActivity;
import com.welvoria.apps.android.delivery.ui.other.WebViewActivity;
import com.welvoria.apps.android.delivery.utils.CommonUtils;
import com.welvoria.apps.android.delivery.utils.ImageLoader;
import com.welvoria.apps.android.delivery.utils.StringUtils;
import com.welvoria.apps.android.delivery.utils.ToastUtils;
import com.welvoria.apps.android.delivery.utils.imageloader.GlideImageLoader;
import com.welvoria.apps.android.delivery.view.CustomLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class LogisticsUploadActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Request codes that onActivityResult uses to tell the three results apart; the image code is
     * also passed as the permission request code.
     */
    private static final int REQUEST_CODE_CHOOSE_IMAGE = 5000;
    private static final int REQUEST_CODE_CHOOSE_FROM_ADDR = 1000;
    private static final int REQUEST_CODE_CHOOSE_TO_ADDR = 2000;

    private EditText editLogisticsName;
    private ImageView imgvLogistics;
    private EditText editFromStation;
    private EditText editFromAddress;
    private EditText editToStation;
    private EditText editToAddress;
    private EditText editLogisticsPhone;
    private EditText editPricePerTon;
    private EditText editPricePerStere;
    private EditText editTakeBySelf;
    private EditText editTime;

    private LinearLayout llayoutAgreement;
    private Button btnUpload;

    private CustomLoadingDialog mProgressDialog;

    /**
     * Path of the picked photo, sent by the upload task as the "shoppic1" file; it is reset to
     * null whenever a pick is cancelled or returns no items.
     */
    private String imagePath;
    /**
     * City and district from the latest from-address pick only; both are cleared when the
     * from-address picker opens, and the to-address result never touches them.
     */
    private CityInfo selectCity;
    private DistrictInfo selectDistrict;
    /**
     * Comma-joined address values that are sent to the server; they differ from the text shown in
     * the matching fields, which has no separators.
     */
    private String mFromAddress;
    private String mToAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_upload);

        // setView must run before setEvent because the listeners are attached to the views it
        // looks up; initImagePicker configures the shared picker before any tap can open it.
        setView();
        initImagePicker();
        setEvent();
    }

    private void setView() {
        editLogisticsName = (EditText) findViewById(R.id.editLogisticsName4LogisticsUpload);
        imgvLogistics = (ImageView) findViewById(R.id.imgvLogistics4LogisticsUpload);
        editFromStation = (EditText) findViewById(R.id.editFromStation4LogisticsUpload);
        editFromAddress = (EditText) findViewById(R.id.editFromAddress4LogisticsUpload);
        editToStation = (EditText) findViewById(R.id.editToStation4LogisticsUpload);
        editToAddress = (EditText) findViewById(R.id.editToAddress4LogisticsUpload);
        editLogisticsPhone = (EditText) findViewById(R.id.editLogisticsPhone4LogisticsUpload);
        editPricePerTon = (EditText) findViewById(R.id.editPricePerDon4LogisticsUpload);
        editPricePerStere = (EditText) findViewById(R.id.editPricePerStere4LogisticsUpload);
        editTakeBySelf = (EditText) findViewById(R.id.editTakeBySelf4LogisticsUpload);
        editTime = (EditText) findViewById(R.id.editTime4LogisticsUpload);
        btnUpload = (Button) findViewById(R.id.btnUpload4LogisticsUpload);
        llayoutAgreement = (LinearLayout) findViewById(R.id.llayoutAgreement4LogisticsUpload);
    }

    private void setEvent() {
        imgvLogistics.setOnClickListener(onImageClickListener);
        editFromAddress.setOnClickListener(onFromAddressClickListener);
        editToAddress.setOnClickListener(onToAddressClickListener);
        // Starts the take-by-self field at "是" (yes), so the submit check on that field passes
        // without opening its picker.
        editTakeBySelf.setText("是");
        editTakeBySelf.setOnClickListener(onTakeBySelfClickListener);
        btnUpload.setOnClickListener(onUploadClickListener);
        llayoutAgreement.setOnClickListener(onAgreementClickListener);
    }

    private View.OnClickListener onFromAddressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing the from-address state before the pick means a cancelled pick leaves it
            // unset; the cancel branch in onActivityResult also empties the fields, so submit
            // stops at the from-address check until a new pick is made.
            clearFocus();
            selectCity = null;
            selectDistrict = null;
            mFromAddress = null;
            Intent intent = new Intent(LogisticsUploadActivity.this, AddressSelectActivity.class);
            intent.putExtra("title", "发货站地址");
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_FROM_ADDR);
        }
    };

    private View.OnClickListener onToAddressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearFocus();
            // Only the to-address string is reset here; selectCity keeps the from-address city.
            mToAddress = null;
            Intent intent = new Intent(LogisticsUploadActivity.this, AddressSelectActivity.class);
            intent.putExtra("title", "收货站地址");
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_TO_ADDR);
        }
    };

    /**
     * Drops focus from the typed fields before a picker or another screen opens; the address,
     * take-by-self and time fields are not in this list.
     */
    private void clearFocus() {
        editLogisticsName.clearFocus();
        editFromStation.clearFocus();
        editToStation.clearFocus();
        editLogisticsPhone.clearFocus();
        editPricePerTon.clearFocus();
        editPricePerStere.clearFocus();
    }

    private View.OnClickListener onImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearFocus();
            // Both camera and storage permissions are required. The picker opens only from this
            // branch, on a tap made while both are already held.
            if (EasyPermissions.hasPermissions(LogisticsUploadActivity.this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Intent intent = new Intent(LogisticsUploadActivity.this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_IMAGE);
            } else {
                EasyPermissions.requestPermissions(LogisticsUploadActivity.this, getString(R.string.permission_request_denied),
                        REQUEST_CODE_CHOOSE_IMAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    };

    private View.OnClickListener onTakeBySelfClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearFocus();
            // The list is rebuilt on each tap, and the picker's first-column index maps straight
            // into it; index 0 gives "是" (yes) and index 1 gives "否" (no).
            ArrayList<String> optionList = new ArrayList<>();
            optionList.add("是");
            optionList.add("否") ;

            OptionsPickerView pvOptions = new OptionsPickerView.Builder(LogisticsUploadActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {

                    String text = optionList.get(options1);
                    editTakeBySelf.setText(text);
                }
            }).build();

            pvOptions.setPicker(optionList);
            pvOptions.show();
        }
    };

    private View.OnClickListener onAgreementClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearFocus();
            Intent intent = new Intent(LogisticsUploadActivity.this, WebViewActivity.class);
            intent.putExtra("title", "放空协议");
            intent.putExtra("url", "http://www.delivery-app.example/agreement/fkxy");
            startActivity(intent);
        }
    };

    private View.OnClickListener onUploadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run top to bottom: name, to-address, to-station, from-address, from-station,
            // phone, both prices, take-by-self, time. The first failing check shows a toast and
            // returns, so nothing is sent.
            LogisticsUploadInfo logisticsInfo = new LogisticsUploadInfo();

            String str = editLogisticsName.getText().toString();
            if (StringUtils.isBlank(str)) {
                ToastUtils.show(LogisticsUploadActivity.this, "请输入物流名称", Toast.LENGTH_SHORT);
                return;
            }
            logisticsInfo.setLogisname(str);

            // The shown text is only tested for blankness; the value sent is mToAddress. For
            // province P, city C, district D and address A, the field shows "PCDA" and "P,C,D,A"
            // is sent.
            str = editToAddress.getText().toString();
            if (StringUtils.isBlank(str)) {
                ToastUtils.show(LogisticsUploadActivity.this, "请输入到货站地址", Toast.LENGTH_SHORT);
                return;
            }
            logisticsInfo.setToaddr(mToAddress);

            str = editToStation.getText().toString();
            if (StringUtils.isBlank(str)) {
                ToastUtils.show(LogisticsUploadActivity.this, "请输入到货站名称", Toast.LENGTH_SHORT);
                return;
            }
            logisticsInfo.setTostation(str);

            str = editFromAddress.getText().toString();
            // The city sent below comes from the from-address pick made on this screen; a
            // recreated screen keeps the text but not the pick.
            if (StringUtils.isBlank(str) || selectCity == null) {
                ToastUtils.show(LogisticsUploadActivity.this, "请输入发货站地址", Toast.LENGTH_SHORT);
                return;
            }
            logisticsInfo.setFromaddr(mFromAddress);

            str = editFromStation.getText().toString();
            if (StringUtils.isBlank(str)) {
                ToastUtils.show(LogisticsUploadActivity.this, "请输入发货站名称", Toast.LENGTH_SHORT);
                return;
            }
            logisticsInfo.setFromstation(str);

            // The city comes from the from-address result, like the district below.
            logisticsInfo.setCitycode(selectCity.getCode());
            logisticsInfo.setCityname(selectCity.getName());

            // The district is optional, so the area code and area name stay unset when the
            // from-address pick had no district.
            if (selectDistrict != null) {
                logisticsInfo.setAreacode(selectDistrict.getCode());
                logisticsInfo.setAreaname(selectDistrict.getName());
            }

            str = editLogisticsPhone.getText().toString();
            // Blank is checked first, then CommonUtils.isMobilePhone; either failure ends the
            // handler with its own toast.
            if (StringUtils.isBlank(str)) {
                ToastUtils.show(LogisticsUploadActivity.this, "请输入联系电话", Toast.LENGTH_SHORT);
                return;
            } else {
                if (!CommonUtils.isMobilePhone(str)) {
                    ToastUtils.show(LogisticsUploadActivity.this, "请输入正确的联系电话", Toast.LENGTH_SHORT);
                    return;
                }
            }
            logisticsInfo.setLogisphone(str);

            str = editPricePerTon.getText().toString();
            if (StringUtils.isBlank(str)) {
                ToastUtils.show(LogisticsUploadActivity.this, "请输入货物计价(元/吨)", Toast.LENGTH_SHORT);
                return;
            }
            // Both prices are sent as the typed strings; no numeric parsing or range check is done
            // here.
            logisticsInfo.setAtonprice(str);

            str = editPricePerStere.getText().toString();
            if (StringUtils.isBlank(str)) {
                ToastUtils.show(LogisticsUploadActivity.this, "请输入货物计价(元/方)", Toast.LENGTH_SHORT);
                return;
            }
            logisticsInfo.setAvolumprice(str);

            str = editTakeBySelf.getText().toString();
            if (StringUtils.isBlank(str)) {
                ToastUtils.show(LogisticsUploadActivity.this, "请输入是否上门取货", Toast.LENGTH_SHORT);
                return;
            }
            // Any text starting with "是" sends "1"; everything else, including "否", sends "0".
            if (str.startsWith("是")) {
                logisticsInfo.setTakebyself("1");
            } else {
                logisticsInfo.setTakebyself("0");
            }


            str = editTime.getText().toString();
            if (StringUtils.isBlank(str)) {
                ToastUtils.show(LogisticsUploadActivity.this, "请输入预计到达时间", Toast.LENGTH_SHORT);
                return;
            }
            logisticsInfo.setEarrivedatetime(str);
            // The remarks value is a fixed string and is not read from any field.
            logisticsInfo.setRemarks("高栏/大货车/一装一卸   饮料");

            UserInfo userInfo = SystemContext.getInstance().getUserInfo();

            // The login check comes after all field checks, so a user sees field errors first.
            // Without a username the user is sent to LoginActivity with FLAG_ACTIVITY_CLEAR_TOP
            // and nothing is uploaded.
            if (userInfo == null || userInfo.getUsername() == null) {
                ToastUtils.show(LogisticsUploadActivity.this, "请先登录", Toast.LENGTH_SHORT);

                Intent intent = new Intent(LogisticsUploadActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;
            }

            logisticsInfo.setUsername(userInfo.getUsername());

            // A new task is built per tap because an AsyncTask can run only once; onPreExecute
            // disables the button so a second tap cannot start another while one runs.
            new UploadLogisticsTask(logisticsInfo).execute();
        }
    };

    /**
     * Sets up single selection with the camera shown and a rectangular 800 by 800 crop frame; the
     * crop is saved at 1000 by 1000 pixels.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();

        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);  //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);  //是否按矩形区域保存
        imagePicker.setSelectLimit(1);  //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);  //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);  //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);  //保存文件的高度。单位像素
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs; the picker is not opened here, so the user taps the image again after
        // granting.
        Log.d("Register2Activity", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("Register2Activity", "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // Once a permission is permanently denied the system prompt no longer appears, so the app
        // settings dialog is shown instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any image result other than ImagePicker.RESULT_CODE_ITEMS, including a cancel, clears
        // imagePath and shows the default image; only the first item is used when several come
        // back.
        if (requestCode == REQUEST_CODE_CHOOSE_IMAGE) {
            //已选择图片
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                if (data != null) {
                    ArrayList<ImageItem> imageList = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    if (imageList != null && imageList.size() > 0) {
                        ImageItem image = imageList.get(0);
                        imagePath = image.path;
                        ImageLoader.getInstance().displayImage(this, image.path, imgvLogistics);
                    } else {
                        imagePath = null;
                        ImageLoader.getInstance().displayImageById(this, R.drawable.ic_default_image, imgvLogistics);
                    }
                } else {
                    imagePath = null;
                    ImageLoader.getInstance().displayImageById(this, R.drawable.ic_default_image, imgvLogistics);
                }
            } else {
                imagePath = null;
                ImageLoader.getInstance().displayImageById(this, R.drawable.ic_default_image, imgvLogistics);
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_FROM_ADDR) {
            // Only an OK result with data fills the fields; every other result falls to the else
            // branch, which empties them.
            if (resultCode == Activity.RESULT_OK && data != null) {
                ProvinceInfo province = (ProvinceInfo) data.getSerializableExtra("province");
                CityInfo city = (CityInfo) data.getSerializableExtra("city");
                DistrictInfo district = (DistrictInfo) data.getSerializableExtra("district");
                String address = data.getStringExtra("address");
                // Three builders are used. displayBuilder holds the shown text with no separators.
                // valueBuilder holds the comma-joined value that is sent. stationBuilder holds
                // the suggested station name.
                StringBuilder displayBuilder = new StringBuilder();
                StringBuilder valueBuilder = new StringBuilder();
                StringBuilder stationBuilder = new StringBuilder();
                // When the province is missing, the value starts with a comma, for example ",C,D".
                if (province != null) {
                    displayBuilder.append(province.getName());
                    valueBuilder.append(province.getName());
                }
                if (city != null) {
                    // The city names "市辖区" and "县" are left out of the shown text and the station,
                    // but they stay in the comma value. The station then uses the province
                    // instead. For province P, one of these cities and district D: the field shows
                    // "PD", the value is "P,<city>,D" and the station is "PD". For a plain city C
                    // the result is "PCD", "P,C,D" and "CD".
                    if (city.getName().equalsIgnoreCase("市辖区") || city.getName().equalsIgnoreCase("县")) {
                    } else {
                        displayBuilder.append(city.getName());
                        stationBuilder.append(city.getName());
                    }
                    // selectCity is set even when the city name is left out of the shown text, so
                    // the submit handler still has a city code to send.
                    selectCity = city;
                    valueBuilder.append(",");
                    valueBuilder.append(city.getName());
                }

                if (city != null && (city.getName().equalsIgnoreCase("市辖区") || city.getName().equalsIgnoreCase("县"))) {
                    stationBuilder.append(province.getName());
                }

                if (district != null) {
                    selectDistrict = district;
                    displayBuilder.append(district.getName());
                    valueBuilder.append(",");
                    valueBuilder.append(district.getName());
                    stationBuilder.append(district.getName());
                }
                if (address != null) {
                    displayBuilder.append(address);
                    valueBuilder.append(",");
                    valueBuilder.append(address);
                }
                // The comma form goes into mFromAddress for the upload, and the separator-free
                // form goes into the visible field. The station field is overwritten with the
                // suggestion even if the user typed one earlier.
                mFromAddress = valueBuilder.toString();
                editFromAddress.setText(displayBuilder.toString());
                editFromStation.setText(stationBuilder.toString());
            } else {
                // selectCity and selectDistrict were already cleared when this picker opened, so
                // after a cancel the from-address check fails until a new pick succeeds.
                mFromAddress = null;
                editFromAddress.setText("");
                editFromStation.setText("");
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_TO_ADDR) {
            // Builds the to-address strings in the same way as the from-address branch, but keeps
            // only mToAddress and the two visible fields.
            if (resultCode == Activity.RESULT_OK && data != null) {
                ProvinceInfo province = (ProvinceInfo) data.getSerializableExtra("province");
                CityInfo city = (CityInfo) data.getSerializableExtra("city");
                DistrictInfo district = (DistrictInfo) data.getSerializableExtra("district");
                String address = data.getStringExtra("address");
                StringBuilder displayBuilder = new StringBuilder();
                StringBuilder valueBuilder = new StringBuilder();
                StringBuilder stationBuilder = new StringBuilder();
                if (province != null) {
                    displayBuilder.append(province.getName());
                    valueBuilder.append(province.getName());
                }
                if (city != null) {
                    if (city.getName().equalsIgnoreCase("市辖区") || city.getName().equalsIgnoreCase("县")) {
                    } else {
                        displayBuilder.append(city.getName());
                        stationBuilder.append(city.getName());
                    }
                    // selectCity stays the from-address city, matching the district sent with it.
                    valueBuilder.append(",");
                    valueBuilder.append(city.getName());
                }

                if (city != null && (city.getName().equalsIgnoreCase("市辖区") || city.getName().equalsIgnoreCase("县"))) {
                    stationBuilder.append(province.getName());
                }

                if (district != null) {
                    displayBuilder.append(district.getName());
                    valueBuilder.append(",");
                    valueBuilder.append(district.getName());
                    stationBuilder.append(district.getName());
                }
                if (address != null) {
                    displayBuilder.append(address);
                    valueBuilder.append(",");
                    valueBuilder.append(address);
                }

                mToAddress = valueBuilder.toString();
                editToAddress.setText(displayBuilder.toString());
                editToStation.setText(stationBuilder.toString());
            } else {
                mToAddress = null;
                editToAddress.setText("");
                editToStation.setText("");
            }
        }
    }

    /**
     * A non-static inner task, so it reads the activity's imagePath, button and dialog fields
     * directly; onPreExecute and onPostExecute run on the main thread.
     */
    class UploadLogisticsTask extends AsyncTask<String, Void, CommonInfo> {
        private LogisticsUploadInfo logisticsInfo;

        public UploadLogisticsTask(LogisticsUploadInfo logisticsInfo) {
            this.logisticsInfo = logisticsInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The button stays disabled until onPostExecute re-enables it, on success and on
            // failure alike.
            btnUpload.setEnabled(false);
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(LogisticsUploadActivity.this);
            }
            mProgressDialog.setMessage("正在获取信息...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(CommonInfo result) {
            super.onPostExecute(result);

            // The dialog is dismissed and set to null, so the next run creates a fresh one in
            // onPreExecute.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            btnUpload.setEnabled(true);

            // Success means a non-null result whose ret equals "1", ignoring case; anything else
            // shows the failure toast and keeps the form as it is.
            if (result != null && result.getRet().equalsIgnoreCase("1")) {
                ToastUtils.show(LogisticsUploadActivity.this, "提交成功", Toast.LENGTH_SHORT);
                EventBus.getDefault().post(new LogisticsEvent());
                // Finishing after a 1000 ms delay leaves time for the success toast and for
                // EventBus subscribers to react before the screen closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);

            } else {
                ToastUtils.show(LogisticsUploadActivity.this, "提交失败", Toast.LENGTH_SHORT);
            }
        }

        @Override
        protected CommonInfo doInBackground(String... params) {

            Map<String, String> mapParams = new HashMap<>();

            UserInfo userInfo = SystemContext.getInstance().getUserInfo();

            // The username is added only when it is non-blank after trimming; putAll runs
            // afterwards, so any same-named key from the listing replaces it.
            if (userInfo != null && userInfo.getUsername() != null && !userInfo.getUsername().trim().equalsIgnoreCase("")) {
                mapParams.put("username", userInfo.getUsername());
            }

            if (logisticsInfo != null) {
                // Serializing with Gson and parsing with fastjson turns the listing into a flat
                // key-value map; Gson leaves out null fields by default, so unset fields such as
                // the area are not sent.
                String json = new Gson().toJson(logisticsInfo);
                Map<String, Object> map = (Map<String, Object>) JSON.parse(json);
                mapParams.putAll((Map) map);
            }

            Map<String, String> mapFilePath = new HashMap<>();
            // The file map stays empty when no photo was picked, so the upload carries only the
            // form fields.
            if (imagePath != null) {
                mapFilePath.put("shoppic1", imagePath);
            }

            // Runs on the background thread; the returned CommonInfo, or null, is handed to
            // onPostExecute.
            return AppService.getInstance().addLogisticsInfo(mapParams,  mapFilePath);
        }
    }
}
