/*
 * Lets a logged-in user view and edit their profile (real name, phone, email, address, avatar) and
 * send the changes to the server. onCreate looks up the views, sets up the image picker, attaches
 * listeners and fills the fields from the user cached in SystemContext. The avatar and the address
 * are chosen in other activities. Their results return through onActivityResult, which stores them
 * in avatarPath and mAddress. The submit listener checks the form, builds a UserUploadInfo and
 * runs SubmitUserInfo. SubmitUserInfo posts the fields plus any new avatar file through
 * AppService, then either closes the screen or shows a failure toast.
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

import com.alibaba.fastjson.JSON;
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
import com.welvoria.apps.android.delivery.model.eventbus.UserEvent;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.model.me.UserUploadInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.BaseActivity;
import com.welvoria.apps.android.delivery.ui.login.LoginActivity;
import com.welvoria.apps.android.delivery.ui.other.AddressSelectActivity;
import com.welvoria.apps.android.delivery.utils.CommonUtils;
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

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class UserInfoActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Tells the two onActivityResult branches apart; the avatar code is also passed as the
     * permission request code when camera or storage access is missing.
     */
    private static final int REQUEST_CODE_CHOOSE_AVATAR = 1000;
    private static final int REQUEST_CODE_CHOOSE_ADDRESS = 2000;

    private HeaderView headerView;
    private ImageView imgAvatar;
    private EditText editRealname;
    private EditText editPhone;
    private EditText editEmail;
    private EditText editAddress;
    private Button btnSubmit;

    private CustomLoadingDialog mProgressDialog;

    /**
     * Stored, comma-joined form of the address (province,city,district,detail), which is what gets
     * submitted; editAddress shows the same parts joined without commas.
     */
    private String mAddress;
    /**
     * Local path of an avatar picked on this screen; null means no new avatar, so no file is
     * uploaded.
     */
    private String avatarPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setView must run before setEvent and loadData, because both use the view fields it
        // assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setView();
        initImagePicker();
        setEvent();
        loadData();
    }

    private void setView() {
        headerView = (HeaderView)findViewById(R.id.headerView4UserInfo);
        imgAvatar = (ImageView)findViewById(R.id.imgvAvatar4UserInfo);
        editRealname = (EditText)findViewById(R.id.editRealName4UserInfo);
        editPhone = (EditText)findViewById(R.id.editPhone4UserInfo);
        editEmail = (EditText)findViewById(R.id.editEmail4UserInfo);
        editAddress = (EditText)findViewById(R.id.editAddress4UserInfo);
        btnSubmit = (Button)findViewById(R.id.btnSubmit4UserInfo);
    }

    private void setEvent() {
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgAvatar.setOnClickListener(onImageClickListener);
        editAddress.setOnClickListener(onAddressClickListener);
        btnSubmit.setOnClickListener(onSubmitClickListener);
    }

    /**
     * Fills the form from the cached user; with no cached user every field is cleared instead.
     */
    private void loadData() {
        UserInfo info = SystemContext.getInstance().getUserInfo();
        if(info != null) {
            String avatar = info.getPortrait();
            ImageLoader.getInstance().displayHeaderPic(UserInfoActivity.this, avatar, imgAvatar);

            String realname = info.getRealname()!= null ? info.getRealname() : "";
            editRealname.setText(realname);
            editPhone.setText(info.getPhone());
            editEmail.setText(info.getEmail());

            mAddress = info.getAddress();
            String show = mAddress != null ? mAddress : "";
            // Turns the stored form into display text, e.g. "P,市辖区,D,A" becomes "PDA", matching
            // the text onActivityResult builds when these placeholder city names are skipped.
            show = show.replace(",市辖区", "").replace(",县", "").replace(",", "");
            editAddress.setText(show);
        } else {
            editRealname.setText("");
            editPhone.setText("");
            editEmail.setText("");
            editAddress.setText("");
        }
    }

    /**
     * 初始化图片选择器
     */
    private void initImagePicker() {

        // Sets single selection with cropping, an 800 by 800 pixel rectangular crop frame and a
        // 1000 by 1000 pixel saved file; this runs in onCreate, before any tap can open
        // ImageGridActivity.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                            //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(1);                        //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    private View.OnClickListener onImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the picker only when both camera and storage permissions are held; otherwise
            // it asks for them, and the answer arrives through onRequestPermissionsResult.
            if (EasyPermissions.hasPermissions(UserInfoActivity.this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Intent intent = new Intent(UserInfoActivity.this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_AVATAR);
            } else {
                EasyPermissions.requestPermissions(UserInfoActivity.this, getString(R.string.permission_request_denied), REQUEST_CODE_CHOOSE_AVATAR,
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    };

    private View.OnClickListener onAddressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The "title" extra is the heading for the address screen; its result comes back under
            // REQUEST_CODE_CHOOSE_ADDRESS.
            Intent addressSelectIntent = new Intent(UserInfoActivity.this, AddressSelectActivity.class);
            addressSelectIntent.putExtra("title", "用户地址");
            startActivityForResult(addressSelectIntent, REQUEST_CODE_CHOOSE_ADDRESS);
        }
    };

    private View.OnClickListener onSubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only non-blank optional fields are set on the upload object. Phone is required and
            // must pass CommonUtils.isMobilePhone, or the submit stops with a toast.
            UserUploadInfo info = new UserUploadInfo();
            String realname = editRealname.getText().toString();
            if(!StringUtils.isBlank(realname))
                info.setRealname(realname);

            String phone = editPhone.getText().toString();
            if(StringUtils.isBlank(phone)) {
                ToastUtils.show(UserInfoActivity.this, "请输入电话号码", Toast.LENGTH_SHORT);
                return;
            }
            if(!CommonUtils.isMobilePhone(phone)) {
                ToastUtils.show(UserInfoActivity.this, "请输入正确的电话号码", Toast.LENGTH_SHORT);
                return;
            }
            info.setTel(phone);

            String address = editAddress.getText().toString();
            // The visible text only decides whether an address is sent; the value sent is the
            // comma-joined mAddress.
            if(!StringUtils.isBlank(address))
                info.setAddr(mAddress);

            String email = editEmail.getText().toString();
            if(!StringUtils.isBlank(email))
                info.setEmail(email);

            // The cached username identifies the account on the server; without it nothing is sent
            // and the user is taken to the login screen instead.
            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            if(userInfo != null && userInfo.getUsername() != null) {
                info.setUsername(userInfo.getUsername());

                // 如果上传信息为空
                if(StringUtils.isBlank(realname) && StringUtils.isBlank(phone) && StringUtils.isBlank(address) && StringUtils.isBlank(email) && imgAvatar == null) {
                    // 提示
                    ToastUtils.show(UserInfoActivity.this, "未修改任何信息, 无需提交", Toast.LENGTH_SHORT);
                    // 返回
                    return;
                }

                // Runs the upload off the main thread; the progress dialog and result handling run
                // on the UI thread.
                SubmitUserInfo submitUserInfo = new SubmitUserInfo(info);
                submitUserInfo.execute();
            } else {
                // 提示
                ToastUtils.show(UserInfoActivity.this, "请先登录", Toast.LENGTH_SHORT);
                // 前往登录页面
                Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                // With CLEAR_TOP, if LoginActivity is already in the task, the activities above it
                // are finished and that instance is reused.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, UserInfoActivity.this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("Register2Activity", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("Register2Activity", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // When the user has chosen "don't ask again", a system prompt cannot appear, so the
        // settings dialog lets them grant access by hand.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .build()
                    .show();
        }
    }

    /**
     * 图片选择和地址选择返回后的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picked image replaces the preview and sets avatarPath. Any other outcome clears
        // avatarPath and shows the stored portrait, or the default drawable when the portrait is
        // null or blank.
        if(requestCode == REQUEST_CODE_CHOOSE_AVATAR) {
            //添加图片返回
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
                // The picker returns a list of ImageItem; because the select limit is 1, only the
                // first entry is used.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    // 获取选中的头像文件路径
                    ImageItem img = images.get(0);
                    avatarPath = img.path;
                    // 给头像设置图片
                    ImageLoader.getInstance().displayHeaderPic(UserInfoActivity.this, img.path, imgAvatar);
                } else {
                    // 如果未选中图片, 则使用原来的头像或默认的头像
                    avatarPath = null;

                    UserInfo userInfo = SystemContext.getInstance().getUserInfo();
                    if(userInfo != null && userInfo.getPortrait() != null && !userInfo.getPortrait().trim().equalsIgnoreCase("")) {
                        ImageLoader.getInstance().displayHeaderPic(UserInfoActivity.this, userInfo.getPortrait(), imgAvatar);
                    } else {
                        ImageLoader.getInstance().displayImageById(UserInfoActivity.this, R.drawable.ic_avatar_default, imgAvatar);
                    }
                }
            } else {
                // 如果未选中图片, 则使用原来的头像或默认的头像
                avatarPath = null;

                UserInfo userInfo = SystemContext.getInstance().getUserInfo();
                if(userInfo != null && userInfo.getPortrait() != null && !userInfo.getPortrait().trim().equalsIgnoreCase("")) {
                    ImageLoader.getInstance().displayHeaderPic(UserInfoActivity.this, userInfo.getPortrait(), imgAvatar);
                } else {
                    ImageLoader.getInstance().displayImageById(UserInfoActivity.this, R.drawable.ic_avatar_default, imgAvatar);
                }
            }
        } else if(requestCode == REQUEST_CODE_CHOOSE_ADDRESS) {
            //选择地址返回
            if (resultCode == RESULT_OK && data != null) {
                // Each part returned by AddressSelectActivity may be absent; missing parts are
                // skipped in both the display text and the stored form.
                ProvinceInfo province = (ProvinceInfo)data.getSerializableExtra("province");
                CityInfo city = (CityInfo)data.getSerializableExtra("city");
                DistrictInfo district = (DistrictInfo)data.getSerializableExtra("district");
                String address = data.getStringExtra("address");

                StringBuilder stringBuilder = new StringBuilder();
                StringBuilder addressBuilder = new StringBuilder();

                if(province != null) {
                    stringBuilder.append(province.getName());
                    addressBuilder.append(province.getName());
                }
                if(city != null) {
                    // The placeholder city names "市辖区" and "县" are left out of the display text
                    // but kept in mAddress. For example, province P, city 市辖区, district D and
                    // detail A show as "PDA" and are stored as "P,市辖区,D,A".
                    if(!city.getName().equalsIgnoreCase("市辖区") && !city.getName().equalsIgnoreCase("县"))
                        stringBuilder.append(city.getName());
                    addressBuilder.append(",").append(city.getName());
                }
                if(district != null) {
                    stringBuilder.append(district.getName());
                    addressBuilder.append(",").append(district.getName());
                }
                if(address != null) {
                    stringBuilder.append(address);
                    addressBuilder.append(",").append(address);
                }

                mAddress = addressBuilder.toString();

                editAddress.setText(stringBuilder.toString());
            } else {
                // Leaving the address screen without a result clears the address, so a submit
                // afterwards sends no address.
                mAddress = null;

                editAddress.setText("");
            }
        }
    }

    /**
     * Sends the profile update on a worker thread while a loading dialog covers the screen; it
     * reads avatarPath from the enclosing activity when it runs.
     */
    class SubmitUserInfo extends AsyncTask<String, Void, CommonInfo> {

        private UserUploadInfo uploadInfo;

        public SubmitUserInfo(UserUploadInfo uploadInfo) {
            this.uploadInfo = uploadInfo;
        }

        protected  void onPreExecute() {
            super.onPreExecute();
            // 显示进度条
            if(mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(UserInfoActivity.this);
            }
            mProgressDialog.setMessage("正在提交用户信息...");
            mProgressDialog.show();
        }

        protected void onPostExecute(CommonInfo result) {
            super.onPostExecute(result);
            // 去掉进度条
            if(mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // A returned ret of "1" counts as success. A null result or any other ret shows the
            // failure toast and keeps the screen open so the user can retry.
            if(result != null && result.getRet().equalsIgnoreCase("1")) {
                ToastUtils.show(UserInfoActivity.this, "提交成功", Toast.LENGTH_SHORT);
                // 触发事件
                EventBus.getDefault().post(new UserEvent());
                // 延迟1秒后关闭页面
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            } else {
                // 提示失败
                ToastUtils.show(UserInfoActivity.this, "提交失败", Toast.LENGTH_SHORT);
            }

        }

        @Override
        protected CommonInfo doInBackground(String... params) {
            // Gson serializes the upload object to JSON, and fastjson parses that JSON back into a
            // map of form fields. Gson leaves out null fields by default, so fields never set
            // above are not posted.
            Map<String, String> params4Post = new HashMap<String, String>();
            if(uploadInfo != null) {
                params4Post.putAll((Map<? extends String, ? extends String>) JSON.parse(new Gson().toJson(uploadInfo)));
            }

            Map<String, String> fileParams4Post = new HashMap<String, String>();
            // The avatar is sent as a file under the key "portraitpic" only when a new image was
            // picked on this screen.
            if(avatarPath != null)
                fileParams4Post.put("portraitpic", avatarPath);
            // onPostExecute receives this return value and decides between the success and failure
            // paths.
            return AppService.getInstance().modifyUserInfo(params4Post, fileParams4Post);
        }
    }
}
