/*
 * Shows one rescue order fetched by the "id" intent extra, and lets the viewer call its contact,
 * navigate to its address, preview its vehicle photos and, for their own order, revoke it.
 * onCreate binds views, sets up the image picker, starts GetRescureDetail and then wires the
 * listeners. The detail result fills detailInfo and picUrls through showDetailInfo, and the call
 * and photo listeners read those fields later. An address tap goes through GetGeoFromAddress to
 * turn the text into coordinates, and revoking goes through DeleteRescureInfo, which posts a
 * RescureEvent and closes the screen. All three tasks share one loading dialog field.
 */
package com.welvoria.apps.android.delivery.ui.me;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.bean.ImageInfo;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.CommonInfo;
import com.welvoria.apps.android.delivery.model.eventbus.RescureEvent;
import com.welvoria.apps.android.delivery.model.me.RescureInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.ui.BaseActivity;
import com.welvoria.apps.android.delivery.utils.CommonUtils;
import com.welvoria.apps.android.delivery.utils.ImageLoader;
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
 * 临时救援详情类
 */
public class RescureDetailActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private EditText editAccount; // 手机号
    private EditText editUsername; // 姓名
    private EditText editTime; // 创建日期
    private EditText editPhone; // 电话号码
    private ImageView imgvPhone; // 呼叫电话图片
    private EditText editAddress; // 地址
    private ImageView imgvAddress; // 地图导航
    private EditText editReason; // 拖车原因
    private ImageView imgvPicture1; // 车辆图片1
    private ImageView imgvPicture2; // 车辆图片2
    private ImageView imgvPicture3; // 车辆图片3
    private Button btnDelete; // 撤销

    /**
     * Only a case-insensitive "1" marks the order as the viewer's own; onCreate stores "0" when
     * the extra is absent.
     */
    private String isMine; // 是否是自己的单
    private String rescureId; // 救援单ID
    /**
     * Stays null until GetRescureDetail succeeds and is reset to null on failure, so tapping the
     * phone icon before loading finishes shows the "no contact" toast instead of dialing.
     */
    private RescureInfo detailInfo; // 详情信息
    /**
     * Rebuilt by showDetailInfo: its length is the position of the last non-empty photo plus one,
     * and it stays null when the order has no photos or was never loaded.
     */
    private String[] picUrls = null; // 图片地址

    /**
     * Shared by the three tasks: each creates it if the field is null and sets its own message,
     * then on completion dismisses it and clears the field.
     */
    private CustomLoadingDialog mProgressDialog; // 进度条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescure_detail);

        // 初始化控件
        setView();
        // 初始化照片；选取方式
        initImagePicker();

        // 根据参数中的ID， 获取订单详细信息，声明异步任务
        Intent intent = getIntent();
        // The detail request only starts when an "id" extra exists; otherwise rescureId stays null
        // and the fields keep their layout defaults.
        if (intent != null && intent.getStringExtra("id") != null) {
            rescureId = intent.getStringExtra("id");
            // The task runs asynchronously, so setEvent runs before the detail arrives and the
            // listeners may fire while detailInfo is still null.
            new GetRescureDetail().execute(rescureId);
        }

        // 判断是否是当前用户的订单；1：当前用户的订单
        if (intent != null && intent.getStringExtra("isMine") != null) {
            // isMine must be set before setEvent, which calls isMine.equalsIgnoreCase; running
            // setEvent first would throw NullPointerException.
            isMine = intent.getStringExtra("isMine");
        } else {
            isMine = "0";
        }

        // 事件绑定
        setEvent();
    }

    /**
     * 初始化控件
     */
    private void setView() {
        editAccount = (EditText) findViewById(R.id.editAccount4RescureDetail);
        editUsername = (EditText) findViewById(R.id.editUsername4RescureDetail);
        editTime = (EditText) findViewById(R.id.editTime4RescureDetail);
        editPhone = (EditText) findViewById(R.id.editPhone4RescureDetail);
        imgvPhone = (ImageView) findViewById(R.id.imgvPhone4RescureDetail);
        editAddress = (EditText) findViewById(R.id.editAddress4RescureDetail);
        imgvAddress = (ImageView) findViewById(R.id.imgvAddress4RescureDetail);
        editReason = (EditText) findViewById(R.id.editReason4RescureDetail);
        imgvPicture1 = (ImageView) findViewById(R.id.imgvPic14RescureDetail);
        imgvPicture2 = (ImageView) findViewById(R.id.imgvPic24RescureDetail);
        imgvPicture3 = (ImageView) findViewById(R.id.imgvPic34RescureDetail);
        btnDelete = (Button) findViewById(R.id.btnDelete4RescureDetal);
    }

    /**
     * 事件绑定
     */
    private void setEvent() {
        imgvPhone.setOnClickListener(onCallClickListener); // 电话图片
        imgvPicture1.setOnClickListener(onImageClickListener); // 车辆图片1
        imgvPicture2.setOnClickListener(onImageClickListener); // 车辆图片2
        imgvPicture3.setOnClickListener(onImageClickListener); // 车辆图片3

        editAddress.setOnClickListener(onAddressClickListener); // 查看地址
        imgvAddress.setOnClickListener(onAddressClickListener); // 查看地址

        // 判断是否是自己的单子，如果是可以进行撤销操作
        if (isMine.equalsIgnoreCase("1")) {
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE, and an invisible view
            // receives no clicks even though the listener below is still attached.
            btnDelete.setVisibility(View.INVISIBLE);
        }
        btnDelete.setOnClickListener(onDeleteClickListener); // 撤销按钮
    }

    // 初始化照片数据
    private void initImagePicker() {
        // getInstance returns a shared picker, so these settings also apply wherever else the
        // picker is opened.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(1);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        // The crop box is 800 by 800 pixels and the saved file is 1000 by 1000, so the cropped
        // area is scaled up on save.
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    // 将权限申请结果转交给 EasyPermissions 处理
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding lets EasyPermissions map the result onto onPermissionsGranted or
        // onPermissionsDenied of this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**************************** 申请权限反馈 *******************************************/

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs, so the call is not placed when permission is granted; the user has to tap the
        // phone icon again to reach callPhone.
        Log.d("Register2Activity", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("Register2Activity", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // 权限被永久拒绝时，引导用户到设置页面
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /********************************* 事件监听器 *****************************************/

    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private OnClickListener onCallClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // 动态权限申请
            if (ContextCompat.checkSelfPermission(RescureDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // 判断权限申请是否被拒绝过，是则跳转到设置页面开启权限
                if (ActivityCompat.shouldShowRequestPermissionRationale(RescureDetailActivity.this, Manifest.permission.CALL_PHONE)) {
                    ToastUtils.show(RescureDetailActivity.this, "请授权！", Toast.LENGTH_SHORT);
                    // 授权
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A "package" URI with this app's package name opens the details page for this
                    // app rather than the general settings list.
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                } else {
                    ActivityCompat.requestPermissions(RescureDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE},
                            MY_PERMISSIONS_REQUEST_CALL_PHONE);
                }
            } else { // 已经授权
                callPhone();
            }
        }
    };

    private OnClickListener onImageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // 获取选中的下标索引
            int currentIdx = 0;
            // The index matches the photo's position in picUrls, so tapping the second image
            // starts the preview at index 1; any other view falls back to 0.
            if (v == imgvPicture1) {
                currentIdx = 0;
            } else if (v == imgvPicture2) {
                currentIdx = 1;
            } else if (v == imgvPicture3) {
                currentIdx = 2;
            }

            // 设置图片源
            List<ImageInfo> imageList = new ArrayList<ImageInfo>();
            // The same URL is used for the original and the thumbnail, so the preview loads the
            // full image in both roles.
            for (String url : picUrls) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setOriginUrl(url);
                imageInfo.setThumbnailUrl(url);
                imageList.add(imageInfo);
            }
            // 图片查看插件
            ImagePreview.getInstance()
                    // 上下文
                    .setContext(RescureDetailActivity.this)
                    // 图片的路径：网络地址、本地地址
                    .setImageInfoList(imageList)
                    // 设置从第几张开始看（索引从0开始）
                    .setIndex(currentIdx)
                    // 开启预览
                    .start();
        }
    };

    private OnClickListener onDeleteClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // 执行撤销异步请求
            new DeleteRescureInfo().execute(rescureId);
        }
    };

    private OnClickListener onAddressClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // 获取文本框中的详细地址， 解析地址获取坐标
            String address = editAddress.getText().toString();
            new GetGeoFromAddress().execute(address);
        }
    };

    /*************************************** 拨打电话 **************************************/

    /**
     * 拨打联系人电话
     */
    private void callPhone() {
        // Requires both a loaded detail and a non-null phone number; an empty string still passes
        // and yields a bare "tel:" URI.
        if (detailInfo != null && detailInfo.getHtel() != null) {
            String num = detailInfo.getHtel();
            Intent intent = new Intent();
            // ACTION_CALL dials directly without the dialer's confirmation and needs the
            // CALL_PHONE permission, which onCallClickListener checks before calling here.
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + num));
            startActivity(intent);
        } else {
            ToastUtils.show(RescureDetailActivity.this, "暂无联系方式", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 显示车辆临时救援信息详情
     *
     * @param rescureInfo 救援详情，为空时清空显示内容
     */
    private void showDetailInfo(RescureInfo rescureInfo) {
        if (rescureInfo != null) {
            editAccount.setText(rescureInfo.getCreateBy()); // 手机号
            editUsername.setText(rescureInfo.getHusername()); // 姓名
            editTime.setText(rescureInfo.getCreateDate()); // 创建日期
            editPhone.setText(rescureInfo.getHtel()); // 电话号码

            String address = rescureInfo.getHaddr(); // 地址

            // A null address is treated as empty so the replace chain below can run.
            if (address == null) {
                address = "";
            }

            // For example, "A,市辖区,B" becomes "AB". The two suffixed forms are removed before the
            // bare commas, because stripping the commas first would leave the 市辖区 text behind.
            address = address.replace(",市辖区", "").replace(",县", "").replace(",", "");
            editAddress.setText(address);

            editReason.setText(rescureInfo.getContent()); // 拖车原因

            // 判断照片是否存在， 如果有就显示图片布局， 并加载到对应控件内， 否则隐藏布局
            if ((rescureInfo.getHpic() != null && !rescureInfo.getHpic().trim().equalsIgnoreCase("")) ||
                (rescureInfo.getHpic1() != null && !rescureInfo.getHpic1().trim().equalsIgnoreCase("")) ||
                (rescureInfo.getHpic2() != null && !rescureInfo.getHpic2().trim().equalsIgnoreCase(""))) {

                // 显示图片布局
                LinearLayout linearContent = (LinearLayout) imgvPicture1.getParent().getParent();
                linearContent.setVisibility(View.VISIBLE);

                // 加载图片到对应控件内
                if (rescureInfo.getHpic() != null && !rescureInfo.getHpic().trim().equalsIgnoreCase("")) {
                    imgvPicture1.setVisibility(View.VISIBLE);
                    // Each present photo overwrites the array with all photos up to its position.
                    // For example, if only hpic and hpic1 are set, the array ends as {hpic, hpic1}
                    // with length 2.
                    this.picUrls = new String[]{rescureInfo.getHpic()};
                } else {
                    imgvPicture1.setVisibility(View.INVISIBLE);
                }

                if (rescureInfo.getHpic1() != null && !rescureInfo.getHpic1().trim().equalsIgnoreCase("")) {
                    imgvPicture2.setVisibility(View.VISIBLE);
                    this.picUrls = new String[]{rescureInfo.getHpic(), rescureInfo.getHpic1()};
                } else {
                    imgvPicture2.setVisibility(View.INVISIBLE);
                }

                if (rescureInfo.getHpic2() != null && !rescureInfo.getHpic2().trim().equalsIgnoreCase("")) {
                    imgvPicture3.setVisibility(View.VISIBLE);
                    this.picUrls = new String[]{rescureInfo.getHpic(), rescureInfo.getHpic1(), rescureInfo.getHpic2()};
                } else {
                    imgvPicture3.setVisibility(View.INVISIBLE);
                }

                // All three images are loaded whatever their visibility, and null or blank URLs
                // are passed to ImageLoader unchanged.
                ImageLoader.getInstance().displayImage(RescureDetailActivity.this, rescureInfo.getHpic(), imgvPicture1);
                ImageLoader.getInstance().displayImage(RescureDetailActivity.this, rescureInfo.getHpic1(), imgvPicture2);
                ImageLoader.getInstance().displayImage(RescureDetailActivity.this, rescureInfo.getHpic2(), imgvPicture3);


            } else { // 否则隐藏照片布局
                LinearLayout linearContent = (LinearLayout) imgvPicture1.getParent().getParent();
                linearContent.setVisibility(View.GONE);
            }

        } else {
            // A null detail only clears the text and hides the photo row; detailInfo is set by the
            // caller, and picUrls keeps whatever it held before.
            editAccount.setText(""); // 手机号
            editUsername.setText(""); // 姓名
            editTime.setText(""); // 创建日期
            editPhone.setText(""); // 电话号码
            editAddress.setText(""); // 地址
            editReason.setText(""); // 拖车原因
            // 隐藏图片布局
            LinearLayout linearContent = (LinearLayout) imgvPicture1.getParent().getParent();
            linearContent.setVisibility(View.GONE);
        }
    }

    /************************************ 异步任务 ************************************/

    /**
     * 获取车辆临时救援详情
     */
    class GetRescureDetail extends AsyncTask<String, Void, RescureInfo> {

        public GetRescureDetail() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(RescureDetailActivity.this);
            }
            mProgressDialog.setMessage("正在获取信息...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(RescureInfo rescureInfo) {
            super.onPostExecute(rescureInfo);
            if (mProgressDialog != null) {
                // Clearing the field makes the next task build a new dialog instead of reusing the
                // dismissed one.
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // Success stores the detail before rendering so that callPhone can read the phone
            // number from it; failure clears both the field and the screen.
            if (rescureInfo != null) {
                detailInfo = rescureInfo;

                showDetailInfo(detailInfo);
            } else { // 获取信息失败
                detailInfo = null;
                showDetailInfo(null);
                ToastUtils.show(RescureDetailActivity.this, "获取信息失败", Toast.LENGTH_SHORT);
            }
        }

        @Override
        protected RescureInfo doInBackground(String... strings) {
            // strings[0] is the id that onCreate passed to execute.
            String rescureId = strings[0];

            Map<String, String> params = new HashMap<String, String>();
            params.put("id", rescureId);

            // Runs the request on the background thread; a null result is handled as failure in
            // onPostExecute.
            return AppService.getInstance().getRescureDetail(params);
        }
    }

    /**
     * 撤销临时救援信息
     */
    class DeleteRescureInfo extends AsyncTask<String, Void, CommonInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(RescureDetailActivity.this);
            }
            mProgressDialog.setMessage("正在撤销临时救援...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(CommonInfo commonInfo) {
            super.onPostExecute(commonInfo);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // Any non-null CommonInfo counts as success; its contents are not inspected.
            if (commonInfo != null) {
                ToastUtils.show(RescureDetailActivity.this, "撤销救援成功", Toast.LENGTH_SHORT);

                // 事件总线， 触发刷新
                EventBus.getDefault().post(new RescureEvent());

                // The Handler is created in onPostExecute on the main thread, and finish runs 1000
                // ms after the success toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            } else {
                ToastUtils.show(RescureDetailActivity.this, "撤销救援失败", Toast.LENGTH_SHORT);
            }
        }

        @Override
        protected CommonInfo doInBackground(String... strings) {
            String rescureId = strings[0];

            Map<String, String> params = new HashMap<String, String>();
            params.put("id", rescureId);

            return AppService.getInstance().deleteRescureInfo(params);
        }
    }

    /**
     * 获取地址解析经纬度
     */
    class GetGeoFromAddress extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(RescureDetailActivity.this);
            }
            mProgressDialog.setMessage("正在获取位置信息...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(String location) {
            super.onPostExecute(location);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // The result is read as "lng,lat", and gotoMapNavigation takes latitude first. For
            // example, "120.1,30.2" gives lat "30.2" and lng "120.1".
            if (location != null) {
                ToastUtils.show(RescureDetailActivity.this, "获取位置信息成功", Toast.LENGTH_SHORT);
                String lng = location.split(",")[0];
                String lat = location.split(",")[1];

                CommonUtils.gotoMapNavigation(RescureDetailActivity.this, lat, lng);
            } else {
                ToastUtils.show(RescureDetailActivity.this, "获取位置信息失败, 请稍候再试", Toast.LENGTH_SHORT);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String locatedAddress = strings[0];

            // 根据地址兑换坐标
            Map<String, String> params = new HashMap<String, String>();
            params.put("address", locatedAddress);
            // A null result means geocoding failed, and onPostExecute shows the retry toast
            // instead of navigating.
            String location = AppService.getInstance().getGeoCodeFormAddress(params);
            return location;
        }
    }
}
