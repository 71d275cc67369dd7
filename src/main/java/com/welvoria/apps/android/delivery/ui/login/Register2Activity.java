/*
 * Runs the second registration step, where the user picks a client type and attaches qualification
 * photos before submitting. onCreate reads the two user types from SystemContext, wires the
 * listeners and simulates a tap on the company option. Each option tap rewrites the shared
 * userType2, clears every picked path and redraws which upload blocks are shown. Tapping a photo
 * checks camera and storage permission and opens the image picker, whose single cropped result
 * comes back through onActivityResult into one path field. The register button validates the
 * fields in a fixed order and then runs UserRegisterAction, which posts the type codes, username
 * and picked files through AppService and finishes the screen.
 */
package com.welvoria.apps.android.delivery.ui.login;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.CommonInfo;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.BaseActivity;
import com.welvoria.apps.android.delivery.ui.other.WebViewActivity;
import com.welvoria.apps.android.delivery.utils.ImageLoader;
import com.welvoria.apps.android.delivery.utils.StringUtils;
import com.welvoria.apps.android.delivery.utils.ToastUtils;
import com.welvoria.apps.android.delivery.utils.imageloader.GlideImageLoader;
import com.welvoria.apps.android.delivery.view.CustomLoadingDialog;
import com.welvoria.apps.android.delivery.view.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 用户注册第二步：
 * 根据用户的实体类型userType1和客户端类型userType2，显示不同类型的界面，
 * 主要包括：用户资质文件上传。
 * （注意：司机需要进行驾驶证和行驶证上传）
 * userType1有deliverer、driver、carray和logistics四个取值;
 * userType2有personal、self-employed、company三个取值；
 */
public class Register2Activity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Each request code is used both for the picker activity and for the permission request it may
     * trigger, so the five values must stay distinct; onActivityResult dispatches on them.
     */
    private static final int REQUEST_CODE_CHOOSE_LICENSE = 5000;            // 营业执照上传
    private static final int REQUEST_CODE_CHOOSE_IDCARD1 = 5001;            // 身份证正面照
    private static final int REQUEST_CODE_CHOOSE_IDCARD2 = 5002;            // 身份证背面照

    private static final int REQUEST_CODE_CHOOSE_DRIVING_LICENSE = 5003;        // 驾驶证上传
    private static final int REQUEST_CODE_CHOOSE_DRIVING_LICENSE2 = 5004;       // 行驶证上传

    private HeaderView headerView;
    private LinearLayout llayoutItem1;                          // 公司/企业
    private LinearLayout llayoutItem2;                          // 合伙人/个体户
    private LinearLayout llayoutItem3;                          // 个人/自然人
    private ImageView imgvLicense;
    private ImageView imgvDrivingLicense;                       // 司机需要上传的驾驶证
    private ImageView imgvDrivingLicense2;                      // 司机需要上传的行驶证
    private ImageView imgvIDCard1;                              // 正面身份证
    private ImageView imgvIDCard2;                              // 背面身份证
    private Button btnRegister2;
    private LinearLayout llayoutAgreement;

    private CustomLoadingDialog mProgressDialog;

    private String userType1;                                   // 实体类型：deliverer、driver、carray、logistics
    private String userType2;            // 客户端类型：personal、self-employed、company

    /**
     * Null means no image is picked. Only onActivityResult sets it, and it returns to null
     * whenever the client type changes. Non-personal users must set it before submitting.
     */
    private String licensePath;
    private String drivingLicensePath;                          // 司机上传执照
    private String drivingLicensePath2;                         // 司机上传行驶证
    private String idCardFrontPath;                             // 用户身份证正面照
    private String idCardBackPath;                              // 用户身份证反面照
    /**
     * Turned on 800 ms after the agreement row is tapped, and turned off by setEvent and by every
     * showUserInfoView call, so changing the client type means the agreement has to be tapped
     * again.
     */
    private boolean hasRead;                                    // 是否已阅读协议-->允许下一步

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        // The views must be bound before setEvent and performClick touch them.
        setView();
        // userType1 is only read on this screen, here and again in doInBackground; it decides
        // which options and upload blocks exist.
        userType1 = SystemContext.getInstance().getUserType1();
        userType2 = SystemContext.getInstance().getUserType2();
        // A blank stored client type falls back to company and is written back, so later reads of
        // SystemContext see the same value; userType2 is then re-read from there.
        if (userType2 == null || userType2.trim().equalsIgnoreCase("")) {
            SystemContext.getInstance().setUserType2("company");
        }
        userType2 = SystemContext.getInstance().getUserType2();
        // Configures the shared picker singleton before any photo tap can open it.
        initImagePicker();
        // setEvent branches on userType1 and userType2, so it must run after both are read.
        setEvent();
        // Runs onItemSelectClickListener as if the company row were tapped: userType2 becomes
        // company in the field and in SystemContext whatever was stored, the selector icons and
        // upload blocks are redrawn, and all path fields start as null.
        llayoutItem1.performClick();
    }

    private void setView() {
        headerView = (HeaderView) findViewById(R.id.headerView4Register2);
        llayoutItem1 = (LinearLayout) findViewById(R.id.llayoutItem14Register2);
        llayoutItem2 = (LinearLayout) findViewById(R.id.llayoutItem24Register2);
        llayoutItem3 = (LinearLayout) findViewById(R.id.llayoutItem34Register2);
        imgvLicense = (ImageView) findViewById(R.id.imgvLicense4Register2);
        imgvDrivingLicense = (ImageView) findViewById(R.id.imgvDrivingLicense4Register2);
        imgvDrivingLicense2 = (ImageView) findViewById(R.id.imgvDrivingLicense24Register2);
        imgvIDCard1 = (ImageView) findViewById(R.id.imgvIDCard14Register2);
        imgvIDCard2 = (ImageView) findViewById(R.id.imgvIDCard24Register2);
        btnRegister2 = (Button) findViewById(R.id.btnRegister4Register2);
        llayoutAgreement = (LinearLayout) findViewById(R.id.llayoutAgreement4Register2);
    }

    private void setEvent() {
        // Starts with the agreement unchecked; child 0 of the agreement row is taken as its
        // checkbox image.
        hasRead = false;
        ((ImageView) llayoutAgreement.getChildAt(0)).setImageResource(R.drawable.ic_selector_off);
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llayoutItem1.setOnClickListener(onItemSelectClickListener);
        llayoutItem2.setOnClickListener(onItemSelectClickListener);
        llayoutItem3.setOnClickListener(onItemSelectClickListener);
        imgvLicense.setOnClickListener(onImageClickListener);
        imgvDrivingLicense.setOnClickListener(onImageClickListener);
        imgvDrivingLicense2.setOnClickListener(onImageClickListener);
        imgvIDCard1.setOnClickListener(onImageClickListener);
        imgvIDCard2.setOnClickListener(onImageClickListener);
        btnRegister2.setOnClickListener(onRegisterClickListener);
        // Drivers and carray users only get the company and personal options, with item 2 hidden.
        // Among these, the business licence block shows for company and the driving licence block
        // shows for driver. For example, driver+personal shows only the driving licence block, and
        // carray+personal shows neither.
        if (userType1.equalsIgnoreCase("driver") || userType1.equalsIgnoreCase("carray")) {
            llayoutItem1.setVisibility(View.VISIBLE);
            llayoutItem2.setVisibility(View.GONE);
            llayoutItem3.setVisibility(View.VISIBLE);
            if (userType1.equalsIgnoreCase("driver") && userType2.equalsIgnoreCase("personal")) {
                ((LinearLayout) imgvLicense.getParent()).setVisibility(View.GONE);
                ((LinearLayout) imgvDrivingLicense.getParent()).setVisibility(View.VISIBLE);
            } else if (userType1.equalsIgnoreCase("driver") && userType2.equalsIgnoreCase("company")) {
                ((LinearLayout) imgvLicense.getParent()).setVisibility(View.VISIBLE);
                ((LinearLayout) imgvDrivingLicense.getParent()).setVisibility(View.VISIBLE);
            } else if (userType1.equalsIgnoreCase("carray") && userType2.equalsIgnoreCase("company")) {
                ((LinearLayout) imgvLicense.getParent()).setVisibility(View.VISIBLE);
                ((LinearLayout) imgvDrivingLicense.getParent()).setVisibility(View.GONE);
            } else {
                ((LinearLayout) imgvLicense.getParent()).setVisibility(View.GONE);
                ((LinearLayout) imgvDrivingLicense.getParent()).setVisibility(View.GONE);
            }
        } else {
            // All other entity types see all three options and never the driving licence block;
            // the business licence block shows for every client type except personal.
            llayoutItem1.setVisibility(View.VISIBLE);
            llayoutItem2.setVisibility(View.VISIBLE);
            llayoutItem3.setVisibility(View.VISIBLE);
            ((LinearLayout) imgvDrivingLicense.getParent()).setVisibility(View.GONE);
            if (userType2.equalsIgnoreCase("personal")) {
                ((LinearLayout) imgvLicense.getParent()).setVisibility(View.GONE);
            } else {
                ((LinearLayout) imgvLicense.getParent()).setVisibility(View.VISIBLE);
            }
        }

        llayoutAgreement.setOnClickListener(onAgreementClickListener);

    }

    private View.OnClickListener onAgreementClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The agreement is marked read on a timer rather than on return from the web page: 800
            // ms after the tap, hasRead turns true and the icon switches on, while WebViewActivity
            // opens with a title and a URL extra.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hasRead = true;
                    ((ImageView) llayoutAgreement.getChildAt(0)).setImageResource(R.drawable.ic_selector_on);
                }
            }, 800);
            Intent intent = new Intent(Register2Activity.this, WebViewActivity.class);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", "http://www.app-terms.example/agreement/yhxy");
            Register2Activity.this.startActivity(intent);
        }
    };

    private View.OnClickListener onItemSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Exactly one option is marked selected, and userType2 comes from the tapped row: item
            // 1 gives company, item 2 gives self-employed, and any other view gives personal.
            if (v == llayoutItem1) {
                onItemSelected(llayoutItem1, true);
                onItemSelected(llayoutItem2, false);
                onItemSelected(llayoutItem3, false);
                userType2 = "company";
            } else if (v == llayoutItem2) {
                onItemSelected(llayoutItem1, false);
                onItemSelected(llayoutItem2, true);
                onItemSelected(llayoutItem3, false);
                userType2 = "self-employed";
            } else {
                onItemSelected(llayoutItem1, false);
                onItemSelected(llayoutItem2, false);
                onItemSelected(llayoutItem3, true);
                userType2 = "personal";
            }
            // Writes the choice back so that UserRegisterAction, which re-reads SystemContext,
            // submits the same type.
            SystemContext.getInstance().setUserType2(userType2);
            // Redraws the upload blocks for the new type, resets the thumbnails to their defaults
            // and sets the agreement back to unread.
            showUserInfoView(userType2);

            // Every picked path is dropped so that photos chosen under a previous type are not
            // submitted; this matches the default images that showUserInfoView just put back.
            idCardBackPath = null;
            idCardFrontPath = null;
            licensePath = null;
            drivingLicensePath = null;
            drivingLicensePath2 = null;
        }
    };

    private View.OnClickListener onImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int requestCode;
            // Maps the tapped image to its request code; any view not matched above is treated as
            // the vehicle licence image.
            if (v == imgvLicense) {
                requestCode = REQUEST_CODE_CHOOSE_LICENSE;
            } else if (v == imgvIDCard1) {
                requestCode = REQUEST_CODE_CHOOSE_IDCARD1;
            } else if (v == imgvIDCard2) {
                requestCode = REQUEST_CODE_CHOOSE_IDCARD2;
            } else if (v == imgvDrivingLicense) {
                requestCode = REQUEST_CODE_CHOOSE_DRIVING_LICENSE;     // 司机需要上传的驾驶证
            } else requestCode = REQUEST_CODE_CHOOSE_DRIVING_LICENSE2; //司机需要上传的行驶证
            // The picker opens only when camera and external storage are both granted. Otherwise
            // permission is requested under the same request code, and because
            // onPermissionsGranted only logs, the user has to tap the image again after granting.
            if (EasyPermissions.hasPermissions(Register2Activity.this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Intent intent = new Intent(Register2Activity.this, ImageGridActivity.class);
                startActivityForResult(intent, requestCode);
            } else {
                EasyPermissions.requestPermissions(Register2Activity.this,
                        getString(R.string.permission_request_denied), requestCode,
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("Register2Activity", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("Register2Activity", "onPermissionsDenied:" + requestCode + ":" + perms.size());
    /*
     * (optional) Check whether the user denied any permissions and checked
     * "NEVER ASK AGAIN." This will display a dialog directing them to enable
     * the permission in app settings.
     */
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch follows one pattern. A RESULT_CODE_ITEMS result with a non-empty item list
        // stores the first item's path and shows it. Any other outcome, such as a cancelled picker
        // or an empty list, clears that path and restores the slot's default drawable, so a
        // thumbnail never shows a photo that will not be sent.
        if (requestCode == REQUEST_CODE_CHOOSE_LICENSE) {
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
                // Only index 0 is read, because initImagePicker limits selection to one image.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    ImageItem imageItem = images.get(0);
                    this.licensePath = imageItem.path;
                    ImageLoader.getInstance().displayImage(this, imageItem.path, imgvLicense);
                } else {
                    licensePath = null;
                    ImageLoader.getInstance().displayImageById(this, R.drawable.ic_default_yyzz, imgvLicense);
                }
            } else {
                licensePath = null;
                ImageLoader.getInstance().displayImageById(this, R.drawable.ic_default_yyzz, imgvLicense);
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_IDCARD1) {
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    ImageItem imageItem = images.get(0);
                    this.idCardFrontPath = imageItem.path;
                    ImageLoader.getInstance().displayImage(this, imageItem.path, imgvIDCard1);
                } else {
                    idCardFrontPath = null;
                    ImageLoader.getInstance().displayImageById(this, R.drawable.ic_default_idcard_1, imgvIDCard1);
                }
            } else {
                idCardFrontPath = null;
                ImageLoader.getInstance().displayImageById(this, R.drawable.ic_default_idcard_1, imgvIDCard1);
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_IDCARD2) {
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    ImageItem imageItem = images.get(0);
                    this.idCardBackPath = imageItem.path;
                    ImageLoader.getInstance().displayImage(this, imageItem.path, imgvIDCard2);
                } else {
                    idCardBackPath = null;
                    ImageLoader.getInstance().displayImageById(this, R.drawable.ic_default_idcard_2, imgvIDCard2);
                }
            } else {
                idCardBackPath = null;
                ImageLoader.getInstance().displayImageById(this, R.drawable.ic_default_idcard_2, imgvIDCard2);
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_DRIVING_LICENSE) {    // 添加获取司机执照的数据
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    ImageItem imageItem = images.get(0);
                    this.drivingLicensePath = imageItem.path;
                    ImageLoader.getInstance().displayImage(this, imageItem.path, imgvDrivingLicense);
                } else {
                    drivingLicensePath = null;
                    ImageLoader.getInstance().displayImageById(this, R.drawable.ic_default_jsz, imgvDrivingLicense);
                }
            } else {
                drivingLicensePath = null;
                ImageLoader.getInstance().displayImageById(this, R.drawable.ic_default_jsz, imgvDrivingLicense);
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_DRIVING_LICENSE2) {    // 添加获取行驶证的数据
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    ImageItem imageItem = images.get(0);
                    this.drivingLicensePath2 = imageItem.path;
                    ImageLoader.getInstance().displayImage(this, imageItem.path, imgvDrivingLicense2);
                } else {
                    drivingLicensePath2 = null;
                    ImageLoader.getInstance().displayImageById(this, R.drawable.ic_default_xsz, imgvDrivingLicense2);
                }
            } else {
                drivingLicensePath2 = null;
                ImageLoader.getInstance().displayImageById(this, R.drawable.ic_default_xsz, imgvDrivingLicense2);
            }
        }
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());      // 设置图片加载器
        imagePicker.setShowCamera(true);                         // 显示拍照按钮
        imagePicker.setCrop(true);                               // 允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                      // 是否按矩形区域保持图片
        imagePicker.setSelectLimit(1);                           // 选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);     // 裁剪框的形状
        // The user frames an 800x800 pixel area, and the cropped result is saved at the 1000x1000
        // output size set below.
        imagePicker.setFocusWidth(800);                          // 裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                         // 裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                            // 保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                            // 保存文件的高度。单位像素
    }

    private void onItemSelected(LinearLayout layout, boolean isSelected) {
        // Rows with fewer than two children are left untouched; otherwise child 0 is taken as the
        // selector icon.
        if (layout.getChildCount() < 2) return;
        ImageView imageView = (ImageView) layout.getChildAt(0);
        if (isSelected) {
            imageView.setImageResource(R.drawable.ic_selector_on);
        } else imageView.setImageResource(R.drawable.ic_selector_off);
    }

    /**
     * @param userType
     * @Title: showUserInfoView()
     * @Description: 根据用户选择的类型显示对应的用户信息界面
     */
    private void showUserInfoView(String userType) {
        // First resets the thumbnails for the chosen client type, then applies the same
        // entity-type visibility rules as setEvent. Those rules use the userType2 field rather
        // than the parameter; the two are equal when called from onItemSelectClickListener.
        if (userType.equalsIgnoreCase("personal")) {
            ((LinearLayout) imgvLicense.getParent()).setVisibility(View.GONE);
            ((LinearLayout) imgvIDCard1.getParent()).setVisibility(View.VISIBLE);
            imgvIDCard1.setImageResource(R.drawable.ic_default_idcard_1);
            imgvIDCard2.setImageResource(R.drawable.ic_default_idcard_2);
        } else {
            ((LinearLayout) imgvLicense.getParent()).setVisibility(View.VISIBLE);
            ((LinearLayout) imgvIDCard1.getParent()).setVisibility(View.VISIBLE);
            imgvLicense.setImageResource(R.drawable.ic_default_yyzz);
            imgvDrivingLicense.setImageResource(R.drawable.ic_default_jsz);
            imgvDrivingLicense2.setImageResource(R.drawable.ic_default_xsz);
            imgvIDCard1.setImageResource(R.drawable.ic_default_idcard_1);
            imgvIDCard2.setImageResource(R.drawable.ic_default_idcard_2);
        }

        // For driver and carray, options 1 and 3 only: driver+personal shows just the driving
        // licence block, driver+company shows both blocks, carray+company shows just the business
        // licence, and any other combination shows neither.
        if (userType1.equalsIgnoreCase("driver") || userType1.equalsIgnoreCase("carray")) {
            llayoutItem1.setVisibility(View.VISIBLE);
            llayoutItem2.setVisibility(View.GONE);
            llayoutItem3.setVisibility(View.VISIBLE);
            if (userType1.equalsIgnoreCase("driver") && userType2.equalsIgnoreCase("personal")) {
                ((LinearLayout) imgvLicense.getParent()).setVisibility(View.GONE);
                ((LinearLayout) imgvDrivingLicense.getParent()).setVisibility(View.VISIBLE);
                imgvDrivingLicense.setImageResource(R.drawable.ic_default_jsz);
                imgvDrivingLicense2.setImageResource(R.drawable.ic_default_xsz);
            } else if (userType1.equalsIgnoreCase("driver") && userType2.equalsIgnoreCase("company")) {
                ((LinearLayout) imgvLicense.getParent()).setVisibility(View.VISIBLE);
                ((LinearLayout) imgvDrivingLicense.getParent()).setVisibility(View.VISIBLE);
                imgvDrivingLicense.setImageResource(R.drawable.ic_default_jsz);
                imgvDrivingLicense2.setImageResource(R.drawable.ic_default_xsz);
                imgvIDCard1.setImageResource(R.drawable.ic_default_idcard_1);
                imgvIDCard2.setImageResource(R.drawable.ic_default_idcard_2);
            } else if (userType1.equalsIgnoreCase("carray") && userType2.equalsIgnoreCase("company")) {
                ((LinearLayout) imgvLicense.getParent()).setVisibility(View.VISIBLE);
                ((LinearLayout) imgvDrivingLicense.getParent()).setVisibility(View.GONE);
                imgvIDCard1.setImageResource(R.drawable.ic_default_idcard_1);
                imgvIDCard2.setImageResource(R.drawable.ic_default_idcard_2);
            } else {
                ((LinearLayout) imgvLicense.getParent()).setVisibility(View.GONE);
                ((LinearLayout) imgvDrivingLicense.getParent()).setVisibility(View.GONE);
            }
        } else {
            // Other entity types keep the driving licence block hidden and show the business
            // licence block unless the client type is personal.
            llayoutItem1.setVisibility(View.VISIBLE);
            llayoutItem2.setVisibility(View.VISIBLE);
            llayoutItem3.setVisibility(View.VISIBLE);
            ((LinearLayout) imgvDrivingLicense.getParent()).setVisibility(View.GONE);
            if (userType2.equalsIgnoreCase("personal")) {
                ((LinearLayout) imgvLicense.getParent()).setVisibility(View.GONE);

            } else {
                ((LinearLayout) imgvLicense.getParent()).setVisibility(View.VISIBLE);
                imgvDrivingLicense.setImageResource(R.drawable.ic_default_jsz);
                imgvDrivingLicense2.setImageResource(R.drawable.ic_default_xsz);
            }
        }
        // Any type change unchecks the agreement, so hasRead must be set again before submitting.
        hasRead = false;
        ((ImageView) llayoutAgreement.getChildAt(0)).setImageResource(R.drawable.ic_selector_off);
    }

    private View.OnClickListener onRegisterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 如果用户类型为空提示用户
            if (userType2 == null || userType2.trim().equalsIgnoreCase("")) {
                ToastUtils.show(Register2Activity.this, "请选择实体类型", Toast.LENGTH_SHORT);
                return;
            }
            // 如果是非个人用户，则需要验证营业执照
            if (!userType2.equalsIgnoreCase("personal")) {
                if (StringUtils.isBlank(licensePath)) {
                    ToastUtils.show(Register2Activity.this, "请添加营业执照图片", Toast.LENGTH_SHORT);
                    return;
                }
            }
            if (userType1.equalsIgnoreCase("driver")) {        // 如果是司机需要验证驾驶证和行驶证
                if (StringUtils.isBlank(drivingLicensePath)) {
                    ToastUtils.show(Register2Activity.this, "请添加驾驶证照片", Toast.LENGTH_SHORT);
                    return;
                }
                if (StringUtils.isBlank(drivingLicensePath2)) {
                    ToastUtils.show(Register2Activity.this, "请添加行驶证照片", Toast.LENGTH_SHORT);
                    return;
                }
            }
            // 验证身份证正面
            if (StringUtils.isBlank(idCardFrontPath)) {
                ToastUtils.show(Register2Activity.this, "请添加身份证正面照", Toast.LENGTH_SHORT);
                return;
            }
            // 验证身份证背面
            if (StringUtils.isBlank(idCardBackPath)) {
                ToastUtils.show(Register2Activity.this, "请添加身份证背面照", Toast.LENGTH_SHORT);
                return;
            }
            // 验证用户协议
            if (!hasRead) {
                ToastUtils.show(Register2Activity.this, "同意协议后才能进行下一步", Toast.LENGTH_SHORT);
                return;
            }
            // Reached only when every check above passes. A new task is built on each tap because
            // an AsyncTask instance can run only once.
            UserRegisterAction registerAction = new UserRegisterAction();
            registerAction.execute();
        }

    };

    /**
     * Submits the step-two data off the UI thread and reports back on the UI thread. It reads the
     * activity's path fields, so the validation in onRegisterClickListener is what ensures the
     * required ones are set.
     */
    public class UserRegisterAction extends AsyncTask<Void, Void, CommonInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created lazily and nulled in onPostExecute, so each run shows a fresh
            // one.
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(Register2Activity.this);
            }
            mProgressDialog.setMessage("用户信息完善中...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(CommonInfo result) {
            super.onPostExecute(result);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // Success means a non-null result whose ret equals 1.
            if (result != null && result.getRet().equalsIgnoreCase("1")) {
                Toast.makeText(Register2Activity.this, "用户完善信息成功", Toast.LENGTH_SHORT).show();
                // After 1000 ms the cached UserInfo gets confirmstate 0 and is stored back into
                // SystemContext, and the screen closes.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
                        userInfo.setConfirmstate("0");
                        SystemContext.getInstance().setUserInfo(userInfo);
                        Register2Activity.this.finish();
                    }
                }, 1000);
            } else {
                // On failure the server message is shown when there is a result; with or without
                // one, the screen still closes after 1000 ms.
                if (result != null) {
                    Toast.makeText(Register2Activity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Register2Activity.this.finish();
                    }
                }, 1000);

            }

        }

        @Override
        protected CommonInfo doInBackground(Void... params) {
            Map<String, String> postpairs = new HashMap<>();
            // Both types are re-read from SystemContext here; onItemSelectClickListener keeps
            // userType2 in sync there.
            userType1 = SystemContext.getInstance().getUserType1();
            // moduletype codes are deliverer 1, driver 2, logistics 3, carray 4, and 1 for
            // anything else; every branch overwrites the initial value.
            String moduletype = "1";
            if (userType1.equalsIgnoreCase("deliverer")) {
                moduletype = "1";
            } else if (userType1.equalsIgnoreCase("driver")) {
                moduletype = "2";
            } else if (userType1.equalsIgnoreCase("logistics")) {
                moduletype = "3";
            } else if (userType1.equalsIgnoreCase("carray")) {
                moduletype = "4";
            } else {
                moduletype = "1";
            }
            postpairs.put("moduletype", moduletype);
            // usertype codes are personal 1, company 2, self-employed 3, and 1 for anything else.
            // For example, a driver choosing company posts moduletype 2 and usertype 2.
            String usertype = "3";
            userType2 = SystemContext.getInstance().getUserType2();
            if (userType2.equalsIgnoreCase("personal")) {
                usertype = "1";
            } else if (userType2.equalsIgnoreCase("self-employed")) {
                usertype = "3";
            } else if (userType2.equalsIgnoreCase("company")) {
                usertype = "2";
            } else {
                usertype = "1";
            }
            postpairs.put("usertype", usertype);
            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            // username is sent only when a UserInfo is cached and its name is not blank after
            // trimming.
            if (userInfo != null) {
                if (userInfo.getUsername() != null && !userInfo.getUsername().trim().equalsIgnoreCase("")) {
                    postpairs.put("username", userInfo.getUsername());
                }
            }
            // Maps form field names to local file paths, including only slots that have a picked
            // image, so a personal deliverer sends just zhengmian and fanmian.
            Map<String, String> fileMap = new HashMap<>();
            if (idCardFrontPath != null) {
                fileMap.put("zhengmian", idCardFrontPath);
            }
            if (idCardBackPath != null) {
                fileMap.put("fanmian", idCardBackPath);
            }
            if (licensePath != null) {
                fileMap.put("yyzz", licensePath);
            }
            // 添加驾驶证和行驶证数据
            if (drivingLicensePath != null) {
                fileMap.put("jsz", drivingLicensePath);
            }
            if (drivingLicensePath2 != null) {
                fileMap.put("xsz", drivingLicensePath2);
            }
            // 调用数据接口，完成通讯处理
            return AppService.getInstance().userRegisterTwo(postpairs, fileMap);
        }
    }
}
