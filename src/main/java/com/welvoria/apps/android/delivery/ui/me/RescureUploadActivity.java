/*
 * Collects a rescue request form and uploads it with up to three photos. onCreate binds the views,
 * configures the shared ImagePicker and then wires the listeners, prefilling the account from the
 * logged-in user. Tapping the address field or an image slot starts AddressSelectActivity or
 * ImageGridActivity for a result. onActivityResult stores the chosen address in mAddress and the
 * photo paths in imagePath1 to imagePath3. The upload button checks the fields, packs them into a
 * seven-string array and runs UploadRescureTask, which sends them through AppService, posts a
 * RescureEvent on success and closes the screen a second later.
 */
package com.welvoria.apps.android.delivery.ui.me;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.CommonInfo;
import com.welvoria.apps.android.delivery.model.address.CityInfo;
import com.welvoria.apps.android.delivery.model.address.DistrictInfo;
import com.welvoria.apps.android.delivery.model.address.ProvinceInfo;
import com.welvoria.apps.android.delivery.model.eventbus.RescureEvent;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.BaseActivity;
import com.welvoria.apps.android.delivery.ui.other.AddressSelectActivity;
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

/**
 * 救援信息填写类
 */
public class RescureUploadActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private EditText editAccount;
    private EditText editUsername;
    private EditText editIDCard;
    private EditText editPhone;
    private EditText editAddress;
    private EditText editReason;
    private ImageView imgvPicture1;
    private ImageView imgvPicture2;
    private ImageView imgvPicture3;
    private Button btnUpload;
    /**
     * Local paths of the photos chosen for the three slots, null when a slot has no photo;
     * doInBackground attaches only the non-null ones.
     */
    private String imagePath1;
    private String imagePath2;
    private String imagePath3;
    /**
     * Set from the address picker's result and reset to null each time the address field is
     * tapped.
     */
    private CityInfo selectCity;
    private DistrictInfo selectDistrict;
    /**
     * Each image slot and the address picker use their own request code so onActivityResult can
     * tell which result came back.
     */
    private static final int REQUEST_CODE_CHOOSE_IMAGE1 = 5001;
    private static final int REQUEST_CODE_CHOOSE_IMAGE2 = 5002;
    private static final int REQUEST_CODE_CHOOSE_IMAGE3 = 5003;
    private static final int REQUEST_CODE_CHOOSE_ADDRESS = 5004;
    /**
     * Comma-joined address sent as haddr, for example "ProvinceA,CityB,DistrictC,Room 1"; it is
     * null until an address is picked and after a cancelled pick.
     */
    private String mAddress;
    /**
     * Created lazily in onPreExecute and set back to null in onPostExecute, so each upload gets a
     * fresh dialog.
     */
    private CustomLoadingDialog mProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescure_upload);
        // The views must be bound before setEvent attaches listeners to them, and the picker is
        // configured before any slot can be tapped.
        setView();
        initImagePicker();
        setEvent();
    }

    private void setView() {
        editAccount = findViewById(R.id.editAccount4RescureUpload);
        editUsername = findViewById(R.id.editUsername4RescureUpload);
        editIDCard = findViewById(R.id.editIDCard4RescureUpload);
        editPhone = findViewById(R.id.editPhone4RescureUpload);
        editAddress = findViewById(R.id.editAddress4RescureUpload);
        editReason = findViewById(R.id.editReason4RescureUpload);
        imgvPicture1 = findViewById(R.id.imgvPic14RescureUpload);
        imgvPicture2 = findViewById(R.id.imgvPic24RescureUpload);
        imgvPicture3 = findViewById(R.id.imgvPic34RescureUpload);
        btnUpload = findViewById(R.id.btnUpload4RescureUpload);
    }

    private void setEvent() {
        // Prefills the account from the logged-in user; with no user or no username the field
        // shows 未知, which still passes the blank check on upload.
        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        if (userInfo != null && userInfo.getUsername() != null) {
            editAccount.setText(userInfo.getUsername());
        } else {
            editAccount.setText("未知");
        }

        editAddress.setOnClickListener(onAddressClickListener);
        imgvPicture1.setOnClickListener(onImageClickListener);
        imgvPicture2.setOnClickListener(onImageClickListener);
        imgvPicture3.setOnClickListener(onImageClickListener);
        btnUpload.setOnClickListener(onUploadClickListener);
    }

    private View.OnClickListener onAddressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing the previous choice first means a cancelled pick leaves no stale address
            // behind, because onActivityResult then also empties the field.
            selectCity = null;
            selectDistrict = null;
            mAddress = null;
            Intent intent = new Intent(RescureUploadActivity.this, AddressSelectActivity.class);
            intent.putExtra("title", "救援地址");
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_ADDRESS);
        }
    };

    private View.OnClickListener onImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both camera and external storage write permission must be granted before the picker
            // opens.
            if (EasyPermissions.hasPermissions(RescureUploadActivity.this, Manifest.permission.CAMERA
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The tapped view picks the request code, which in turn decides which slot the
                // result fills.
                if (v == imgvPicture1) {
                    Intent intent = new Intent(RescureUploadActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_IMAGE1);
                } else if (v == imgvPicture2) {
                    Intent intent = new Intent(RescureUploadActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_IMAGE2);
                } else if (v == imgvPicture3) {
                    Intent intent = new Intent(RescureUploadActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_IMAGE3);
                }
            } else {
                // The request always uses REQUEST_CODE_CHOOSE_IMAGE1 whichever slot was tapped; a
                // grant only logs in onPermissionsGranted, so the user taps the slot again to open
                // the picker.
                EasyPermissions.requestPermissions(RescureUploadActivity.this
                        , getString(R.string.permission_request_denied)
                        , REQUEST_CODE_CHOOSE_IMAGE1
                        , Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    };

    private View.OnClickListener onUploadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run top to bottom and stop at the first failure, so each tap shows at most
            // one toast.
            String account = editAccount.getText().toString();
            if (StringUtils.isBlank(account)) {
                ToastUtils.show(RescureUploadActivity.this, "请输入收送账号", Toast.LENGTH_SHORT);
                return;
            }
            String username = editUsername.getText().toString();
            if (StringUtils.isBlank(username)) {
                ToastUtils.show(RescureUploadActivity.this, "请输入用户姓名", Toast.LENGTH_SHORT);
                return;
            }
            String phone = editPhone.getText().toString();
            if (StringUtils.isBlank(phone)) {
                ToastUtils.show(RescureUploadActivity.this, "请输入联系电话", Toast.LENGTH_SHORT);
                return;
            }
            // A non-blank phone must also pass CommonUtils.isMobilePhone before the upload can go
            // on.
            if (!CommonUtils.isMobilePhone(phone)) {
                ToastUtils.show(RescureUploadActivity.this, "请输入正确的电话号码", Toast.LENGTH_SHORT);
                return;
            }
            // Only the shown text is checked here; what is sent is mAddress, which
            // onActivityResult sets together with this text.
            String address = editAddress.getText().toString();
            if (StringUtils.isBlank(address)) {
                ToastUtils.show(RescureUploadActivity.this, "请输入救援地址", Toast.LENGTH_SHORT);
                return;
            }
            String reason = editReason.getText().toString();
            if (StringUtils.isBlank(reason)) {
                ToastUtils.show(RescureUploadActivity.this, "请输入救援事由", Toast.LENGTH_SHORT);
                return;
            }

            // The order of these seven values must match the indexes read in doInBackground. Index 3
            // is the comma-joined mAddress, not the shown text, and index 5 is sent as helptype.
            String[] params = new String[7];
            params[0] = account;
            params[1] = username;
            params[2] = phone;
            params[3] = mAddress;
            params[4] = reason;
            params[5] = "1";
            // The ID card field is not checked, so an empty string may be sent as hidcard.
            params[6] = editIDCard.getText().toString();
            // A new task is built for every tap, since an AsyncTask instance can be executed only
            // once.
            new UploadRescureTask().execute(params);
        }
    };

    private void initImagePicker() {
        // ImagePicker is a singleton, so these settings stay on the shared instance until
        // something else changes them.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());

        imagePicker.setShowCamera(true);                           //显示拍照按钮
        imagePicker.setCrop(true);                                  //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                        //是否按矩形区域保存(如果裁剪图片不是正方形的，是否保存为裁剪矩形的图片)
        // With a limit of one, onActivityResult reads only the first returned item.
        imagePicker.setSelectLimit(1);                              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);        //裁剪框的形状（矩形，圆形）
        imagePicker.setFocusWidth(800);                             //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                            //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                               //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                               //保存文件的高度。单位像素
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("Register2Activity", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("Register2Activity", "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every image branch follows one rule: a non-empty result stores the first item's path and
        // shows it, while a cancel, missing data or an empty list clears the path and restores the
        // default image, so backing out of the picker also drops an earlier photo.
        if (requestCode == REQUEST_CODE_CHOOSE_IMAGE1) {
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
                ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (imageItems != null && imageItems.size() > 0) {
                    ImageItem imageItem = imageItems.get(0);
                    imagePath1 = imageItem.path;

                    ImageLoader.getInstance().displayImage(this, imageItem.path, imgvPicture1);
                } else {
                    imagePath1 = null;

                    ImageLoader.getInstance().displayImageById(this, R.drawable.ic_default_image, imgvPicture1);
                }
            } else {
                imagePath1 = null;

                ImageLoader.getInstance().displayImageById(this, R.drawable.ic_default_image, imgvPicture1);
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_IMAGE2) {
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
                ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (imageItems != null && imageItems.size() > 0) {
                    ImageItem imageItem = imageItems.get(0);
                    imagePath2 = imageItem.path;

                    ImageLoader.getInstance().displayImage(this, imageItem.path, imgvPicture2);
                } else {
                    imagePath2 = null;

                    ImageLoader.getInstance().displayImageById(this, R.drawable.ic_default_image, imgvPicture2);
                }
            } else {
                imagePath2 = null;

                ImageLoader.getInstance().displayImageById(this, R.drawable.ic_default_image, imgvPicture2);
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_IMAGE3) {
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
                ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (imageItems != null && imageItems.size() > 0) {
                    ImageItem imageItem = imageItems.get(0);
                    imagePath3 = imageItem.path;

                    ImageLoader.getInstance().displayImage(this, imageItem.path, imgvPicture3);
                } else {
                    imagePath3 = null;

                    ImageLoader.getInstance().displayImageById(this, R.drawable.ic_default_image, imgvPicture3);
                }
            } else {
                imagePath3 = null;

                ImageLoader.getInstance().displayImageById(this, R.drawable.ic_default_image, imgvPicture3);
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_ADDRESS) {
            // The shown text and the sent address are built side by side from the same parts, the
            // shown one without separators and the sent one joined by commas.
            if (resultCode == RESULT_OK && data != null) {
                ProvinceInfo province = (ProvinceInfo) data.getSerializableExtra("province");
                CityInfo curCity = (CityInfo) data.getSerializableExtra("city");
                DistrictInfo curDistrict = (DistrictInfo) data.getSerializableExtra("district");
                String address = data.getStringExtra("address");

                StringBuilder showBuilder = new StringBuilder();
                StringBuilder addressBuilder = new StringBuilder();

                if (province != null) {
                    showBuilder.append(province.getName());
                    addressBuilder.append(province.getName());
                }
                if (curCity != null) {
                    // A city named 市辖区 or 县 is left out of the shown text but still kept in
                    // mAddress. Example: ProvinceA, 市辖区, DistrictC and Room 1 show as
                    // "ProvinceADistrictCRoom 1" and send "ProvinceA,市辖区,DistrictC,Room 1".
                    if (!curCity.getName().equalsIgnoreCase("市辖区")
                            && !curCity.getName().equalsIgnoreCase("县")) {
                        showBuilder.append(curCity.getName());
                    }
                    selectCity = curCity;
                    addressBuilder.append(",").append(curCity.getName());
                }
                if (curDistrict != null) {
                    selectDistrict = curDistrict;
                    showBuilder.append(curDistrict.getName());
                    addressBuilder.append(",").append(curDistrict.getName());
                }
                if (address != null) {
                    showBuilder.append(address);
                    addressBuilder.append(",").append(address);
                }
                mAddress = addressBuilder.toString();
                editAddress.setText(showBuilder.toString());
            } else {
                // A cancelled address pick empties the field, so upload is blocked until an
                // address is chosen again.
                mAddress = null;
                editAddress.setText("");
            }
        }
    }

    /**
     * Runs the upload off the main thread, while onPreExecute and onPostExecute run on the main
     * thread around it and may touch the views and dialog.
     */
    class UploadRescureTask extends AsyncTask<String, Void, CommonInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(RescureUploadActivity.this);
            }
            mProgressDialog.setMessage("正在获取信息...");
            mProgressDialog.show();
        }

        @Override
        protected CommonInfo doInBackground(String... strings) {
            // Indexes follow the array built in onUploadClickListener; the map below renames the
            // values to the request's field names.
            String account = strings[0];
            String username = strings[1];
            String phone = strings[2];
            String address = strings[3];
            String reason = strings[4];
            String type = strings[5];
            Map<String, String> params = new HashMap<>();
            params.put("husername", username);
            params.put("helptype", type);
            params.put("haddr", address);
            params.put("hidcard", strings[6]);
            params.put("htel", phone);
            params.put("content", reason);
            params.put("username", account);
            // Files are keyed helpfile, helpfile1 and helpfile2 by slot; an empty slot is left out
            // rather than sent as null, so choosing only the third photo sends just helpfile2.
            Map<String, String> files = new HashMap<>();
            if (imagePath1 != null) {
                files.put("helpfile", imagePath1);
            }
            if (imagePath2 != null) {
                files.put("helpfile1", imagePath2);
            }
            if (imagePath3 != null) {
                files.put("helpfile2", imagePath3);
            }
            // The result of AppService.addRescureInfo is handed to onPostExecute, where a null
            // result counts as failure.
            return AppService.getInstance().addRescureInfo(params, files);
        }

        @Override
        protected void onPostExecute(CommonInfo commonInfo) {
            super.onPostExecute(commonInfo);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // Success means a non-null result whose ret equals "1", ignoring case; anything else
            // shows the failure toast and keeps the form open for another try.
            if (commonInfo != null && commonInfo.getRet().equalsIgnoreCase("1")) {
                ToastUtils.show(RescureUploadActivity.this, "提交成功", Toast.LENGTH_SHORT);
                // The RescureEvent tells EventBus subscribers that a rescue request was submitted.
                EventBus.getDefault().post(new RescureEvent());
                // The Handler is created on the main thread here and finish runs 1000 ms later, so
                // the success toast appears while the screen is still open.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            } else {
                ToastUtils.show(RescureUploadActivity.this, "提交失败", Toast.LENGTH_SHORT);
            }
        }
    }
}
