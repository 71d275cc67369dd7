/*
 * Lets the signed-in user write a complaint, attach up to three images, and submit it with the
 * entity id and type passed in the launching intent. Each image view opens ImageGridActivity under
 * its own request code once camera and storage permissions are held, and onActivityResult either
 * stores the picked path for that slot or clears it. Submitting first checks that the reason is
 * not blank. UserComplainAction then shows a loading dialog, posts the text fields and chosen
 * files through AppService on a background thread, and closes the screen shortly after the server
 * reports success.
 */
package com.welvoria.apps.android.delivery.ui.other;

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
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.BaseActivity;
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

public class ComplainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private HeaderView headerView;
    private EditText editReason;
    private ImageView imgvImage1;
    private ImageView imgvImage2;
    private ImageView imgvImage3;
    private Button btnSubmit;

    /**
     * Entity id and type from the intent extras. Either may be null, and then its field is left
     * out of the request; both are cleared as soon as any response arrives.
     */
    private String mId;
    private String mType;

    /**
     * Local paths of the picked images, one per slot. Null means the slot has no image, and its
     * pic key is not sent.
     */
    private String image1Path;
    private String image2Path;
    private String image3Path;

    /**
     * Each code ties a picker result to one image slot, and the same code is used as the
     * permission request code for that slot.
     */
    private static final int REQUEST_CODE_CHOOSE_IMAGE1 = 1001;
    private static final int REQUEST_CODE_CHOOSE_IMAGE2 = 1002;
    private static final int REQUEST_CODE_CHOOSE_IMAGE3 = 1003;

    private CustomLoadingDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);

        // Views must be bound before setEvent attaches listeners to them, and the picker is
        // configured before any tap can open it.
        setView();

        this.initImagePicker();

        setEvent();

        // Only doInBackground reads these extras, so reading them after the listeners are set is
        // early enough.
        Intent intent = getIntent();
        if (intent != null) {
            mId = intent.getStringExtra("entityId");
            mType = intent.getStringExtra("entityType");
        }
    }


    /**
     * 设置视图
     */
    private void setView() {
        headerView = (HeaderView) findViewById(R.id.headerView4Complain);
        editReason = (EditText) findViewById(R.id.editReason4Complain);

        imgvImage1 = (ImageView) findViewById(R.id.imgvImage14Complain);
        imgvImage2 = (ImageView) findViewById(R.id.imgvImage24Complain);
        imgvImage3 = (ImageView) findViewById(R.id.imgvImage34Complain);

        btnSubmit = (Button) findViewById(R.id.btnSubmit4Complain);
    }

    /**
     * 设置事件
     */
    private void setEvent() {
        headerView.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imgvImage1.setOnClickListener(onImageClickListener);
        imgvImage2.setOnClickListener(onImageClickListener);
        imgvImage3.setOnClickListener(onImageClickListener);

        btnSubmit.setOnClickListener(onSubmitClickListener);
    }

    /**
     * Configures the picker from ImagePicker.getInstance for a single image. The camera is
     * offered, and the crop is rectangular with an 800 by 800 focus box and a saved output of 1000
     * by 1000.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(1);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        Log.d("ComplainActivity", "onPermissionsGranted:" + requestCode + ":" + list.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        Log.d("ComplainActivity", "onPermissionsDenied:" + requestCode + ":" + list.size());

        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Chooses the request code from the tapped view. Any view other than the first two falls to
     * the third slot, so imgvImage3 gets 1003.
     */
    private View.OnClickListener onImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int requestCode;
            if (view == imgvImage1) {
                requestCode = REQUEST_CODE_CHOOSE_IMAGE1;
            } else if (view == imgvImage2) {
                requestCode = REQUEST_CODE_CHOOSE_IMAGE2;
            } else {
                requestCode = REQUEST_CODE_CHOOSE_IMAGE3;
            }
            // The grid opens only when both camera and storage are granted. Otherwise both are
            // requested under the slot's code, and because onPermissionsGranted only logs, the
            // picker opens on a later tap.
            if (EasyPermissions.hasPermissions(ComplainActivity.this,  Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Intent intent = new Intent(ComplainActivity.this, ImageGridActivity.class);
                startActivityForResult(intent, requestCode);
            } else {
                EasyPermissions.requestPermissions(ComplainActivity.this, getString(R.string.permission_request_denied), requestCode, Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    };

    private View.OnClickListener onSubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //提交投诉信息
            String reason = editReason.getText().toString();
            if (StringUtils.isBlank(reason)) {
                ToastUtils.show(ComplainActivity.this, "请输入投诉原因", Toast.LENGTH_SHORT);
                return;
            }

            // The reason is the task's only parameter. The images and entity fields are read from
            // the activity's fields when the task runs.
            new UserComplainAction().execute(reason);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every slot follows the same rule. A result with items stores and shows its path; any
        // other outcome, such as backing out of the picker, clears the slot and restores the
        // default image, which drops an earlier pick.
        if (requestCode == REQUEST_CODE_CHOOSE_IMAGE1) {
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // Only the first item is used, which matches the select limit of one set in
                // initImagePicker.
                ImageItem item = images.get(0);

                image1Path = item.path;

                ImageLoader.getInstance().displayImage(ComplainActivity.this, item.path, imgvImage1);
            } else {
                image1Path = null;
                ImageLoader.getInstance().displayImageById(ComplainActivity.this, R.drawable.ic_default_image, imgvImage1);
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_IMAGE2) {
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                ImageItem item = images.get(0);

                image2Path = item.path;

                ImageLoader.getInstance().displayImage(ComplainActivity.this, item.path, imgvImage2);
            } else {
                image2Path = null;
                ImageLoader.getInstance().displayImageById(ComplainActivity.this, R.drawable.ic_default_image, imgvImage2);
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_IMAGE3) {
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                ImageItem item = images.get(0);

                image3Path = item.path;

                ImageLoader.getInstance().displayImage(ComplainActivity.this, item.path, imgvImage3);
            } else {
                image3Path = null;
                ImageLoader.getInstance().displayImageById(ComplainActivity.this, R.drawable.ic_default_image, imgvImage3);
            }
        }
    }

    /**
     * 提交投诉信息
     */
    public class UserComplainAction extends AsyncTask<String, Void, CommonInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is created on demand and set back to null in onPostExecute, so each
            // submission gets a new one.
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(ComplainActivity.this);
            }
            mProgressDialog.setMessage("正在提交投诉信息...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(CommonInfo result) {
            super.onPostExecute(result);

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // Cleared after every response, success or not. A repeated submission from this screen
            // therefore carries no entityid or entitytype.
            mId = null;
            mType = null;

            // A ret of "1", compared ignoring case, counts as success. A non-null result with any
            // other ret shows the server's message, and a null result shows nothing and leaves the
            // screen open.
            if (result != null && result.getRet().equalsIgnoreCase("1")) {
                Toast.makeText(ComplainActivity.this, "用户投诉成功", Toast.LENGTH_SHORT).show();

                // Closing is delayed by 500 ms so the success toast is visible before the activity
                // finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ComplainActivity.this.finish();
                    }
                }, 500);
            } else if (result != null) {
                Toast.makeText(ComplainActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected CommonInfo doInBackground(String... params) {
            Map<String, String> textParam = new HashMap<>();
            String reason = params[0];

            // Runs off the main thread and takes the name and phone of the current user from
            // SystemContext.
            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            String userName = userInfo.getUsername();
            String userPhone = userInfo.getPhone();
            textParam.put("complaincontent", reason);
            textParam.put("complainperson", userName);
            textParam.put("complainphone", userPhone);
            // The user name is sent twice, once as complainperson and once as username.
            textParam.put("username", userName);
            if (mId != null) {
                textParam.put("entityid", mId);
            }
            if (mType != null) {
                textParam.put("entitytype", mType);
            }

            // Keys pic1 to pic3 follow the slot numbers, so choosing only the second image sends
            // just pic2.
            Map<String, String> fileList = new HashMap<>();
            if (image1Path != null)
                fileList.put("pic1", image1Path);
            if (image2Path != null)
                fileList.put("pic2", image2Path);
            if (image3Path != null)
                fileList.put("pic3", image3Path);

            // The result of AppService.complainAction goes to onPostExecute, where a null result
            // shows no message.
            return AppService.getInstance().complainAction(textParam, fileList);
        }
    }
}
