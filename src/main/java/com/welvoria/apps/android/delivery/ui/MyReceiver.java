/*
 * Handles broadcasts from the push SDK, dispatching in onReceive on the intent action.
 * Registration and custom-message actions are only logged. A received notification has its title,
 * alert and extra fields logged. An opened notification goes to openNotification, which parses the
 * JSON extra into code, msg, id and url and picks one action from code: "001" updates
 * SystemContext and posts a UserEvent, "002" or an empty code opens DeliverDetailActivity for the
 * id, and "003" may show the raw extras as a toast.
 */
package com.welvoria.apps.android.delivery.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.welvoria.apps.android.delivery.model.eventbus.UserEvent;
import com.welvoria.apps.android.delivery.service.SystemContext;
import com.welvoria.apps.android.delivery.ui.deliver.DeliverDetailActivity;
import com.welvoria.apps.android.delivery.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Custom Receiver
 *
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	private NotificationManager nm;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The NotificationManager is looked up only on the first broadcast this receiver instance
		// handles, then reused from the field.
		if (nm == null) {
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// The extras bundle is read here but only used by the two notification branches below.
		Bundle bundle = intent.getExtras();
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			System.out.println("JPush 用户注册成功");
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED"
				.equals(intent.getAction())) {
			System.out.println("接受到推送下来的自定义消息");
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent
				.getAction())) {
			System.out.println("接受到推送下来的通知");
			receivingNotification(context,bundle);
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent
				.getAction())) {
			System.out.println("用户点击打开了通知");
			openNotification(context, bundle);
		} else {
			System.out.println("Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * 接收通知
	 *
	 * @param context
	 * @param bundle
	 */
	private void receivingNotification(Context context, Bundle bundle){
		// These three keys are only printed; a notification arriving shows nothing extra in the
		// app.
		String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
		System.out.println(" title : " + title);
		String message = bundle.getString("cn.jpush.android.ALERT");
		System.out.println("message : " + message);
		String extras = bundle.getString("cn.jpush.android.EXTRA");
		System.out.println("extras : " + extras);
	}

    /**
     * 打开通知后的页面
     *
     * @param context
     * @param bundle
     */
    private void openNotification(Context context, Bundle bundle){
		String extras = bundle.getString("cn.jpush.android.EXTRA");
		String code ;
		String msg;
		String id ;
		String url ;
		try{
			// optString returns "" for a missing key, so the branches below test with isEmpty. A
			// payload that fails to parse returns before any branch runs.
			JSONObject jsonObject = new JSONObject(extras);
			code = jsonObject.optString("code");
			msg = jsonObject.optString("msg");
			id = jsonObject.optString("id");
			url = jsonObject.optString("url");
		}catch (Exception e){
			System.out.println("Unexpected: extras is not a valid json");
			return;
		}

		// For example {"code":"001","msg":"ok"} sets status "1" and notifies EventBus subscribers
		// of a UserEvent before toasting "ok".
		if("001".equals(code)){
			SystemContext.getInstance().setStatus("1");
			EventBus.getDefault().post(new UserEvent());
			//提示文本
			ToastUtils.show(context,msg,Toast.LENGTH_SHORT);
		}else if("003".equals(code)){
			// For "003", a toast appears only when id or url is empty; with both present, opening
			// the notification does nothing.
			if(id.isEmpty() || url.isEmpty()){
				ToastUtils.show(context,extras,Toast.LENGTH_SHORT);
			}
		}else if(code == null || code.trim().equalsIgnoreCase("") || "002".equals(code)){
			if(!id.isEmpty()){
				//去详情页面
				Intent i = new Intent(context, DeliverDetailActivity.class);
				// The receiver's context is not an Activity, so NEW_TASK is required to start one;
				// CLEAR_TOP clears any activities above an existing instance in that task.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("deliverId",id);
				i.putExtra("isMine","0");
				context.startActivity(i);
			}else{
				ToastUtils.show(context,extras,Toast.LENGTH_SHORT);
			}
		}
	}
}
