/*
 * Handles JPush broadcasts by their action. A new registration ID is stored in the app's shared
 * preferences and rebroadcast within the app. An arriving notification opens the alarm screen. A
 * tapped notification goes to the device list or the welcome screen, depending on whether a user
 * token is saved. Notification extras are parsed as JSON to find a device ID, which is passed on
 * under the "did" extra, and other actions are only logged.
 */
package com.peldato.ws1n.jpush;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.peldato.ws1n.AlarmWithPictureActivity;
import com.peldato.ws1n.DeviceListActivity;
import com.peldato.ws1n.PushAlarmActivity;
import com.peldato.ws1n.WelcomeActivity;
import com.peldato.ws1n.baseactivity.Activity0Base;
import com.peldato.ws1n.baseactivity.Activity1JPush;
import com.peldato.ws1n.baseactivity.Activity2Giz;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:处理消息的接受和点击<br>
 **/
public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPushReceiver";

	/**
	 * 发送广播获取SharedPreferences.getString("pushID")
	 */
	public static final String getRegistrationID = "com.peldato.ws1n_czechACTION_REGISTRATION_ID";
	/**
	 * Extra name under which the device ID taken from the notification's JSON payload is handed to
	 * the started activity.
	 */
	public static final String DidKey = "did";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle walks every key of the extras, so onReceive expects an intent that carries a
		// non-null extras bundle.
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

			// An empty or missing ID is ignored, which leaves any previously stored ID in place
			// and sends no broadcast.
			if (!TextUtils.isEmpty(regId)) {
				SharedPreferences sp = context.getSharedPreferences(Activity0Base.SPFileName, Context.MODE_PRIVATE);
				//保存ID
				sp.edit().putString(Activity1JPush.PushIDKey, regId).apply();
				//发送广播
				Intent registrationIDIntent = new Intent(getRegistrationID);
				// To this app's own receivers, the splash screen's among them.
				registrationIDIntent.setPackage(context.getPackageName());
				context.sendBroadcast(registrationIDIntent);
			}

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
			processCustomMessage(context, bundle);

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			Bundle bundle1 = intent.getExtras();
			// The notification ID is an int extra, so it is read with getIntExtra; every other key
			// is logged as a string.
			for (String key : bundle1.keySet()) {
				if ("cn.jpush.android.NOTIFICATION_ID".equals(key)) {
					Log.d(TAG, "[MyReceiver] " + key + ">>" + intent.getIntExtra(key, 0));
				} else {
					Log.d(TAG, "[MyReceiver] " + key + ">>" + intent.getStringExtra(key));
				}
			}

			SharedPreferences mPreferences = context.getSharedPreferences(Activity0Base.SPFileName, Context.MODE_PRIVATE);
			//判断系统弹窗是否开启
			boolean toastMSGEnable = mPreferences.getBoolean(PushAlarmActivity.isOpenKey, true);
			// The popup setting defaults to enabled, so the alarm screen opens unless the user has
			// turned it off.
			if (!toastMSGEnable) {
				return;
			}
			// 收到新的报警,进入具体页面
			Intent i = new Intent(context, AlarmWithPictureActivity.class);
			String did = getDid(bundle);
			if (!TextUtils.isEmpty(did)) {
				i.putExtra(DidKey, did);
			}
			// NEW_TASK is needed to start an activity from a receiver's non-activity context;
			// CLEAR_TOP drops any activities above an existing instance of the target.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知" + intent.getStringExtra("cn.jpush.android.EXTRA"));
			Intent i;
			SharedPreferences mPreferences = context.getSharedPreferences(Activity0Base.SPFileName, Context.MODE_PRIVATE);
			String token = mPreferences.getString(Activity2Giz.TokenKey, null);
			// A saved token marks a logged-in user, who goes straight to the device list with the
			// device ID; otherwise the welcome screen opens without the ID.
			if (token != null) {
				i = new Intent(context, DeviceListActivity.class);
				String did = getDid(bundle);
				if (!TextUtils.isEmpty(did)) {
					i.putExtra(DidKey, did);
				}
			} else {
				i = new Intent(context, WelcomeActivity.class);
			}
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);

		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	private void processCustomMessage(Context context, Bundle bundle) {
	}

	/**
	 * Builds a log string with one line per extra, reading the notification ID as an int, the
	 * connection flag as a boolean and the rest as strings. The JSON extra is expanded into one
	 * line per field, so {"did":"abc"} gives "key:cn.jpush.android.EXTRA, value: [did - abc]", and
	 * an empty JSON extra is left out.
	 */
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> ite = json.keys();
					while (ite.hasNext()) {
						String json_key = ite.next().toString();
						String value = json.optString(json_key);
						sb.append("\nkey:" + key + ", value: [" + json_key + " - " + value + "]");
					}
				} catch (JSONException e) {
					// Unparsable extra JSON is logged and left out of the output.
					Log.e(TAG, "Get message extra JSON error!");
				}
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the "did" field of the JSON extra. It returns null when the extra is absent, empty,
	 * not valid JSON or has no "did" key, since getString throws JSONException for a missing key.
	 */
	private static String getDid(Bundle bundle) {
		String did = null;
		if (bundle.containsKey("cn.jpush.android.EXTRA")) {
			String message = bundle.getString("cn.jpush.android.EXTRA");
			if (!TextUtils.isEmpty(message)) {
				Log.i(TAG, "This message has no Extra data");
				try {
					JSONObject object = new JSONObject(message);
					did = object.getString(DidKey);
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}
			}
		}
		return did;
	}

}
