/*
 * Shows the signed-in user's profile header and a menu of account screens. Most entries go to the
 * login screen when no user with a username is cached. On creation it binds the views, subscribes
 * to the default EventBus, wires the click listeners and then loads data. Loading either starts a
 * background fetch of the user by username or shows placeholder text. The fetch stores its result
 * in the shared SystemContext user and redraws the header. A UserEvent repeats the load, and each
 * resume redraws the header from the cached user without a network call.
 */
package com.welvoria.apps.android.delivery.ui.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvoria.apps.android.delivery.R;
import com.welvoria.apps.android.delivery.model.eventbus.UserEvent;
import com.welvoria.apps.android.delivery.model.login.UserInfo;
import com.welvoria.apps.android.delivery.service.AppService;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.BaseFragment;
import com.welvoria.apps.android.delivery.ui.login.LoginActivity;
import com.welvoria.apps.android.delivery.utils.ImageLoader;
import com.welvoria.apps.android.delivery.utils.ToastUtils;
import com.welvoria.apps.android.delivery.view.CustomLoadingDialog;
import com.welvoria.apps.android.delivery.view.SettingItemView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心
 */
public class MeFragment extends BaseFragment {

	/**
	 * Loading dialog shared by GetUserInfo runs; created lazily in onPreExecute and set back to
	 * null after dismissal, so each fetch builds a new one.
	 */
	private CustomLoadingDialog mProgressDialog;
	
	private LinearLayout llayoutInfo;
	private ImageView imgvAvatar;
	private TextView txtvName;
	private TextView txtvMobile;
	private LinearLayout llayoutCredits;
	private TextView txtvCredits;
	
	private SettingItemView itemMyWallet;
	private SettingItemView itemMyRecord;
	private SettingItemView itemMyInvite;
	private SettingItemView itemThirdService;
	private SettingItemView itemPublicBenefit;
	private SettingItemView itemMoreSetting;
	private SettingItemView itemModifyPassword;
	
	/**
	 * Shared by the info row and the avatar: opens the user info screen when a user with a
	 * username is cached, otherwise the login screen.
	 */
	private OnClickListener onUserClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			UserInfo user = SystemContext.getInstance().getUserInfo();
			if(user != null && user.getUsername() != null) {
				Intent intent = new Intent(getActivity(), UserInfoActivity.class);
				getActivity().startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			}
		}
	};
	
	/**
	 * Same login check as the user listener, but launches through the fragment's own
	 * startActivity.
	 */
	private OnClickListener onCreditsClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			UserInfo user = SystemContext.getInstance().getUserInfo();
			if(user != null && user.getUsername() != null) {
				Intent intent = new Intent(getActivity(), CreditsActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * One listener serves all seven menu items, told apart by comparing the clicked view's
	 * identity with the item fields.
	 */
	private OnClickListener onItemClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view == itemMyWallet) {	// 我的钱包
				UserInfo userInfo = SystemContext.getInstance().getUserInfo();
				if (userInfo == null || userInfo.getUsername() == null) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					// With FLAG_ACTIVITY_CLEAR_TOP, if a LoginActivity is already in the task the
					// activities above it are cleared instead of stacking a second login screen.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(intent);
					return;
				}
				Intent intent = new Intent(getActivity(), MyWalletActivity.class);
				getActivity().startActivity(intent);
			} else if(view == itemMyRecord) {	// 我的记录
				UserInfo userInfo = SystemContext.getInstance().getUserInfo();
				if (userInfo == null || userInfo.getUsername() == null) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(intent);
					return;
				}
				// Viewing records also needs a status that is neither null nor "0" after trimming,
				// for example " 0 " is refused with a toast.
				if(userInfo == null || userInfo.getStatus() == null || 
						userInfo.getStatus().trim().equalsIgnoreCase("0")) {
					ToastUtils.show(getActivity(), "用户通过审核后,才能查看记录", Toast.LENGTH_SHORT);
					return;
				}				
				Intent intent = new Intent(getActivity(), MyRecordActivity.class);
				getActivity().startActivity(intent);
			} else if(view == itemMyInvite) { // 我的邀请
				UserInfo userInfo = SystemContext.getInstance().getUserInfo();
				if (userInfo == null || userInfo.getUsername() == null) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(intent);
					return;
				}
				Intent intent = new Intent(getActivity(), MyInviteActivity.class);
				getActivity().startActivity(intent);
			} else if(view == itemThirdService) { // 第三方服务
				Toast.makeText(getActivity(), "第三方服务点击事件", Toast.LENGTH_SHORT).show();
			} else if(view == itemPublicBenefit) { // 公益
				UserInfo userInfo = SystemContext.getInstance().getUserInfo();
				if (userInfo == null || userInfo.getUsername() == null) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(intent);
					return;
				}
				Intent intent = new Intent(getActivity(), RescureActivity.class);
				getActivity().startActivity(intent);
			} else if(view == itemMoreSetting) { // 更多设置
				UserInfo userInfo = SystemContext.getInstance().getUserInfo();
				if (userInfo == null || userInfo.getUsername() == null) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(intent);
					return;
				}
				Intent intent = new Intent(getActivity(), MoreSettingActivity.class);
				getActivity().startActivity(intent);
			} else {	// 修改密码
				UserInfo userInfo = SystemContext.getInstance().getUserInfo();
				if (userInfo == null || userInfo.getUsername() == null) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(intent);
					return;
				}
				Intent intent = new Intent(getActivity(), ModifyPasswordActivity.class);
				getActivity().startActivity(intent);
			}
		}
	};
	
	public MeFragment() {
		super(R.layout.fragment_me);
	}

	@Override
	protected void doOnCreate(Bundle savedInstanceState) {
		// setView must come first because setEvent and loadData dereference the view fields it
		// fills.
		setView();
		// EventBus throws if the same subscriber is registered twice, so the registration is
		// guarded.
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		setEvent();
		loadData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws from the cached user on each return, so changes stored by other screens show
		// without a new fetch.
		showUserInfo();
	}	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here stops userChanged from reaching a fragment whose views are gone.
		if(EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// A fetch still running would otherwise leave its dialog on the closed screen.
		if(mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	private void setView() {
		llayoutInfo = (LinearLayout) findViewById(R.id.llayoutInfo4Me);
		llayoutCredits = (LinearLayout) findViewById(R.id.llayoutCredits4Me);
		imgvAvatar = (ImageView) findViewById(R.id.imgvAvatar4Me);
		txtvName = (TextView) findViewById(R.id.txtvName4Me);
		txtvMobile = (TextView) findViewById(R.id.txtvMobile4Me);
		txtvCredits = (TextView) findViewById(R.id.txtvCredits4Me);
		itemMyWallet = (SettingItemView) findViewById(R.id.itemMyWallet4Me);
		itemMyRecord = (SettingItemView) findViewById(R.id.itemMyRecord4Me);
		itemMyInvite = (SettingItemView) findViewById(R.id.itemMyInvite4Me);
		itemThirdService = (SettingItemView) findViewById(R.id.itemThirdService4Me);
		itemPublicBenefit = (SettingItemView) findViewById(R.id.itemPublicBenefit4Me);
		itemMoreSetting = (SettingItemView) findViewById(R.id.itemMoreSetting4Me);
		itemModifyPassword = (SettingItemView) findViewById(R.id.itemModifyPassword4Me);
	}
	
	private void setEvent() {
		llayoutInfo.setOnClickListener(onUserClickListener);
		imgvAvatar.setOnClickListener(onUserClickListener);
		llayoutCredits.setOnClickListener(onCreditsClickListener);
		itemMyWallet.setOnClickListener(onItemClickListener);
		itemMyRecord.setOnClickListener(onItemClickListener);
		itemMyInvite.setOnClickListener(onItemClickListener);
		itemThirdService.setOnClickListener(onItemClickListener);
		itemPublicBenefit.setOnClickListener(onItemClickListener);
		itemMoreSetting.setOnClickListener(onItemClickListener);
		itemModifyPassword.setOnClickListener(onItemClickListener);
	}	
	
	/**
	 * Only a cached user with a non-null username triggers a fetch; otherwise the header gets
	 * placeholder text, zero credits and the default avatar at once.
	 */
	private void loadData() {
		UserInfo user = SystemContext.getInstance().getUserInfo();
		if(user != null && user.getUsername() != null) {
			String username = user.getUsername();
			new GetUserInfo().execute(username);
		} else {
			txtvName.setText("未登录用户");
			txtvMobile.setText("未知号码");
			txtvCredits.setText("0");
			imgvAvatar.setImageResource(R.drawable.icon_default_avatar);
		}
	}
	
	/**
	 * Unlike loadData, this only needs a non-null cached user, so a user without a username still
	 * shows its stored name, phone and credits.
	 */
	private void showUserInfo() {
		UserInfo user = SystemContext.getInstance().getUserInfo();
		if(user != null) {
			String portrait = user.getPortrait();
			ImageLoader.getInstance().displayHeaderPic(getActivity(), portrait, imgvAvatar);
			String realname = "";
			if(user.getRealname() != null) {
				realname = user.getRealname();
			}
			txtvName.setText(realname);
			txtvMobile.setText(user.getPhone());
			// Blank or whitespace-only credits show as "0"; for example "  " becomes "0", while
			// "120" is shown as is.
			String credits = "0";
			if(user.getCredits() != null && !user.getCredits().trim().equalsIgnoreCase("")) {
				credits = user.getCredits();
			}
			txtvCredits.setText(credits);
		} else {
			txtvName.setText("未登录用户");
			txtvMobile.setText("未知号码");
			txtvCredits.setText("0");
			imgvAvatar.setImageResource(R.drawable.icon_default_avatar);
		}
	}
	
	/**
	 * MAIN thread mode delivers the event on the UI thread even when posted from a background
	 * thread, so loadData may touch the views directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void userChanged(UserEvent userEvent) {
		loadData();
	}
	
	/**
	 * Fetches the user for the given username off the main thread; the dialog is shown before the
	 * fetch and dismissed afterwards on the UI thread.
	 */
	class GetUserInfo extends AsyncTask<String, Void, UserInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(mProgressDialog == null) {
				mProgressDialog = new CustomLoadingDialog(getActivity());
			}
			mProgressDialog.setMessage("正在获取用户信息...");
			mProgressDialog.show();
		}
		
		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			if(mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			// A null result keeps the cached user. showUserInfo still runs so the dialog result is
			// reflected either way, unless the fragment has left its activity meanwhile.
			if(result != null) {
				SystemContext.getInstance().setUserInfo(result);
			}
			if(getActivity() != null) {
				showUserInfo();
			}
		}
		
		@Override
		protected UserInfo doInBackground(String... params) {
			String username = params[0];
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("username", username);
			// The request carries a single "username" entry; the service's return value, possibly
			// null, goes straight to onPostExecute.
			return AppService.getInstance().getUserInfo(paramsMap);
		}
	}
	
	
}
