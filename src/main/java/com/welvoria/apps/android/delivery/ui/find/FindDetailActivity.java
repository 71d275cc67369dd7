/*
 * Shows one cargo-source record in read-only fields and lets the user delete it. The record id
 * comes from the launching intent. setEvent starts GetFindDetailInfo, whose onPostExecute passes
 * the result, which may be null, to showFindDetail to fill the form. The header's second icon runs
 * DeleteFindInfo and closes the screen after a non-null reply. The first icon opens the share
 * screen. Both tasks share one lazily created loading dialog field, and each nulls it after
 * dismissing.
 */
package com.welvoria.apps.android.delivery.ui.find;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.CommonInfo;
import com.welvoria.apps.android.delivery.model.find.FindDetailInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.ui.other.ShareActivity;
import com.welvoria.apps.android.delivery.utils.ToastUtils;
import com.welvoria.apps.android.delivery.view.CustomLoadingDialog;
import com.welvoria.apps.android.delivery.view.HeaderView;

import java.util.HashMap;
import java.util.Map;

public class FindDetailActivity extends Activity {

	//===============================
	//Components
	//===============================
	private HeaderView headerView;

	private EditText editFromAddress, editFromPerson, editFromPhone;
	private EditText editToAddress, editToPerson, editToPhone;
	private EditText editCarType, editGoodsType, editGoodsWeight, editLoadAddress, editUnloadAddress;
	private EditText editLoadTime, editIsUrgency;
	private EditText editTransportPrice, editInsurance;

	//===============================
	//Variables
	//===============================
    private FindDetailInfo detailInfo;
    /**
     * Null or blank means no detail is fetched and the delete icon does nothing.
     */
    private String findId;

	//===============================
	//Dialog
	//===============================
	private CustomLoadingDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_detail);

		// Init Variables
		Intent intent = this.getIntent();
		// findId is assigned only when the extra is present, so it otherwise stays null.
		if (intent.getStringExtra("findId") != null) {
			findId = intent.getStringExtra("findId");
		}

		// setView must come first, because setEvent attaches listeners to headerView and starts
		// the load whose onPostExecute writes into the EditText fields.
		this.setView();
		this.setEvent();
	}
	
	private void setView(){
		headerView = (HeaderView) findViewById(R.id.headerView4FindDetail);
		
		editFromAddress = (EditText) findViewById(R.id.editFromAddress4FindDetail);
		editFromPerson = (EditText) findViewById(R.id.editFromPerson4FindDetail);
		editFromPhone = (EditText) findViewById(R.id.editFromPhone4FindDetail);
		
		editToAddress = (EditText) findViewById(R.id.editToAddress4FindDetail);
		editToPerson = (EditText) findViewById(R.id.editToPerson4FindDetail);
		editToPhone = (EditText) findViewById(R.id.editToPhone4FindDetail);
		
		editCarType = (EditText) findViewById(R.id.editCarType4FindDetail);
		editGoodsType = (EditText) findViewById(R.id.editGoodsType4FindDetail);
		editGoodsWeight = (EditText) findViewById(R.id.editGoodsWeight4FindDetail);
		editLoadAddress = (EditText) findViewById(R.id.editLoadAddress4FindDetail);
		editUnloadAddress = (EditText) findViewById(R.id.editUnloadAddress4FindDetail);
		
		editLoadTime = (EditText) findViewById(R.id.editLoadTime4FindDetail);
		editIsUrgency = (EditText) findViewById(R.id.editIsUrgency4FindDetail);
		
		editTransportPrice = (EditText) findViewById(R.id.editTransportPrice4FindDetail);
		editInsurance = (EditText) findViewById(R.id.editInsurance4FindDetail);
	}
	
	private void setEvent(){
        // Load Data
        this.loadData();

		// Header View
        headerView.getRightIcon().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The share screen is started with no extras about this record.
                Intent intent = new Intent(FindDetailActivity.this, ShareActivity.class);
                startActivity(intent);
            }
        });
		headerView.getRightIcon2().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap with a blank or missing id is ignored silently, with no message.
				if (findId != null && !findId.trim().equalsIgnoreCase("")) {
					// delete
					new DeleteFindInfo().execute(findId);
				}
			}
		});
	}

	//===============================
	//Logic
	//===============================
    private void loadData() {
		// This is the only place the detail fetch starts, so the form stays empty when findId is
		// missing.
		if (findId != null && !findId.trim().equalsIgnoreCase("")) {
			new GetFindDetailInfo().execute(findId);
		}
    }

	//===============================
	//Detail Logic
	//===============================
	private void showFindDetail(FindDetailInfo findDetailInfo) {
		// A null result, for example when the fetch returns nothing, is replaced with a new object
		// so the getters below are not called on null.
		if (findDetailInfo == null) {
			findDetailInfo = new FindDetailInfo();
		}

		// Each field follows the same pattern: the getter's value is shown, and null is replaced
		// with an empty string.
		String fromAddress = findDetailInfo.getFromaddr();
		if (fromAddress == null) fromAddress = "";
		editFromAddress.setText(fromAddress);

		String fromPerson = findDetailInfo.getFromperson();
		if (fromPerson == null) fromPerson = "";
		editFromPerson.setText(fromPerson);

		String fromPhone = findDetailInfo.getFromphone();
		if (fromPhone == null) fromPhone = "";
		editFromPhone.setText(fromPhone);

		String toAddress = findDetailInfo.getToaddr();
		if (toAddress == null) toAddress = "";
		editToAddress.setText(toAddress);

		String toPerson = findDetailInfo.getToperson();
		if (toPerson == null) toPerson = "";
		editToPerson.setText(toPerson);

		String toPhone = findDetailInfo.getTophone();
		if (toPhone == null) toPhone = "";
		editToPhone.setText(toPhone);

		String carType = findDetailInfo.getNeedcartypename();
		if (carType == null) carType = "";
		editCarType.setText(carType);

		String goodsType = findDetailInfo.getCargotypename();
		if (goodsType == null) goodsType = "";
		editGoodsType.setText(goodsType);

		String goodsWeight = findDetailInfo.getCargoweight();
		if (goodsWeight == null) goodsWeight = "";
		editGoodsWeight.setText(goodsWeight);

		// The load address comes from getDownloadaddr1 and the unload address from
		// getDownloadaddr2. The load time below comes from getUploadtime.
		String loadAddress = findDetailInfo.getDownloadaddr1();
		if (loadAddress == null) loadAddress = "";
		editLoadAddress.setText(loadAddress);

		String unloadAddress = findDetailInfo.getDownloadaddr2();
		if (unloadAddress == null) unloadAddress = "";
		editUnloadAddress.setText(unloadAddress);

		String loadTime = findDetailInfo.getUploadtime();
		if (loadTime == null) loadTime = "";
		editLoadTime.setText(loadTime);

		String isUrgent = findDetailInfo.getIsurgent();
		// Only "1" (what FindUploadActivity sends for 是), after trimming, is shown as 是. Null or
		// any other value is shown as 否.
		if (isUrgent == null || !isUrgent.trim().equalsIgnoreCase("1")) {
			isUrgent = "否";
		} else {
			isUrgent = "是";
		}
		editIsUrgency.setText(isUrgent);

		String price = findDetailInfo.getTransprice();
		if (price == null) price = "";
		editTransportPrice.setText(price);

		String insurance = findDetailInfo.getTransinsurance();
		if (insurance == null) insurance = "";
		editInsurance.setText(insurance);
	}

	//===============================
	//AsyncTask
	//===============================
	class GetFindDetailInfo extends AsyncTask<String, Void, FindDetailInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This is the same dialog field DeleteFindInfo uses. It is nulled after each dismiss,
			// so the next task creates its own.
			if (mProgressDialog == null) {
				mProgressDialog = new CustomLoadingDialog(FindDetailActivity.this);
			}
			mProgressDialog.setMessage("正在获取详情信息...");
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(FindDetailInfo result) {
			super.onPostExecute(result);
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

			// detailInfo keeps the latest result, which may be null. showFindDetail handles the
			// null case.
			detailInfo = result;
			showFindDetail(detailInfo);
		}

		@Override
		protected FindDetailInfo doInBackground(String... ids) {
			Map<String, String> params = new HashMap<String, String>();

			// ids[0] is the findId passed to execute, which loadData has already checked is
			// non-blank.
			String findId = ids[0];
			params.put("id", findId);

			return AppService.getInstance().getFindDetail(params);
		}
	}

	//===============================
	//AsyncTasks
	//===============================
	class DeleteFindInfo extends AsyncTask<String, Void, CommonInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mProgressDialog == null) {
				mProgressDialog = new CustomLoadingDialog(FindDetailActivity.this);
			}
			mProgressDialog.setMessage("正在撤销货源记录...");
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(CommonInfo result) {
			super.onPostExecute(result);
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

			// Any non-null result counts as success, because ret is not inspected here. A null
			// result only closes the dialog, showing no message and leaving the screen open.
			if (result != null) {
				ToastUtils.show(FindDetailActivity.this, "撤销货源成功", Toast.LENGTH_SHORT);

				// Finish
				final Handler mHandler = new Handler();
				// The Handler is created on the UI thread in onPostExecute. The 1000 ms delay lets
				// the toast show before finish.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						FindDetailActivity.this.finish();
					}
				}, 1000);
			}
		}

		@Override
		protected CommonInfo doInBackground(String... ids) {
			Map<String, String> params = new HashMap<>();
			String findId = ids[0];
			// The record is sent under the same "id" key that the detail fetch uses.
			params.put("id", findId);
			return AppService.getInstance().deleteFindInfo(params);
		}

	}

}
