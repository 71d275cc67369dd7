/*
 * Lets a signed-in user fill in and submit a shipping order in one of two forms, switched by two
 * tab buttons: a freight form whose fields end in 1 and a same-city small-parcel form whose fields
 * end in 2. Tapping a picker field opens another screen through startActivityForResult, and
 * onActivityResult writes the choice back twice: to the visible field, and to fields such as
 * mFromAddress1, selectCity or selectCarType that hold the values actually sent. On upload, a
 * login and review gate runs first. Then checkDeliverGoods or checkSmallClothes, chosen by
 * currentType, copies the form into a DeliverUploadInfo and validates it, and UploadDeliverTask
 * posts it off the main thread. A successful post broadcasts a DeliverEvent and resets the form
 * after a short delay.
 */
package com.welvoria.apps.android.delivery.ui.deliver;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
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
import com.welvoria.apps.android.delivery.model.deliver.DeliverUploadInfo;
import com.welvoria.apps.android.delivery.model.eventbus.DeliverEvent;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.model.other.CarTypeInfo;
import com.welvoria.apps.android.delivery.model.other.GoodsTypeInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.BaseFragment;
import com.welvoria.apps.android.delivery.ui.login.LoginActivity;
import com.welvoria.apps.android.delivery.ui.login.Register1Activity;
import com.welvoria.apps.android.delivery.ui.other.AddressSelectActivity;
import com.welvoria.apps.android.delivery.ui.other.CarTypeSelect2Activity;
import com.welvoria.apps.android.delivery.ui.other.CarTypeSelectActivity;
import com.welvoria.apps.android.delivery.ui.other.GoodsTypeSelectActivity;
import com.welvoria.apps.android.delivery.ui.other.InsuranceActivity;
import com.welvoria.apps.android.delivery.ui.other.WebViewActivity;
import com.welvoria.apps.android.delivery.utils.CommonUtils;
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
 * Fragment whose layout is passed to BaseFragment through the constructor; doOnCreate wires views,
 * listeners and the starting state once, and later state changes come from clicks and picker
 * results.
 */
public class DeliverFragment extends BaseFragment {

    /**
     * Request codes for the picker screens. Each one is distinct so onActivityResult can tell
     * which field a returned result belongs to; the values mean nothing beyond being different,
     * which is why the form-2 car type code sits below the form-2 address codes.
     */
    private final static int REQUEST_CODE_CHOOSE_FROM_ADDR1 = 1000;
    private final static int REQUEST_CODE_CHOOSE_TO_ADDR1 = 2000;
    private final static int REQUEST_CODE_CHOOSE_CAR_TYPE1 = 3000;
    private final static int REQUEST_CODE_CHOOSE_FROM_ADDR2 = 5000;
    private final static int REQUEST_CODE_CHOOSE_TO_ADDR2 = 6000;
    private final static int REQUEST_CODE_CHOOSE_CAR_TYPE2 = 4000;
    private final static int REQUEST_CODE_CHOOSE_GOODSTYPE1 = 7000;
    private final static int REQUEST_CODE_CHOOSE_GOODSTYPE2 = 8000;
    private final static int REQUEST_CODE_CHOOSE_INSURANCE1 = 9000;
    private final static int REQUEST_CODE_CHOOSE_INSURANCE2 = 10000;

    private TextView txtvRecord;
    private Button btnDeliver, btnSmallClothes;
    private ScrollView scrollDeliver;
    private ScrollView scrollSmallClothes;

    private EditText editFromAddress1, editFromPerson1, editFromPhone1;
    private EditText editToAddress1, editToPerson1, editToPhone1;
    private EditText editCarType1, editGoodsType1, editGoodsWeight1;
    private EditText editLoadTime1, editIsUrgency1, editTransportPrice1;
    private EditText editRemark1, editInsurance1;
    private Button btnUpload1;
    private LinearLayout llayoutAgreement1;

    private EditText editFromAddress2, editFromPerson2, editFromPhone2;
    private EditText editToAddress2, editToPerson2, editToPhone2;
    private EditText editCarType2, editGoodsType2, editGoodsWeight2;
    private EditText editLoadTime2, editIsUrgency2, editTransportPrice2;
    private EditText editRemark2, editInsurance2;
    private Button btnUpload2;
    private LinearLayout llayoutAgreement2;

    /**
     * City and district of the from-address picked most recently in either form. Both forms share
     * these two fields, so the one picked last is what checkDeliverGoods or checkSmallClothes
     * sends as city and area.
     */
    private CityInfo selectCity;
    private DistrictInfo selectDistrict;
    /**
     * Comma-joined address strings built in onActivityResult and sent to the server, kept apart
     * from the shorter display text in the matching EditText. The urgency pickers write the
     * mIsUrgent fields, but the checks read the field text instead.
     */
    private String mFromAddress1, mFromAddress2, mToAddress1, mToAddress2, mIsUrgent1, mIsUrgent2;
    /**
     * Car type, goods type and insurance picked most recently. Like selectCity, each is one field
     * shared by both forms and is overwritten by whichever form's picker returned last.
     */
    private CarTypeInfo selectCarType;
    private GoodsTypeInfo selectGoodsType;
    private String selectInsurance, selectInsuranceId;
    /**
     * Whether the agreement counts as read for form 1 or form 2. The checks refuse to submit while
     * the flag for the active form is false.
     */
    private boolean hasRead1, hasRead2;

    /**
     * Either "deliver" or "smallClothes", set by the tab buttons. It decides which check method
     * runs and which upload button the task disables and re-enables.
     */
    private String currentType = "deliver";

    /**
     * Loading dialog that UploadDeliverTask creates when it is null and sets back to null after
     * dismissing it, so each upload builds a fresh dialog.
     */
    private CustomLoadingDialog mProgressDialog;

    public DeliverFragment() {
        super(R.layout.fragment_deliver);
    }

    /**
     * Order matters here: setView must bind every view before setEvent attaches listeners and
     * calls showDeliverView, which writes to those views.
     */
    @Override
    protected void doOnCreate(Bundle savedInstanceState) {
        setView();
        setEvent();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds every field of both forms. Both scroll views exist in the layout at the same time, and
     * only their visibility decides which form the user sees.
     */
    private void setView() {
        txtvRecord = (TextView) findViewById(R.id.txtvRecord4DeliverUpload);
        btnDeliver = (Button) findViewById(R.id.btnDeliver4DeliverUpload);
        btnSmallClothes = (Button) findViewById(R.id.btnSmallClothes4DeliverUpload);
        scrollDeliver = (ScrollView) findViewById(R.id.scrollDeliver4DeliverUpload);

        editFromAddress1 = (EditText) findViewById(R.id.editFromAddress4DeliverUpload1);
        editFromPerson1 = (EditText) findViewById(R.id.editFromPerson4DeliverUpload1);
        editFromPhone1 = (EditText) findViewById(R.id.editFromPhone4DeliverUpload1);
        editToAddress1 = (EditText) findViewById(R.id.editToAddress4DeliverUpload1);
        editToPerson1 = (EditText) findViewById(R.id.editToPerson4DeliverUpload1);
        editToPhone1 = (EditText) findViewById(R.id.editToPhone4DeliverUpload1);
        editCarType1 = (EditText) findViewById(R.id.editCarType4DeliverUpload1);
        editGoodsType1 = (EditText) findViewById(R.id.editGoodsType4DeliverUpload1);
        editGoodsWeight1 = (EditText) findViewById(R.id.editGoodsWeight4DeliverUpload1);
        editLoadTime1 = (EditText) findViewById(R.id.editLoadTime4DeliverUpload1);
        editIsUrgency1 = (EditText) findViewById(R.id.editIsUrgency4DeliverUpload1);
        editTransportPrice1 = (EditText) findViewById(R.id.editTransportPrice4DeliverUpload1);
        editInsurance1 = (EditText) findViewById(R.id.editInsurance4DeliverUpload1);
        editRemark1 = (EditText) findViewById(R.id.editTransportRemark14DeliverUpload1);
        btnUpload1 = (Button) findViewById(R.id.btnUpload14DeliverUpload1);
        llayoutAgreement1 = (LinearLayout) findViewById(R.id.llayoutAgreement14DeliverUpload1);

        scrollSmallClothes = (ScrollView) findViewById(R.id.scrollSmallClothes4DeliverUpload);
        editFromAddress2 = (EditText) findViewById(R.id.editFromAddress4DeliverUpload2);
        editFromPerson2 = (EditText) findViewById(R.id.editFromPerson4DeliverUpload2);
        editFromPhone2 = (EditText) findViewById(R.id.editFromPhone4DeliverUpload2);
        editToAddress2 = (EditText) findViewById(R.id.editToAddress4DeliverUpload2);
        editToPerson2 = (EditText) findViewById(R.id.editToPerson4DeliverUpload2);
        editToPhone2 = (EditText) findViewById(R.id.editToPhone4DeliverUpload2);
        editCarType2 = (EditText) findViewById(R.id.editCarType4DeliverUpload2);
        editGoodsType2 = (EditText) findViewById(R.id.editGoodsType4DeliverUpload2);
        editGoodsWeight2 = (EditText) findViewById(R.id.editGoodsWeight4DeliverUpload2);
        editLoadTime2 = (EditText) findViewById(R.id.editLoadTime4DeliverUpload2);
        editIsUrgency2 = (EditText) findViewById(R.id.editIsUrgency4DeliverUpload2);
        editTransportPrice2 = (EditText) findViewById(R.id.editTransportPrice4DeliverUpload2);
        editInsurance2 = (EditText) findViewById(R.id.editInsurance4DeliverUpload2);
        editRemark2 = (EditText) findViewById(R.id.editTransportRemark24DeliverUpload2);
        btnUpload2 = (Button) findViewById(R.id.btnUpload24DeliverUpload2);
        llayoutAgreement2 = (LinearLayout) findViewById(R.id.llayoutAgreement24DeliverUpload2);
    }

    private void setEvent() {
        // The record link runs the same three-step gate as the upload buttons. No username sends
        // the user to login; a confirmstate that is null or "4" shows a toast and opens
        // registration; a status that is null or "0" only shows a toast. Anyone past all three
        // opens MyDeliverActivity.
        txtvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo userInfo = SystemContext.getInstance().getUserInfo();
                // A username that is null or blank after trimming counts as not logged in, the
                // same as having no UserInfo at all.
                if (userInfo == null || (userInfo != null && (userInfo.getUsername() == null || userInfo.getUsername().trim().equalsIgnoreCase("")))) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    DeliverFragment.this.startActivity(intent);
                } else {
                    // The confirmstate test comes before the status test, so a user who fails both
                    // is sent to registration instead of only seeing the status message.
                    if (userInfo != null && (userInfo.getConfirmstate() == null || userInfo.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                        ToastUtils.show(getActivity(), "完善信息并审核通过后, 才能查看发货记录", Toast.LENGTH_SHORT);
                        Intent intent = new Intent(getActivity(), Register1Activity.class);
                        DeliverFragment.this.startActivity(intent);
                    } else if (userInfo != null && (userInfo.getStatus() == null || userInfo.getStatus().trim().equalsIgnoreCase("0"))) {
                        ToastUtils.show(getActivity(), "用户审核通过后, 才能查看发货记录", Toast.LENGTH_SHORT);
                    } else {
                        Intent intent = new Intent(getActivity(), MyDeliverActivity.class);
                        DeliverFragment.this.getActivity().startActivity(intent);
                    }
                }
            }
        });
        // Both tabs share one listener, which tells them apart by comparing the clicked view with
        // btnDeliver.
        btnDeliver.setOnClickListener(onSwitchClickListener);
        btnSmallClothes.setOnClickListener(onSwitchClickListener);

        // Car type, goods type, addresses, load time, urgency and insurance get click listeners
        // that open pickers instead of taking typed input. Both insurance fields share one
        // listener, which checks which view was tapped.
        editCarType1.setOnClickListener(onCartype1ClickListener);
        editGoodsType1.setOnClickListener(onGoodstype1ClickListener);
        editFromAddress1.setOnClickListener(onFromAddress1ClickListener);
        editToAddress1.setOnClickListener(onToAddress1ClickListener);
        editLoadTime1.setOnClickListener(onLoadTime1ClickListener);
        editIsUrgency1.setOnClickListener(onUrgent1ClickListener);
        editInsurance1.setOnClickListener(onInsuranceClickListener);

        editCarType2.setOnClickListener(onCartype2ClickListener);
        editGoodsType2.setOnClickListener(onGoodstype2ClickListener);
        editFromAddress2.setOnClickListener(onFromAddress2ClickListener);
        editToAddress2.setOnClickListener(onToAddress2ClickListener);
        editLoadTime2.setOnClickListener(onLoadTime2ClickListener);
        editIsUrgency2.setOnClickListener(onUrgent2ClickListener);
        editInsurance2.setOnClickListener(onInsuranceClickListener);

        // Urgency starts as "是" (yes) in both forms. showDeliverView below sets form 1's value
        // again, and form 2 keeps this value until its tab is first opened.
        editIsUrgency1.setText("是");
        editIsUrgency2.setText("是");

        llayoutAgreement1.setOnClickListener(onAgreementClickListener);
        llayoutAgreement2.setOnClickListener(onAgreementClickListener);

        // The screen starts on the freight tab. The tab's selected state is set by hand here
        // because the switch listener only runs on a click.
        btnDeliver.setSelected(true);
        btnSmallClothes.setSelected(false);
        showDeliverView();

        // Upload for form 1. The gate passes only with a non-blank username, a confirmstate that
        // is neither null nor "4", and a status that is neither null nor "0". A new
        // DeliverUploadInfo is then filled by checkDeliverUploadInfo, which reads currentType
        // rather than which button was tapped.
        btnUpload1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo userInfo = SystemContext.getInstance().getUserInfo();
                if (userInfo == null || (userInfo != null && (userInfo.getUsername() == null || userInfo.getUsername().trim().equalsIgnoreCase("")))) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    DeliverFragment.this.getActivity().startActivity(intent);
                } else {
                    if (userInfo != null && (userInfo.getConfirmstate() == null || userInfo.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                        ToastUtils.show(getActivity(), "完善信息并审核通过后, 才能提交发货", Toast.LENGTH_SHORT);
                        Intent intent = new Intent(getActivity(), Register1Activity.class);
                        DeliverFragment.this.startActivity(intent);
                    } else if (userInfo != null && (userInfo.getStatus() == null || userInfo.getStatus().trim().equalsIgnoreCase("0"))) {
                        ToastUtils.show(getActivity(), "用户审核通过后, 才能提交发货", Toast.LENGTH_SHORT);
                    } else {
                        DeliverUploadInfo info = new DeliverUploadInfo();
                        // The check fills info as it goes. On a false result the partly filled
                        // object is dropped and no task is started.
                        if (checkDeliverUploadInfo(info)) {
                            new UploadDeliverTask(info).execute();
                        }
                    }
                }
            }
        });
        // Upload for form 2 works like form 1 but shows its own toast texts. It also relies on
        // currentType, which matches this form whenever this button can be seen, because only the
        // selected tab's scroll view is visible.
        btnUpload2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo userInfo = SystemContext.getInstance().getUserInfo();
                if (userInfo == null || (userInfo != null && (userInfo.getUsername() == null || userInfo.getUsername().trim().equalsIgnoreCase("")))) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    DeliverFragment.this.getActivity().startActivity(intent);
                } else {
                    if (userInfo != null && (userInfo.getConfirmstate() == null || userInfo.getConfirmstate().trim().equalsIgnoreCase("4"))) {
                        ToastUtils.show(getActivity(), "完善信息并审核通过后, 才能提交同城小件", Toast.LENGTH_SHORT);
                        Intent intent = new Intent(getActivity(), Register1Activity.class);
                        DeliverFragment.this.startActivity(intent);
                    } else if (userInfo != null && (userInfo.getStatus() == null || userInfo.getStatus().trim().equalsIgnoreCase("0"))) {
                        ToastUtils.show(getActivity(), "用户审核通过后, 才能提交同城小件", Toast.LENGTH_SHORT);
                    } else {
                        DeliverUploadInfo info = new DeliverUploadInfo();
                        if (checkDeliverUploadInfo(info)) {
                            new UploadDeliverTask(info).execute();
                        }
                    }
                }
            }
        });
    }

    /**
     * Tab switch: currentType is set first so the checks and the upload task follow the new form,
     * then the selected state is swapped and the chosen form is shown. Each switch clears the
     * shown form's text fields, but selectCity, selectCarType and the other stored choices keep
     * their values.
     */
    private View.OnClickListener onSwitchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnDeliver) {
                currentType = "deliver";
                btnDeliver.setSelected(true);
                btnSmallClothes.setSelected(false);
                showDeliverView();
            } else {
                currentType = "smallClothes";
                btnDeliver.setSelected(false);
                btnSmallClothes.setSelected(true);
                showSmallClothesDeliverView();
            }
        }
    };

    /**
     * Car type for form 1 opens CarTypeSelectActivity, while form 2 uses CarTypeSelect2Activity.
     * onActivityResult tags the result with id "1" or "2" according to the request code.
     */
    private View.OnClickListener onCartype1ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearFocus1();
            Intent intent = new Intent(getActivity(), CarTypeSelectActivity.class);
            DeliverFragment.this.startActivityForResult(intent, REQUEST_CODE_CHOOSE_CAR_TYPE1);
        }
    };

    private View.OnClickListener onCartype2ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearFocus2();
            Intent intent = new Intent(getActivity(), CarTypeSelect2Activity.class);
            DeliverFragment.this.startActivityForResult(intent, REQUEST_CODE_CHOOSE_CAR_TYPE2);
        }
    };

    /**
     * The goods type pickers for both forms open the same screen with the same title. They differ
     * only in request code, which routes the result to editGoodsType1 or editGoodsType2.
     */
    private View.OnClickListener onGoodstype1ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearFocus1();
            Intent intent = new Intent(getActivity(), GoodsTypeSelectActivity.class);
            intent.putExtra("title", "货物类型");
            DeliverFragment.this.startActivityForResult(intent, REQUEST_CODE_CHOOSE_GOODSTYPE1);
        }
    };

    private View.OnClickListener onGoodstype2ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearFocus2();
            Intent intent = new Intent(getActivity(), GoodsTypeSelectActivity.class);
            intent.putExtra("title", "货物类型");
            DeliverFragment.this.startActivityForResult(intent, REQUEST_CODE_CHOOSE_GOODSTYPE2);
        }
    };

    /**
     * The shared city and district are cleared before a from-address is picked, so a cancelled
     * pick leaves no stale city behind. onActivityResult also blanks the field on cancel, which
     * makes the check stop at the empty-address step before it reads selectCity.
     */
    private View.OnClickListener onFromAddress1ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearFocus1();
            selectCity = null;
            selectDistrict = null;
            mFromAddress1 = null;
            Intent intent = new Intent(getActivity(), AddressSelectActivity.class);
            intent.putExtra("title", "发货地址");
            DeliverFragment.this.startActivityForResult(intent, REQUEST_CODE_CHOOSE_FROM_ADDR1);
        }
    };

    /**
     * The to-address pick for form 1 does not depend on the from-address; mToAddress1 is cleared
     * here and rebuilt from the result.
     */
    private View.OnClickListener onToAddress1ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearFocus1();
            mToAddress1 = null;
            Intent intent = new Intent(getActivity(), AddressSelectActivity.class);
            intent.putExtra("title", "收货地址");
            DeliverFragment.this.startActivityForResult(intent, REQUEST_CODE_CHOOSE_TO_ADDR1);
        }
    };

    /**
     * 第2单的地址选择
     */
    private View.OnClickListener onFromAddress2ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearFocus2();
            selectCity = null;
            selectDistrict = null;
            mFromAddress2 = null;
            Intent intent = new Intent(getActivity(), AddressSelectActivity.class);
            intent.putExtra("title", "发货地址");
            DeliverFragment.this.startActivityForResult(intent, REQUEST_CODE_CHOOSE_FROM_ADDR2);
        }
    };

    /**
     * Once form 2 has a from-address, the picker opens in style_select_local and receives that
     * comma-joined address, so the to-address is chosen relative to it. Without a from-address the
     * picker opens in its default mode.
     */
    private View.OnClickListener onToAddress2ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearFocus2();
            mToAddress2 = null;
            Intent intent = new Intent(getActivity(), AddressSelectActivity.class);
            intent.putExtra("title", "收货地址");
            if (mFromAddress2 != null && !mFromAddress2.trim().equalsIgnoreCase("")) {
                intent.putExtra("style", "style_select_local");
                intent.putExtra("localAddress", mFromAddress2);
            }
            DeliverFragment.this.startActivityForResult(intent, REQUEST_CODE_CHOOSE_TO_ADDR2);
        }
    };

    private View.OnClickListener onLoadTime1ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearFocus1();
            // Load-time picker for form 1. It shows year, month, day, hour and minute and hides
            // seconds. The chosen time is formatted as yyyy-MM-dd HH:mm and ":00" is appended,
            // which gives a full yyyy-MM-dd HH:mm:ss string that the check sends unchanged as
            // uploadtime1.
            TimePickerView pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View view) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String strDate = sdf.format(date);
                    editLoadTime1.setText(strDate + ":00");
                }
            })
                    .setType(new boolean[]{true, true, true, true, true, false})
                    .setLabel("年", "月", "日", "", "", "")
                    .setCancelText("取消")
                    .setCancelColor(getResources().getColor(R.color.colorBlack))
                    .setSubmitText("确定")
                    .setSubmitColor(getResources().getColor(R.color.colorBlack))
                    .build();
            // Each tap builds a new picker set to the current time, so an earlier choice is not
            // preselected when the picker opens again.
            pvTime.setDate(Calendar.getInstance());
            pvTime.show();
        }
    };

    private View.OnClickListener onLoadTime2ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearFocus2();
            // Same picker for form 2, writing into editLoadTime2 with the same fixed ":00"
            // seconds.
            TimePickerView pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View view) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String strDate = sdf.format(date);
                    editLoadTime2.setText(strDate + ":00");
                }
            })
                    .setType(new boolean[]{true, true, true, true, true, false})
                    .setLabel("年", "月", "日", "", "", "")
                    .setCancelText("取消")
                    .setCancelColor(getResources().getColor(R.color.colorBlack))
                    .setSubmitText("确定")
                    .setSubmitColor(getResources().getColor(R.color.colorBlack))
                    .build();
            pvTime.setDate(Calendar.getInstance());
            pvTime.show();
        }
    };

    private View.OnClickListener onUrgent1ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearFocus1();
            // Urgency picker: a one-column list holding "是" and "否". The listener maps the
            // selected index options1 back into the list, so 0 gives "是" and 1 gives "否". The
            // check reads only the field text and turns "是" into urgent "1" and anything else into
            // "0".
            final ArrayList<String> optionList = new ArrayList<>();
            optionList.add("是");
            optionList.add("否");
            // mIsUrgent1 is preset to "是" each time the picker opens. If the picker is dismissed
            // without a choice, mIsUrgent1 keeps that value and the field text stays unchanged.
            mIsUrgent1 = "是";
            OptionsPickerView pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    mIsUrgent1 = optionList.get(options1);
                    editIsUrgency1.setText(mIsUrgent1);
                }
            })
                    .build();
            pvOptions.setPicker(optionList);//一级选择器
            pvOptions.show();
        }
    };

    private View.OnClickListener onUrgent2ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearFocus2();
            // Form 2's urgency picker, identical apart from the fields it writes.
            final ArrayList<String> optionList = new ArrayList<>();
            optionList.add("是");
            optionList.add("否");
            mIsUrgent2 = "是";
            OptionsPickerView pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    mIsUrgent2 = optionList.get(options1);
                    editIsUrgency2.setText(mIsUrgent2);
                }
            })
                    .build();
            pvOptions.setPicker(optionList);//一级选择器
            pvOptions.show();
        }
    };

    private View.OnClickListener onInsuranceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both insurance fields first clear the shared insurance name and id, then pick a
            // request code from the tapped view so the result lands in the right form. If the
            // picker is cancelled, the name becomes "" while the id stays null from this reset.
            selectInsurance = null;
            selectInsuranceId = null;
            int requestCode = 0;
            if (view == editInsurance1) {
                requestCode = REQUEST_CODE_CHOOSE_INSURANCE1;
                clearFocus1();
            } else {
                requestCode = REQUEST_CODE_CHOOSE_INSURANCE2;
                clearFocus2();
            }
            Intent intent = new Intent(getActivity(), InsuranceActivity.class);
            DeliverFragment.this.startActivityForResult(intent, requestCode);
        }
    };

    private View.OnClickListener onAgreementClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Agreement row: opens the agreement page in WebViewActivity and, one second after the
            // tap, sets that form's hasRead flag and turns its checkbox icon on. The timer sets
            // the flag, not anything the page reports, so leaving the page early still marks it
            // read.
            if (view == llayoutAgreement1) {
                clearFocus1();
                // The Handler is created on the main thread here, so the delayed runnable runs
                // there and may update the ImageView, which is the agreement row's first child.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hasRead1 = true;
                        ((ImageView) llayoutAgreement1.getChildAt(0)).setImageResource(R.drawable.ic_selector_on);
                    }
                }, 1000);
            } else {
                clearFocus2();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hasRead2 = true;
                        ((ImageView) llayoutAgreement2.getChildAt(0)).setImageResource(R.drawable.ic_selector_on);
                    }
                }, 1000);
            }
            // The page opens right away, and the delayed runnable above fires while the page is
            // showing.
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("title", "放空协议");
            intent.putExtra("url", "http://www.delivery.example/agreement/fkxy");
            DeliverFragment.this.startActivity(intent);
        }
    };

    /**
     * Shows the freight form, hides the parcel form and resets form 1's visible fields. Text
     * fields become empty, urgency becomes "是", price becomes "电议", and the agreement is marked
     * read with its icon on. Used at start-up, on a tab switch and after a successful upload.
     * Remarks and stored values such as mFromAddress1 are left as they are. The checks test the
     * visible field first, so an emptied field still blocks submission.
     */
    private void showDeliverView() {
        scrollDeliver.setVisibility(View.VISIBLE);
        scrollSmallClothes.setVisibility(View.GONE);

        editFromAddress1.setText("");
        editFromPerson1.setText("");
        editFromPhone1.setText("");
        editToAddress1.setText("");
        editToPerson1.setText("");
        editToPhone1.setText("");
        editCarType1.setText("");
        editGoodsType1.setText("");
        editGoodsWeight1.setText("");
        editLoadTime1.setText("");
        editIsUrgency1.setText("是");
        editTransportPrice1.setText("电议");
        editInsurance1.setText("");
        ((ImageView) llayoutAgreement1.getChildAt(0)).setImageResource(R.drawable.ic_selector_on);
        hasRead1 = true;
    }

    /**
     * Parcel-form counterpart of showDeliverView: it shows form 2 and resets form 2's fields,
     * urgency, price and agreement flag the same way.
     */
    private void showSmallClothesDeliverView() {
        scrollDeliver.setVisibility(View.GONE);
        scrollSmallClothes.setVisibility(View.VISIBLE);

        editFromAddress2.setText("");
        editFromPerson2.setText("");
        editFromPhone2.setText("");
        editToAddress2.setText("");
        editToPerson2.setText("");
        editToPhone2.setText("");
        editCarType2.setText("");
        editGoodsType2.setText("");
        editGoodsWeight2.setText("");
        editLoadTime2.setText("");
        editIsUrgency2.setText("是");
        editTransportPrice2.setText("电议");
        editInsurance2.setText("");
        ((ImageView) llayoutAgreement2.getChildAt(0)).setImageResource(R.drawable.ic_selector_on);
        hasRead2 = true;
    }

    /**
     * Removes focus from form 1's typed fields before a picker or another screen opens. The
     * address, car, goods, urgency and insurance fields are not in this list.
     */
    private void clearFocus1() {
        editFromPerson1.clearFocus();
        editFromPhone1.clearFocus();
        editToPerson1.clearFocus();
        editToPhone1.clearFocus();
        editGoodsWeight1.clearFocus();
        editLoadTime1.clearFocus();
        editTransportPrice1.clearFocus();
    }

    /**
     * Form 2 counterpart of clearFocus1, covering the same set of typed fields.
     */
    private void clearFocus2() {
        editFromPerson2.clearFocus();
        editFromPhone2.clearFocus();
        editToPerson2.clearFocus();
        editToPhone2.clearFocus();
        editGoodsWeight2.clearFocus();
        editLoadTime2.clearFocus();
        editTransportPrice2.clearFocus();
    }

    private void loadData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE_FROM_ADDR1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ProvinceInfo selectProvince = (ProvinceInfo) data.getSerializableExtra("province");
                CityInfo selectCity = (CityInfo) data.getSerializableExtra("city");
                DistrictInfo selectDistrict = (DistrictInfo) data.getSerializableExtra("district");
                String address = data.getStringExtra("address");
                // sb builds the text shown in the field and joined the comma-joined form that is
                // sent. Province "P", city "市辖区", district "D", address "S" show as "PDS" and are
                // stored as "P,市辖区,D,S". With no province the stored form starts with a comma.
                StringBuilder sb = new StringBuilder();
                StringBuilder joined = new StringBuilder();
                if (selectProvince != null) {
                    sb.append(selectProvince.getName());
                    joined.append(selectProvince.getName());
                }
                // Only from-address results copy the city and district into the shared fields; the
                // to-address branches below use them just to build text. The city names "市辖区" and
                // "县" are left out of the display text but kept in the joined form.
                if (selectCity != null) {
                    this.selectCity = selectCity;
                    if (!selectCity.getName().equalsIgnoreCase("市辖区") && !selectCity.getName().equalsIgnoreCase("县")) {
                        sb.append(selectCity.getName());
                    }
                    joined.append(",");
                    joined.append(selectCity.getName());
                }
                if (selectDistrict != null) {
                    this.selectDistrict = selectDistrict;
                    sb.append(selectDistrict.getName());
                    joined.append(",");
                    joined.append(selectDistrict.getName());
                }
                if (address != null) {
                    sb.append(address);
                    joined.append(",");
                    joined.append(address);
                }
                mFromAddress1 = joined.toString();
                editFromAddress1.setText(sb.toString());
            } else {
                mFromAddress1 = "";
                editFromAddress1.setText("");
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_TO_ADDR1) {
            // To-address results build the display and joined text the same way as from-addresses
            // but leave selectCity and selectDistrict alone. The city that gets sent therefore
            // always comes from a from-address pick.
            if (resultCode == Activity.RESULT_OK && data != null) {
                ProvinceInfo selectProvince = (ProvinceInfo) data.getSerializableExtra("province");
                CityInfo selectCity = (CityInfo) data.getSerializableExtra("city");
                DistrictInfo selectDistrict = (DistrictInfo) data.getSerializableExtra("district");
                String address = data.getStringExtra("address");
                StringBuilder sb = new StringBuilder();
                StringBuilder joined = new StringBuilder();
                if (selectProvince != null) {
                    sb.append(selectProvince.getName());
                    joined.append(selectProvince.getName());
                }
                if (selectCity != null) {
                    if (!selectCity.getName().equalsIgnoreCase("市辖区") && !selectCity.getName().equalsIgnoreCase("县")) {
                        sb.append(selectCity.getName());
                    }
                    joined.append(",");
                    joined.append(selectCity.getName());
                }
                if (selectDistrict != null) {
                    sb.append(selectDistrict.getName());
                    joined.append(",");
                    joined.append(selectDistrict.getName());
                }
                if (address != null) {
                    sb.append(address);
                    joined.append(",");
                    joined.append(address);
                }
                mToAddress1 = joined.toString();
                editToAddress1.setText(sb.toString());
            } else {
                mToAddress1 = "";
                editToAddress1.setText("");
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_FROM_ADDR2) {
            // Form 2 from-address: built the same way as form 1, and it also overwrites the shared
            // city and district.
            if (resultCode == Activity.RESULT_OK && data != null) {
                ProvinceInfo selectProvince = (ProvinceInfo) data.getSerializableExtra("province");
                CityInfo selectCity = (CityInfo) data.getSerializableExtra("city");
                DistrictInfo selectDistrict = (DistrictInfo) data.getSerializableExtra("district");
                String address = data.getStringExtra("address");
                StringBuilder sb = new StringBuilder();
                StringBuilder joined = new StringBuilder();
                if (selectProvince != null) {
                    sb.append(selectProvince.getName());
                    joined.append(selectProvince.getName());
                }
                if (selectCity != null) {
                    this.selectCity = selectCity;
                    if (!selectCity.getName().equalsIgnoreCase("市辖区") && !selectCity.getName().equalsIgnoreCase("县")) {
                        sb.append(selectCity.getName());
                    }
                    joined.append(",");
                    joined.append(selectCity.getName());
                }
                if (selectDistrict != null) {
                    this.selectDistrict = selectDistrict;
                    sb.append(selectDistrict.getName());
                    joined.append(",");
                    joined.append(selectDistrict.getName());
                }
                if (address != null) {
                    sb.append(address);
                    joined.append(",");
                    joined.append(address);
                }
                mFromAddress2 = joined.toString();
                editFromAddress2.setText(sb.toString());
            } else {
                mFromAddress2 = "";
                editFromAddress2.setText("");
            }
            // Any form 2 from-address result, picked or cancelled, blanks the to-address. That
            // picker is opened relative to mFromAddress2, so a new from-address makes the earlier
            // to-address choice stale.
            mToAddress2 = "";
            editToAddress2.setText("");
        } else if (requestCode == REQUEST_CODE_CHOOSE_TO_ADDR2) {
            // Form 2 to-address, built like the others; this code does not compare it with the
            // from-address.
            if (resultCode == Activity.RESULT_OK && data != null) {
                ProvinceInfo selectProvince = (ProvinceInfo) data.getSerializableExtra("province");
                CityInfo selectCity = (CityInfo) data.getSerializableExtra("city");
                DistrictInfo selectDistrict = (DistrictInfo) data.getSerializableExtra("district");
                String address = data.getStringExtra("address");
                StringBuilder sb = new StringBuilder();
                StringBuilder joined = new StringBuilder();
                if (selectProvince != null) {
                    sb.append(selectProvince.getName());
                    joined.append(selectProvince.getName());
                }
                if (selectCity != null) {
                    if (!selectCity.getName().equalsIgnoreCase("市辖区") && !selectCity.getName().equalsIgnoreCase("县")) {
                        sb.append(selectCity.getName());
                    }
                    joined.append(",");
                    joined.append(selectCity.getName());
                }
                if (selectDistrict != null) {
                    sb.append(selectDistrict.getName());
                    joined.append(",");
                    joined.append(selectDistrict.getName());
                }
                if (address != null) {
                    sb.append(address);
                    joined.append(",");
                    joined.append(address);
                }
                mToAddress2 = joined.toString();
                editToAddress2.setText(sb.toString());
            } else {
                mToAddress2 = "";
                editToAddress2.setText("");
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_INSURANCE1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Only the last character of the returned insurance id is kept as
                // selectInsuranceId, so an id of "ab3" is stored as "3". The name goes to both the
                // field and selectInsurance.
                String selectID = data.getStringExtra("insuranceId");
                String selectName = data.getStringExtra("insuranceName");
                editInsurance1.setText(selectName);
                selectInsuranceId = selectID.substring(selectID.length() - 1);
                selectInsurance = selectName;
            } else {
                editInsurance1.setText("");
                selectInsurance = "";
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_INSURANCE2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Form 2 stores its insurance choice in the same shared fields as form 1.
                String selectID = data.getStringExtra("insuranceId");
                String selectName = data.getStringExtra("insuranceName");
                editInsurance2.setText(selectName);
                selectInsuranceId = selectID.substring(selectID.length() - 1);
                selectInsurance = selectName;
            } else {
                editInsurance2.setText("");
                selectInsurance = "";
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_GOODSTYPE1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The goods type arrives as a serialized GoodsTypeInfo. Its name is shown now, and
                // the check later sends its id and name.
                selectGoodsType = (GoodsTypeInfo) data.getSerializableExtra("goods_type");
                editGoodsType1.setText(selectGoodsType.getGoodsTypeName());
            } else {
                selectGoodsType = null;
                editGoodsType1.setText("");
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_GOODSTYPE2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                selectGoodsType = (GoodsTypeInfo) data.getSerializableExtra("goods_type");
                editGoodsType2.setText(selectGoodsType.getGoodsTypeName());
            } else {
                selectGoodsType = null;
                editGoodsType2.setText("");
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_CAR_TYPE1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The car picker returns only a type string, which is wrapped in a new CarTypeInfo
                // with id "1" for form 1. Commas are shown as spaces, so a returned "A,B" appears
                // as "A B" while "A,B" is what gets sent.
                String carTypeName = data.getStringExtra("car_type");
                selectCarType = new CarTypeInfo();
                selectCarType.setId("1");
                selectCarType.setType(carTypeName);
                editCarType1.setText(selectCarType.getType().replace(",", " "));
            } else {
                selectCarType = null;
                editCarType1.setText("");
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE_CAR_TYPE2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String carTypeName = data.getStringExtra("car_type");
                selectCarType = new CarTypeInfo();
                // Form 2 tags its car type with id "2".
                selectCarType.setId("2");
                selectCarType.setType(carTypeName);
                editCarType2.setText(selectCarType.getType().replace(",", " "));
            } else {
                selectCarType = null;
                editCarType2.setText("");
            }
        }
    }

    // 校验发货信息
    private boolean checkDeliverUploadInfo(DeliverUploadInfo deliverUploadInfo) {
        // currentType picks the check, so the form being shown is the one that gets validated.
        if (currentType.equalsIgnoreCase("deliver")) {
            return checkDeliverGoods(deliverUploadInfo);
        } else {
            return checkSmallClothes(deliverUploadInfo);
        }
    }

    // 校验发货信息--发货
    private boolean checkDeliverGoods(DeliverUploadInfo deliverUploadInfo) {
        // 发货类型
        deliverUploadInfo.setSendgoodstype("1");
        // 用户名
        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        // Fills the upload object field by field in a fixed order and returns false at the first
        // failing rule after showing a toast, so the user sees one error at a time. sendgoodstype
        // is "1" for this form, and username is copied only when present. From-address, sender
        // name, sender phone, to-address, car type, goods type, load time and urgency are
        // required. Receiver name, receiver phone, weight, price and remarks are optional.
        if (userInfo != null && userInfo.getUsername() != null) {
            deliverUploadInfo.setUsername(userInfo.getUsername());
        }
        // 发送地址
        String fromAddress = editFromAddress1.getText().toString();
        // The check reads the visible text, then sends the joined mFromAddress1 together with the
        // shared selectCity. District name and code are sent only when a district was picked.
        if (fromAddress == null || fromAddress.trim().equalsIgnoreCase("")) {
            ToastUtils.show(getActivity(), "请输入发货地址", Toast.LENGTH_SHORT);
            return false;
        } else {
            deliverUploadInfo.setFromaddr(mFromAddress1);
            deliverUploadInfo.setCityname(selectCity.getName());
            deliverUploadInfo.setCitycode(selectCity.getCode());
            if (selectDistrict != null) {
                deliverUploadInfo.setAreaname(selectDistrict.getName());
                deliverUploadInfo.setAreacode(selectDistrict.getCode());
            }
        }
        // 发送人
        String fromPerson = editFromPerson1.getText().toString();
        if (fromPerson == null || fromPerson.trim().equalsIgnoreCase("")) {
            ToastUtils.show(getActivity(), "请输入发货人姓名", Toast.LENGTH_SHORT);
            return false;
        } else {
            deliverUploadInfo.setFromperson(fromPerson);
        }
        // 发送人电话
        String fromPhone = editFromPhone1.getText().toString();
        if (fromPhone == null || fromPhone.trim().equalsIgnoreCase("")) {
            ToastUtils.show(getActivity(), "请输入发货人联系电话", Toast.LENGTH_SHORT);
            return false;
        } else {
            // The sender phone must pass CommonUtils.isMobilePhone. A number that fails stops the
            // check with its own toast, not the empty-field one.
            if (CommonUtils.isMobilePhone(fromPhone)) {
                deliverUploadInfo.setFromphone(fromPhone);
            } else {
                ToastUtils.show(getActivity(), "请输入正确的发货人联系电话", Toast.LENGTH_SHORT);
                return false;
            }
        }
        // 收货地址
        String toAddress = editToAddress1.getText().toString();
        if (toAddress == null || toAddress.trim().equalsIgnoreCase("")) {
            ToastUtils.show(getActivity(), "请输入收货地址", Toast.LENGTH_SHORT);
            return false;
        } else {
            deliverUploadInfo.setToaddr(mToAddress1);
        }
        // 收货人
        String toPerson = editToPerson1.getText().toString();
        // Receiver name and phone are optional and are sent as "" when blank, but a non-blank
        // receiver phone must still pass isMobilePhone.
        if (toPerson == null || toPerson.trim().equalsIgnoreCase("")) {
            deliverUploadInfo.setToperson("");
        } else {
            deliverUploadInfo.setToperson(toPerson);
        }
        // 收货人电话
        String toPhone = editToPhone1.getText().toString();
        if (toPhone == null || toPhone.trim().equalsIgnoreCase("")) {
            deliverUploadInfo.setTophone("");
        } else {
            if (CommonUtils.isMobilePhone(toPhone)) {
                deliverUploadInfo.setTophone(toPhone);
            } else {
                ToastUtils.show(getActivity(), "请输入正确的收货人联系电话", Toast.LENGTH_SHORT);
                return false;
            }
        }
        // 车辆类型
        String carType = editCarType1.getText().toString();
        if (carType == null || carType.trim().equalsIgnoreCase("")) {
            ToastUtils.show(getActivity(), "请选择车辆类型", Toast.LENGTH_SHORT);
            return false;
        } else {
            // Non-empty car type text is taken to mean that onActivityResult, which writes the
            // text and selectCarType together, has set the object. The stored object, not the
            // text, supplies the values sent; the goods type step below works the same way with
            // selectGoodsType.
            deliverUploadInfo.setCartypename(selectCarType.getType());
            deliverUploadInfo.setCartype(selectCarType.getId());
        }
        // 货物类型
        String goodsType = editGoodsType1.getText().toString();
        if (goodsType == null || goodsType.trim().equalsIgnoreCase("")) {
            ToastUtils.show(getActivity(), "请输入货物类型", Toast.LENGTH_SHORT);
            return false;
        } else {
            deliverUploadInfo.setCargotypename(selectGoodsType.getGoodsTypeName());
            deliverUploadInfo.setCargotype(selectGoodsType.getGoodsTypeId());
        }
        // 货物重量
        String goodsWeight = editGoodsWeight1.getText().toString();
        // A blank weight is sent as "0.0". Otherwise the entry is multiplied by 1000 and formatted
        // with one decimal, so "2.5" becomes "2500.0". Text that fails to parse leaves weight at 0
        // and is sent as "0.0".
        if (goodsWeight == null || goodsWeight.trim().equalsIgnoreCase("")) {
            deliverUploadInfo.setWeight("0.0");
        } else {
            float weight = 0.0f;
            try {
               weight = Float.parseFloat(goodsWeight) * 1000;
            } catch (Exception e) {
            }
            deliverUploadInfo.setWeight(String.format("%.01f", weight));
        }
        // 装车时间
        String loadTime = editLoadTime1.getText().toString();
        if (loadTime == null || loadTime.trim().equalsIgnoreCase("")) {
            ToastUtils.show(getActivity(), "请输入装车时间", Toast.LENGTH_SHORT);
            return false;
        } else {
            // The load-time text is sent as uploadtime1, and uploadline and downloadline always
            // get the fixed text "暂略".
            deliverUploadInfo.setUploadtime1(loadTime);
            deliverUploadInfo.setUploadline("暂略");
            deliverUploadInfo.setDownloadline("暂略");
        }
        // 是否加急
        String isUrgent = editIsUrgency1.getText().toString();
        if (isUrgent == null || isUrgent.trim().equalsIgnoreCase("")) {
            ToastUtils.show(getActivity(), "请选择是否紧急加送", Toast.LENGTH_SHORT);
            return false;
        } else {
            // Urgent is "1" for "是" or "加急" and "0" for any other non-empty text, such as "否" from
            // the picker.
            if (isUrgent.trim().equalsIgnoreCase("是") || isUrgent.trim().equalsIgnoreCase("加急")) {
                deliverUploadInfo.setUrgent("1");
            } else {
                deliverUploadInfo.setUrgent("0");
            }
        }
        // 运费
        String transportPrice = editTransportPrice1.getText().toString();
        // A blank price is sent as "电议", the same text that showDeliverView puts in the field.
        if (transportPrice == null || transportPrice.trim().equalsIgnoreCase("")) {
            deliverUploadInfo.setPrice("电议");
        } else {
            deliverUploadInfo.setPrice(transportPrice);
        }
        // 保险
        deliverUploadInfo.setInsurance(selectInsuranceId);
        // Insurance is optional and is copied from the shared fields as they are; both may still
        // be null when nothing was picked since the last reset.
        deliverUploadInfo.setInsurancename(selectInsurance);
        // 备注
        String remark1 = editRemark1.getText().toString();
        // Remarks are set only when non-blank, so an empty remark leaves the field unset on the
        // upload object.
        if (remark1 != null && !remark1.trim().equalsIgnoreCase("")) {
            deliverUploadInfo.setRemarks(remark1);
        }
        // acceptempty is always "0". The agreement flag is tested last, so every other rule is
        // checked before it.
        deliverUploadInfo.setAcceptempty("0");
        if (!hasRead1) {
            ToastUtils.show(getActivity(), "阅读并同意协议后才能提交发货", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    // 校验发货信息--同城小件
    private boolean checkSmallClothes(DeliverUploadInfo deliverUploadInfo) {
        // 发货类型
        deliverUploadInfo.setSendgoodstype("2");
        // 用户名
        UserInfo userInfo = SystemContext.getInstance().getUserInfo();
        // Form 2 version of the same checks in the same order, with sendgoodstype "2". The one
        // difference is weight, which is sent exactly as typed without the factor of 1000 that
        // form 1 applies.
        if (userInfo != null && userInfo.getUsername() != null) {
            deliverUploadInfo.setUsername(userInfo.getUsername());
        }
        // 发送地址
        String fromAddress = editFromAddress2.getText().toString();
        if (fromAddress == null || fromAddress.trim().equalsIgnoreCase("")) {
            ToastUtils.show(getActivity(), "请输入发货地址", Toast.LENGTH_SHORT);
            return false;
        } else {
            // Sends mFromAddress2 with the same shared selectCity and selectDistrict that form 1
            // uses.
            deliverUploadInfo.setFromaddr(mFromAddress2);
            deliverUploadInfo.setCityname(selectCity.getName());
            deliverUploadInfo.setCitycode(selectCity.getCode());
            if (selectDistrict != null) {
                deliverUploadInfo.setAreaname(selectDistrict.getName());
                deliverUploadInfo.setAreacode(selectDistrict.getCode());
            }
        }
        // 发送人
        String fromPerson = editFromPerson2.getText().toString();
        if (fromPerson == null || fromPerson.trim().equalsIgnoreCase("")) {
            ToastUtils.show(getActivity(), "请输入发货人姓名", Toast.LENGTH_SHORT);
            return false;
        } else {
            deliverUploadInfo.setFromperson(fromPerson);
        }
        // 发送人电话
        String fromPhone = editFromPhone2.getText().toString();
        if (fromPhone == null || fromPhone.trim().equalsIgnoreCase("")) {
            ToastUtils.show(getActivity(), "请输入发货人联系电话", Toast.LENGTH_SHORT);
            return false;
        } else {
            if (CommonUtils.isMobilePhone(fromPhone)) {
                deliverUploadInfo.setFromphone(fromPhone);
            } else {
                ToastUtils.show(getActivity(), "请输入正确的发货人联系电话", Toast.LENGTH_SHORT);
                return false;
            }
        }
        // 收货地址
        String toAddress = editToAddress2.getText().toString();
        if (toAddress == null || toAddress.trim().equalsIgnoreCase("")) {
            ToastUtils.show(getActivity(), "请输入收货地址", Toast.LENGTH_SHORT);
            return false;
        } else {
            deliverUploadInfo.setToaddr(mToAddress2);
        }
        // 收货人
        String toPerson = editToPerson2.getText().toString();
        // As in form 1, receiver name and phone are optional, but a non-blank phone must be a
        // valid mobile number.
        if (toPerson == null || toPerson.trim().equalsIgnoreCase("")) {
            deliverUploadInfo.setToperson("");
        } else {
            deliverUploadInfo.setToperson(toPerson);
        }
        // 收货人电话
        String toPhone = editToPhone2.getText().toString();
        if (toPhone == null || toPhone.trim().equalsIgnoreCase("")) {
            deliverUploadInfo.setTophone("");
        } else {
            if (CommonUtils.isMobilePhone(toPhone)) {
                deliverUploadInfo.setTophone(toPhone);
            } else {
                ToastUtils.show(getActivity(), "请输入正确的收货人联系电话", Toast.LENGTH_SHORT);
                return false;
            }
        }
        // 车辆类型
        String carType = editCarType2.getText().toString();
        if (carType == null || carType.trim().equalsIgnoreCase("")) {
            ToastUtils.show(getActivity(), "请选择车辆类型", Toast.LENGTH_SHORT);
            return false;
        } else {
            // As in form 1, non-empty car and goods text is taken to mean that selectCarType and
            // selectGoodsType hold the picked values.
            deliverUploadInfo.setCartypename(selectCarType.getType());
            deliverUploadInfo.setCartype(selectCarType.getId());
        }
        // 货物类型
        String goodsType = editGoodsType2.getText().toString();
        if (goodsType == null || goodsType.trim().equalsIgnoreCase("")) {
            ToastUtils.show(getActivity(), "请输入货物类型", Toast.LENGTH_SHORT);
            return false;
        } else {
            deliverUploadInfo.setCargotypename(selectGoodsType.getGoodsTypeName());
            deliverUploadInfo.setCargotype(selectGoodsType.getGoodsTypeId());
        }
        // 货物重量
        String goodsWeight = editGoodsWeight2.getText().toString();
        if (goodsWeight == null || goodsWeight.trim().equalsIgnoreCase("")) {
            deliverUploadInfo.setWeight("0.0");
        } else {
            // Weight is copied here as typed, so "2.5" is sent as "2.5".
            deliverUploadInfo.setWeight(goodsWeight);
        }
        // 装车时间
        String loadTime = editLoadTime2.getText().toString();
        if (loadTime == null || loadTime.trim().equalsIgnoreCase("")) {
            ToastUtils.show(getActivity(), "请输入装车时间", Toast.LENGTH_SHORT);
            return false;
        } else {
            deliverUploadInfo.setUploadtime1(loadTime);
            deliverUploadInfo.setUploadline("暂略");
            deliverUploadInfo.setDownloadline("暂略");
        }
        // 是否加急
        String isUrgent = editIsUrgency2.getText().toString();
        if (isUrgent == null || isUrgent.trim().equalsIgnoreCase("")) {
            ToastUtils.show(getActivity(), "请选择是否紧急加送", Toast.LENGTH_SHORT);
            return false;
        } else {
            // Same urgency rule as form 1: "是" or "加急" gives "1", any other text gives "0".
            if (isUrgent.trim().equalsIgnoreCase("是") || isUrgent.trim().equalsIgnoreCase("加急")) {
                deliverUploadInfo.setUrgent("1");
            } else {
                deliverUploadInfo.setUrgent("0");
            }
        }
        // 运费
        String transportPrice = editTransportPrice2.getText().toString();
        if (transportPrice == null || transportPrice.trim().equalsIgnoreCase("")) {
            deliverUploadInfo.setPrice("电议");
        } else {
            deliverUploadInfo.setPrice(transportPrice);
        }
        // 保险
        deliverUploadInfo.setInsurance(selectInsuranceId);
        deliverUploadInfo.setInsurancename(selectInsurance);
        // 备注
        String remark2 = editRemark2.getText().toString();
        if (remark2 != null && !remark2.trim().equalsIgnoreCase("")) {
            deliverUploadInfo.setRemarks(remark2);
        }
        deliverUploadInfo.setAcceptempty("0");
        // Form 2's agreement flag is hasRead2, checked last as in form 1.
        if (!hasRead2) {
            ToastUtils.show(getActivity(), "阅读并同意协议后才能提交发货", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    // 提交订单数据至服务器
    class UploadDeliverTask extends AsyncTask<String, Void, CommonInfo> {

        /**
         * The filled DeliverUploadInfo this task sends. The check builds it on the main thread
         * before execute, and doInBackground only reads it.
         */
        private DeliverUploadInfo deliverInfo;

        public UploadDeliverTask(DeliverUploadInfo deliverInfo) {
            this.deliverInfo = deliverInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request. It disables the current form's upload
            // button so a second tap cannot start another request, and shows the loading dialog,
            // creating it when the field is null.
            if (currentType.equalsIgnoreCase("deliver")) {
                btnUpload1.setEnabled(false);
            } else {
                btnUpload2.setEnabled(false);
            }
            if (mProgressDialog == null) {
                mProgressDialog = new CustomLoadingDialog(getActivity());
            }
            mProgressDialog.setMessage("正在提交发货信息...");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(CommonInfo commonInfo) {
            // Runs on the main thread with the result. It closes and drops the dialog and
            // re-enables the button chosen by currentType at this moment. Only a non-null result
            // whose ret is "1" counts as success; a null result or any other ret shows the failure
            // toast and leaves the form filled in.
            super.onPostExecute(commonInfo);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            if (currentType.equalsIgnoreCase("deliver")) {
                btnUpload1.setEnabled(true);
            } else {
                btnUpload2.setEnabled(true);
            }
            if (commonInfo != null && commonInfo.getRet().equalsIgnoreCase("1")) {
                // On success a DeliverEvent is posted on the default EventBus for any subscribers.
                // Then, after 500 ms, the current form is reset through showDeliverView or
                // showSmallClothesDeliverView.
                EventBus.getDefault().post(new DeliverEvent());
                ToastUtils.show(getActivity(), "提交成功", Toast.LENGTH_SHORT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentType.equalsIgnoreCase("deliver")) {
                            showDeliverView();
                        } else {
                            showSmallClothesDeliverView();
                        }
                    }
                }, 500);
            } else {
                ToastUtils.show(getActivity(), "提交失败", Toast.LENGTH_SHORT);
            }
        }

        @Override
        protected CommonInfo doInBackground(String... strings) {
            // Runs off the main thread. The username goes in first; then Gson turns the upload
            // object into JSON, fastjson parses it back into a map, and every entry is added, so a
            // "username" key in that JSON replaces the one put here. Gson leaves null fields out
            // by default, so unset values such as an empty remark are not sent. The map goes to
            // AppService.addDeliverInfo, whose result is passed to onPostExecute.
            Map<String, String> params = new HashMap<String, String>();
            UserInfo userInfo = SystemContext.getInstance().getUserInfo();
            // The username is added only when it is non-blank after trimming.
            if (userInfo != null && userInfo.getUsername() != null && !userInfo.getUsername().trim().equalsIgnoreCase("")) {
                params.put("username", userInfo.getUsername());
            }
            if (deliverInfo != null) {
                params.putAll((Map) JSON.parse(new Gson().toJson(deliverInfo)));
            }
            return AppService.getInstance().addDeliverInfo(params);
        }
    }
}
