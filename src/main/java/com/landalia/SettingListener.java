/*
 * Turns the setting, status and message callbacks of the p2p core library's ISetting interface
 * into Android broadcasts sent through MyApp.app, each tagged with a com.peldato.yoosee action and
 * result extras that receivers elsewhere match by exact string. Some callbacks also write shared
 * state before broadcasting: defence, online, type, sub-type and update info go into the FList
 * singleton, and chat messages, system messages and alarm records are stored through DataManager.
 * Two static fields, set from outside through the static setters, are shared by every instance.
 * The monitored device id decides whether a custom-command alarm opens AlarmWithPictrueActivity or
 * is broadcast to the screen already monitoring. Callbacks with empty bodies drop their event.
 */
package com.landalia;

import android.content.Intent;
import android.util.Log;

import com.landalia.activity.AlarmWithPictrueActivity;
import com.landalia.data.AlarmRecord;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.data.Message;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.data.SysMessage;
import com.landalia.global.Constants;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.utils.MusicManger;
import com.landalia.utils.Utils;
import com.p2p.core.MediaPlayer;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PInterface.ISetting;
import com.p2p.core.utils.MyUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingListener implements ISetting {
	/**
	 * Log tag for most callbacks here; a few methods log under their own tags instead, such as
	 * defence, option or dxsgpio.
	 */
	String TAG = "SDK";
	/**
	 * Static, so one flag is shared by every instance of the listener; it is written through
	 * setAlarm.
	 */
	private static boolean isAlarming = false;
	/**
	 * Id of the device open in a monitor screen, or the empty string when none is. vRetCustomCmd
	 * and toAlarm call equals on it, so a null here would make those calls throw.
	 */
	private static String MonitorDeviceID = "";
	/**
	 * Replaces the shared flag for all instances at once, since the field is static.
	 */
	public static void setAlarm(boolean isAlarming) {
		SettingListener.isAlarming = isAlarming;
	}

	/**
	 * 设置正在监控的ID
	 *
	 * @param MonitorDeviceID
	 */
	public static void setMonitorID(String MonitorDeviceID) {
		// To clear it, pass the empty string rather than null: both alarm paths test
		// MonitorDeviceID.equals("") and treat the empty string as no monitor screen open.
		SettingListener.MonitorDeviceID = MonitorDeviceID;
	}

	/**
	 * Only result and deviceId are forwarded; arg0 is dropped, so receivers tell devices apart by
	 * the deviceId extra.
	 */
	@Override
	public void ACK_vRetCheckDevicePassword(int arg0, int result, String deviceId) {
		Log.e(TAG, "ACK_vRetCheckDevicePassword:" + result);
		Intent bintent = new Intent();
		bintent.setAction("com.peldato.yoosee.ACK_RET_CHECK_PASSWORD");
		bintent.putExtra("result", result);
		bintent.putExtra("deviceId", deviceId);
		MyApp.app.sendBroadcast(bintent);
	}

	/**
	 * The settings-read status goes out under result, keyed by the contact id under contactId;
	 * arg1 is not forwarded.
	 */
	@Override
	public void ACK_vRetGetNpcSettings(String strContact, int arg1, int result) {
		Log.e(TAG, "ACK_vRetGetNpcSettings:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("contactId", strContact);
		intent.setAction("com.peldato.yoosee.ACK_RET_GET_NPC_SETTINGS");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * Maps three special codes onto FList defence states and a RET_GET_REMOTE_DEFENCE broadcast:
	 * 9998 becomes state 4, 9999 becomes 3 and 9996 becomes 5. ACK_vRetSetRemoteDefence holds the
	 * same mapping, so a change to one should be mirrored in the other. Any other code leaves
	 * FList unchanged and skips that broadcast.
	 */
	@Override
	public void ACK_vRetGetDefenceStates(String contactId, int states, int state) {
		Log.e(TAG, "ACK_vRetGetDefenceStates:" + state);
		Log.e("defence", "contactId=" + contactId + "result=" + state);
		if (state == 9998) {
			FList.getInstance().setDefenceState(contactId, 4);
			Intent intent = new Intent();
			intent.putExtra("state", 4);
			intent.putExtra("contactId", contactId);
			intent.setAction("com.peldato.yoosee.RET_GET_REMOTE_DEFENCE");
			MyApp.app.sendBroadcast(intent);
		} else if (state == 9999) {
			FList.getInstance().setDefenceState(contactId, 3);
			Intent intent = new Intent();
			intent.putExtra("state", 3);
			intent.putExtra("contactId", contactId);
			intent.setAction("com.peldato.yoosee.RET_GET_REMOTE_DEFENCE");
			MyApp.app.sendBroadcast(intent);
		} else if (state == 9996) {
			FList.getInstance().setDefenceState(contactId, 5);
			Intent intent = new Intent();
			intent.putExtra("state", 5);
			intent.putExtra("contactId", contactId);
			intent.setAction("com.peldato.yoosee.RET_GET_REMOTE_DEFENCE");
			MyApp.app.sendBroadcast(intent);
		}
		// Sent for every code, mapped or not, with the raw value under result. For 9998, 9999 and
		// 9996 receivers therefore get two broadcasts, and the RET_GET_REMOTE_DEFENCE one is sent
		// first.
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_GET_REMOTE_DEFENCE");
		intent.putExtra("contactId", contactId);
		intent.putExtra("result", state);
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * The device clock text passes through unparsed under time; no format check happens here.
	 */
	@Override
	public void vRetGetDeviceTimeResult(String strTime) {

		Log.e(TAG, "vRetGetDeviceTimeResult:" + strTime);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_TIME");
		intent.putExtra("time", strTime);
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * Final reply to a clock change, sent on RET_SET_TIME with the code under result.
	 */
	@Override
	public void vRetSetDeviceTimeResult(int result) {
		Log.e(TAG, "vRetSetDeviceTimeResult:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.peldato.yoosee.RET_SET_TIME");
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * The ack drops arg0 and sends only result; the later reply to the same request comes through
	 * vRetSetDeviceTimeResult on a different action.
	 */
	@Override
	public void ACK_vRetSetDeviceTime(int arg0, int result) {
		Log.e(TAG, "ACK_vRetSetDeviceTime:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.peldato.yoosee.ACK_RET_SET_TIME");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * The extra carries the ack status under result, while the clock text itself arrives through
	 * vRetGetDeviceTimeResult under time.
	 */
	@Override
	public void ACK_vRetGetDeviceTime(int arg0, int result) {
		Log.e(TAG, "ACK_vRetGetDeviceTime:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.peldato.yoosee.ACK_RET_GET_TIME");
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * Ack for a video format change; arg0 is dropped and the code goes under result.
	 */
	@Override
	public void ACK_vRetSetNpcSettingsVideoFormat(int arg0, int result) {
		Log.e(TAG, "ACK_vRetSetNpcSettingsVideoFormat:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.peldato.yoosee.ACK_RET_SET_VIDEO_FORMAT");
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void vRetSetVideoFormatResult(int result) {
		Log.e(TAG, "vRetSetVideoFormatResult:" + result);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_SET_VIDEO_FORMAT");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * The format value read from the device goes out under type, not result.
	 */
	@Override
	public void vRetGetVideoFormatResult(int type) {
		Log.e(TAG, "vRetGetVideoFormatResult:" + type);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_VIDEO_FORMAT");
		intent.putExtra("type", type);
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * Ack for a volume change, on ACK_RET_SET_VIDEO_VOLUME, separate from the final reply in
	 * vRetSetVolumeResult.
	 */
	@Override
	public void ACK_vRetSetNpcSettingsVideoVolume(int arg0, int result) {
		Log.e(TAG, "ACK_vRetSetNpcSettingsVideoVolume:" + result);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_RET_SET_VIDEO_VOLUME");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetVolumeResult(int result) {
		Log.e(TAG, "vRetSetVolumeResult:" + result);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_SET_VIDEO_VOLUME");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * The volume reading is put under value, while the set callbacks beside it use result.
	 */
	@Override
	public void vRetGetVideoVolumeResult(int result) {
		Log.e(TAG, "vRetGetVideoVolumeResult:" + result);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_VIDEO_VOLUME");
		intent.putExtra("value", result);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetDevicePassword(int arg0, int result) {
		Log.e(TAG, "ACK_vRetSetDevicePassword:" + result);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_RET_SET_DEVICE_PASSWORD");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * The status parameter is forwarded under the result key, matching ACK_vRetSetDevicePassword's
	 * key.
	 */
	@Override
	public void vRetSetDevicePasswordResult(int status) {
		Log.e(TAG, "vRetSetDevicePasswordResult:" + status);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_SET_DEVICE_PASSWORD");
		intent.putExtra("result", status);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void ACK_vRetSetNpcSettingsNetType(int arg0, int result) {
		Log.e(TAG, "ACK_vRetSetNpcSettingsNetType:" + result);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_RET_SET_NET_TYPE");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetNetTypeResult(int result) {
		Log.e(TAG, "vRetSetNetTypeResult:" + result);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_SET_NET_TYPE");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * The network type reading goes out under type.
	 */
	@Override
	public void vRetGetNetTypeResult(int type) {
		Log.e(TAG, "vRetGetNetTypeResult:" + type);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_NET_TYPE");
		intent.putExtra("type", type);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetWifi(int nodeID, int result) {
		Log.e(TAG, "ACK_vRetSetWifi:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.peldato.yoosee.ACK_RET_SET_WIFI");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * Its action ACK_GET_SET_WIFI differs from ACK_RET_SET_WIFI sent by ACK_vRetSetWifi, so
	 * receivers filter the list ack and the change ack apart by action.
	 */
	@Override
	public void ACK_vRetGetWifiList(int nodeID, int result){
		Log.e(TAG, "ACK_vRetGetWifiList:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.peldato.yoosee.ACK_GET_SET_WIFI");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * One callback serves both the Wi-Fi list read and the Wi-Fi change: result 1 selects the list
	 * branch, which sends the arrays on RET_GET_WIFI; any other value is treated as a set outcome
	 * and only the code goes out on RET_SET_WIFI. Example: result 0 with a filled list still takes
	 * the set branch, and the list is not sent.
	 */
	@Override
	public void vRetWifiResult(int result, int iCurrentId, int iCount,
							   int[] iType, int[] iStrength, String[] name) {
		Log.e(TAG, "vRetWifiResult:" + result + ":" + iCurrentId);
		if (result == 1) {
			Intent intent = new Intent();
			intent.setAction("com.peldato.yoosee.RET_GET_WIFI");
			// iCount travels beside the three arrays, with no check here that the arrays hold that
			// many entries.
			intent.putExtra("iCurrentId", iCurrentId);
			intent.putExtra("iCount", iCount);
			intent.putExtra("iType", iType);
			intent.putExtra("iStrength", iStrength);
			intent.putExtra("names", name);
			MyApp.app.sendBroadcast(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", result);
			intent.setAction("com.peldato.yoosee.RET_SET_WIFI");
			MyApp.app.sendBroadcast(intent);
		}

	}

	/**
	 * arg0 becomes a decimal string under srcID, the same format vRetBindAlarmIdResult uses, so
	 * both broadcasts can be matched on srcID.
	 */
	@Override
	public void ACK_vRetGetAlarmBindId(int arg0, int result) {
		Log.e(TAG, "ACK_vRetGetAlarmBindId:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.peldato.yoosee.ACK_RET_GET_BIND_ALARM_ID");
		intent.putExtra("srcID", String.valueOf(arg0));
		MyApp.app.sendBroadcast(intent);
	}



	/**
	 * option picks the branch: 1 sends the bound alarm id list on RET_GET_BIND_ALARM_ID, and any
	 * other value is reported as a set outcome on RET_SET_BIND_ALARM_ID with option itself under
	 * result. Both send alarm_mode as max_count and the result parameter, as a decimal string, as
	 * srcID. Example: result 123, option 0, alarm_mode 5 broadcasts result 0, max_count 5, srcID
	 * "123".
	 */
	@Override
	public void vRetBindAlarmIdResult(int result, int option, int alarm_mode,
									  String[] alarm_data) {

		Log.e(TAG, "vRetBindAlarmIdResult:" + option);

		if (option == 1) {
			Intent intent = new Intent();
			intent.setAction("com.peldato.yoosee.RET_GET_BIND_ALARM_ID");
			intent.putExtra("data", alarm_data);
			intent.putExtra("max_count", alarm_mode);
			intent.putExtra("srcID", String.valueOf(result));
			MyApp.app.sendBroadcast(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", option);
			intent.setAction("com.peldato.yoosee.RET_SET_BIND_ALARM_ID");
			intent.putExtra("max_count", alarm_mode);
			intent.putExtra("srcID", String.valueOf(result));
			MyApp.app.sendBroadcast(intent);
		}

	}

	@Override
	public void ACK_vRetSetAlarmEmail(int nodeID, int result) {
		Log.e(TAG, "ACK_vRetSetAlarmEmail:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.peldato.yoosee.ACK_RET_SET_ALARM_EMAIL");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * The type parameter is what goes out under result; arg and contactID are not forwarded.
	 */
	@Override
	public void ACK_vRetGetAlarmEmail(int arg, String contactID,int type) {
		Log.e(TAG, "ACK_vRetGetAlarmEmail:" + type);
		Intent intent = new Intent();
		intent.putExtra("result", type);
		intent.setAction("com.peldato.yoosee.ACK_RET_GET_ALARM_EMAIL");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * Only bit 0 of nodeID decides the outcome: when it is set, the email and the whole nodeID go
	 * out on RET_GET_ALARM_EMAIL; when it is clear, nothing is broadcast. Example: nodeID 5
	 * (binary 101) gives bt 1 and a broadcast, nodeID 4 gives bt 0 and none.
	 * vRetAlarmEmailResultWithSMTP uses the same bit test but adds a set branch.
	 */
	@Override
	public void vRetAlarmEmailResult(int nodeID, String strContact) {
		Log.e("option", "vRetAlarmEmailResult:" + nodeID + ":" + strContact);
		byte bt = (byte) (nodeID & 0x01);
		byte bt2 = (byte) ((nodeID << 1) & 0x01);
		Log.e("option", "option:" + bt + "ooo-->" + bt2);

		if (bt == 1) {
			Intent intent = new Intent();
			intent.setAction("com.peldato.yoosee.RET_GET_ALARM_EMAIL");
			intent.putExtra("email", strContact);
			intent.putExtra("result", nodeID);
			MyApp.app.sendBroadcast(intent);

		}
	}

	/**
	 * The option parameter, not strResult, becomes the result extra.
	 */
	@Override
	public void ACK_vRetSetNpcSettingsMotion(int nodeID, String strResult,
											 int option) {
		Log.e(TAG, "ACK_vRetSetNpcSettingsMotion:" + option);
		Intent intent = new Intent();
		intent.putExtra("result", option);
		intent.setAction("com.peldato.yoosee.ACK_RET_SET_MOTION");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * The motion state is sent under motionState; nodeID is only used in the log line of other
	 * callbacks, not here.
	 */
	@Override
	public void vRetGetMotionResult(int nodeID, int value) {
		Log.e(TAG, "vRetGetMotionResult:" + value);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_MOTION");
		intent.putExtra("motionState", value);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void vRetSetMotionResult(int nodeID, int result) {
		Log.e(TAG, "vRetSetMotionResult:" + result);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_SET_MOTION");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * Sends on RET_SET_BUZZER, the same action vRetSetBuzzerResult uses, with arg1 under result,
	 * so receivers of that action get both the ack and the final reply with the code under the
	 * same key.
	 */
	@Override
	public void ACK_vRetSetNpcSettingsBuzzer(int arg0, String arg, int arg1) {
		Log.e(TAG, "ACK_vRetSetNpcSettingsBuzzer:" + arg1);
		Intent intent = new Intent();
		intent.putExtra("result", arg1);
		intent.setAction("com.peldato.yoosee.RET_SET_BUZZER");
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * The buzzer reading is sent under buzzerState.
	 */
	@Override
	public void vRetGetBuzzerResult(int state) {
		Log.e(TAG, "vRetGetBuzzerResult:" + state);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_BUZZER");
		intent.putExtra("buzzerState", state);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void vRetSetBuzzerResult(int result) {
		Log.e(TAG, "vRetSetBuzzerResult:" + result);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_SET_BUZZER");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * Ack for a recording type change, on its own ACK_ action with the code under result.
	 */
	@Override
	public void ACK_vRetSetNpcSettingsRecordType(int arg0, int result) {
		Log.e(TAG, "ACK_vRetSetNpcSettingsRecordType:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.peldato.yoosee.ACK_RET_SET_RECORD_TYPE");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * The recording type reading goes out under type.
	 */
	@Override
	public void vRetGetRecordTypeResult(int type) {
		Log.e(TAG, "vRetGetRecordTypeResult:" + type);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_RECORD_TYPE");
		intent.putExtra("type", type);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void vRetSetRecordTypeResult(int result) {
		Log.e(TAG, "vRetSetRecordTypeResult:" + result);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_SET_RECORD_TYPE");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetNpcSettingsRecordTime(int arg0, int result) {
		Log.e(TAG, "ACK_vRetSetNpcSettingsRecordTime:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.peldato.yoosee.ACK_RET_SET_RECORD_TIME");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * The recording time goes out as an int under time, while vRetGetRecordPlanTimeResult sends a
	 * String under the same key on a different action.
	 */
	@Override
	public void vRetGetRecordTimeResult(int time) {
		Log.e(TAG, "vRetGetRecordTimeResult:" + time);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_RECORD_TIME");
		intent.putExtra("time", time);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void vRetSetRecordTimeResult(int result) {
		Log.e(TAG, "vRetSetRecordTimeResult:" + result);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_SET_RECORD_TIME");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetNpcSettingsRecordPlanTime(int arg0, int result) {
		Log.e(TAG, "ACK_vRetSetNpcSettingsRecordPlanTime:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.peldato.yoosee.ACK_RET_SET_RECORD_PLAN_TIME");
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * The plan time string is passed through unparsed under time.
	 */
	@Override
	public void vRetGetRecordPlanTimeResult(String time) {
		Log.e(TAG, "vRetGetRecordPlanTimeResult:" + time);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_RECORD_PLAN_TIME");
		intent.putExtra("time", time);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetRecordPlanTimeResult(int result) {
		Log.e(TAG, "vRetSetRecordPlanTimeResult:" + result);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_SET_RECORD_PLAN_TIME");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * Ack for a defence area change; the final reply comes through vRetDefenceAreaResult's set
	 * branch.
	 */
	@Override
	public void ACK_vRetSetDefenceArea(int arg0, int result) {
		Log.e(TAG, "ACK_vRetSetDefenceArea:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.peldato.yoosee.ACK_RET_SET_DEFENCE_AREA");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetClearDefenceAreaState(int arg0, int result) {
		Log.e(TAG, "ACK_vRetClearDefenceAreaState:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.peldato.yoosee.ACK_RET_CLEAR_DEFENCE_AREA");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * Final reply to clearing defence area state, with the code under result.
	 */
	@Override
	public void vRetClearDefenceAreaState(int result) {
		Log.e(TAG, "vRetClearDefenceAreaState:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.peldato.yoosee.RET_CLEAR_DEFENCE_AREA");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetGetDefenceArea(int arg0, int result) {
		Log.e(TAG, "ACK_vRetGetDefenceArea:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.peldato.yoosee.ACK_RET_GET_DEFENCE_AREA");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * result 1 selects the read branch and sends the area list as data on RET_GET_DEFENCE_AREA;
	 * any other value is a set outcome on RET_SET_DEFENCE_AREA with the group and item counts. The
	 * list can go into the intent because ArrayList and int arrays are both Serializable.
	 */
	@Override
	public void vRetDefenceAreaResult(int result, ArrayList<int[]> defencearea,
									  int iDefenceGroupCount, int iDefenceItemCount) {
		Log.e(TAG, "vRetDefenceAreaResult:" + result);
		if (result == 1) {
			Intent intent = new Intent();
			intent.putExtra("result", result);
			intent.setAction("com.peldato.yoosee.RET_GET_DEFENCE_AREA");
			intent.putExtra("data", defencearea);
			MyApp.app.sendBroadcast(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", result);
			intent.setAction("com.peldato.yoosee.RET_SET_DEFENCE_AREA");
			intent.putExtra("group", iDefenceGroupCount);
			intent.putExtra("item", iDefenceItemCount);
			MyApp.app.sendBroadcast(intent);
		}
	}

	/**
	 * Handles the status of a remote defence change. 9997 asks the device for its settings again,
	 * but only when FList knows the id; 9998, 9999 and 9996 store defence states 4, 3 and 5, as
	 * ACK_vRetGetDefenceStates does. Only 9998 and 9999 also broadcast; 9996 updates FList without
	 * a broadcast, and any other code does nothing.
	 */
	@Override
	public void ACK_vRetSetRemoteDefence(String id, int nodeID, int result) {
		Log.e(TAG, "ACK_vRetSetRemoteDefence:" + result);
		Log.e("remote_defence", "ACK_vRetSetRemoteDefence--contactId=" + id
				+ "---result=" + result);
		if (result == 9997) {
			Contact c = FList.getInstance().isContact(id);
			if (c != null) {
				// The request reuses the contactId, stored password and device IP of the FList
				// contact.
				P2PHandler.getInstance().getNpcSettings(c.contactId,
						c.getPassword(), c.getDeviceIp());
			}

		} else if (result == 9998) {
			FList.getInstance().setDefenceState(id, 4);
			Intent intent = new Intent();
			intent.putExtra("state", 4);
			intent.putExtra("contactId", id);
			intent.setAction("com.peldato.yoosee.RET_GET_REMOTE_DEFENCE");
			MyApp.app.sendBroadcast(intent);
		} else if (result == 9999) {
			FList.getInstance().setDefenceState(id, 3);
			Intent intent = new Intent();
			intent.putExtra("state", 3);
			intent.putExtra("contactId", id);
			intent.setAction("com.peldato.yoosee.RET_GET_REMOTE_DEFENCE");
			MyApp.app.sendBroadcast(intent);
		} else if (result == 9996) {
			FList.getInstance().setDefenceState(id, 5);
		}
	}

	/**
	 * Shares the RET_SET_REMOTE_RECORD action with vRetSetRemoteRecordResult, but this ack puts
	 * its code under result while that method uses state, so a receiver of that action finds the
	 * ack under result and the final reply under state.
	 */
	@Override
	public void ACK_vRetSetRemoteRecord(int arg0, int arg1) {
		Log.e(TAG, "ACK_vRetSetRemoteRecord:" + arg1);
		Intent intent = new Intent();
		intent.putExtra("result", arg1);
		intent.setAction("com.peldato.yoosee.RET_SET_REMOTE_RECORD");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * FList keeps only two values here: nodeID 1 stores state 1 and anything else stores 0. The
	 * broadcast, though, carries the raw nodeID. Example: nodeID 2 leaves FList at 0 but
	 * broadcasts state 2.
	 */
	@Override
	public void vRetGetRemoteDefenceResult(String id, int nodeID) {
		Log.e(TAG, "vRetGetRemoteDefenceResult:" + nodeID);

		if (nodeID == 1) {
			FList.getInstance().setDefenceState(id, 1);
		} else {
			FList.getInstance().setDefenceState(id, 0);
		}

		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_REMOTE_DEFENCE");
		intent.putExtra("state", nodeID);
		intent.putExtra("contactId", id);
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * Only nodeID is forwarded, as state; arg appears in the log and nowhere else.
	 */
	@Override
	public void vRetGetRemoteRecordResult(int arg, int nodeID) {
		Log.e(TAG, "vRetGetRemoteRecordResult:" + arg + "--i1" + nodeID);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_REMOTE_RECORD");
		intent.putExtra("state", nodeID);
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * Forwards the final set outcome with the device id and leaves FList untouched, unlike the
	 * read path in vRetGetRemoteDefenceResult.
	 */
	@Override
	public void vRetSetRemoteDefenceResult(String id, int state) {
		Log.e(TAG, "vRetSetRemoteDefenceResult:" + state);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_SET_REMOTE_DEFENCE");
		intent.putExtra("state", state);
		intent.putExtra("contactId", id);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void vRetSetRemoteRecordResult(int state) {
		Log.e(TAG, "vRetSetRemoteRecordResult:" + state);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_SET_REMOTE_RECORD");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * Ack for setting the first password, with the code under result; arg0 is dropped.
	 */
	@Override
	public void ACK_vRetSetInitPassword(int arg0, int result) {

		Log.e(TAG, "ACK_vRetSetInitPassword:" + result);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_RET_SET_INIT_PASSWORD");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * The final reply to setting the first password, on its own RET_ action.
	 */
	@Override
	public void vRetSetInitPasswordResult(int result) {
		Log.e(TAG, "vRetSetInitPasswordResult******:" + result);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_SET_INIT_PASSWORD");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * Ack for the version read; arg0 and arg2 are dropped and only result goes out.
	 */
	@Override
	public void ACK_vRetGetDeviceVersion(int arg0, int result, int arg2) {
		Log.e(TAG, "ACK_vRetGetDeviceVersion:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.peldato.yoosee.ACK_RET_GET_DEVICE_INFO");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * Sends the firmware version string and the three numeric component versions as separate
	 * extras; arg5 is not forwarded.
	 */
	@Override
	public void vRetGetDeviceVersion(int result, String cur_version, int iUbootVersion,
									 int iKernelVersion, int iRootfsVersion, int arg5) {
		Log.e(TAG, "vRetGetDeviceVersion:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("cur_version", cur_version);
		intent.putExtra("iUbootVersion", iUbootVersion);
		intent.putExtra("iKernelVersion", iKernelVersion);
		intent.putExtra("iRootfsVersion", iRootfsVersion);
		intent.setAction("com.peldato.yoosee.RET_GET_DEVICE_INFO");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetCheckDeviceUpdate(int arg0, int result) {
		Log.e(TAG, "ACK_vRetCheckDeviceUpdate:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.peldato.yoosee.ACK_RET_CHECK_DEVICE_UPDATE");
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * Besides broadcasting the check result and both version strings, it stores them in FList
	 * through setUpdate, keyed by contactId, so the values remain in FList after the broadcast is
	 * gone.
	 */
	@Override
	public void vRetCheckDeviceUpdate(String contactId, int result, String cur_version,
									  String upg_version) {
		Log.e("vRetCheckDeviceUpdate", "vRetCheckDeviceUpdate:" + result + "cur_version-->"
				+ cur_version + "upg_version-->" + upg_version);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("cur_version", cur_version);
		intent.putExtra("upg_version", upg_version);
		intent.putExtra("contactId", contactId);
		intent.setAction("com.peldato.yoosee.RET_CHECK_DEVICE_UPDATE");
		MyApp.app.sendBroadcast(intent);
		FList.getInstance().setUpdate(contactId, result, cur_version,
				upg_version);
	}

	@Override
	public void ACK_vRetDoDeviceUpdate(int arg0, int result) {
		Log.e(TAG, "ACK_vRetDoDeviceUpdate:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.peldato.yoosee.ACK_RET_DO_DEVICE_UPDATE");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * Sends result and value together with the device id, so receivers can match the progress
	 * report to its device.
	 */
	@Override
	public void vRetDoDeviceUpdate(String contactId, int result, int value) {
		Log.e(TAG, "vRetDoDeviceUpdate:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.putExtra("value", value);
		intent.putExtra("contactId", contactId);
		intent.setAction("com.peldato.yoosee.RET_DO_DEVICE_UPDATE");
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void ACK_vRetCancelDeviceUpdate(int arg0, int result) {
		Log.e(TAG, "ACK_vRetCancelDeviceUpdate:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.peldato.yoosee.ACK_RET_CANCEL_DEVICE_UPDATE");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * Posts under RET_CHECK_DEVICE_UPDATE, the same action vRetCheckDeviceUpdate uses, but with
	 * only result set; receivers of that action get no version strings or contactId from this
	 * path.
	 */
	@Override
	public void vRetCancelDeviceUpdate(int result) {
		Log.e(TAG, "vRetCancelDeviceUpdate:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.peldato.yoosee.RET_CHECK_DEVICE_UPDATE");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetGetRecordFileList(int arg0, int result) {
		Log.e(TAG, "ACK_vRetGetRecordFileList:" + result);
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.peldato.yoosee.ACK_RET_GET_PLAYBACK_FILES");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * recordList and option1 go out; option0 is not forwarded, and the list passes through as
	 * received.
	 */
	@Override
	public void vRetGetRecordFiles(String[] recordList, byte option0,
								   byte option1) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_PLAYBACK_FILES");
		intent.putExtra("recordList", recordList);
		intent.putExtra("option1", option1);
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * Refreshes online status and type in FList for the first totalCount ids, then calls
	 * FList.getDefenceState and sort, so FList is updated and sorted before the broadcast is sent.
	 * strContact, received_time and type must each hold at least totalCount entries, or the
	 * indexing throws.
	 */
	@Override
	public void vRetGetFriendStatus(int totalCount, String[] strContact,
									int[] received_time, int[] type, boolean ifResend) {
		Log.e(TAG, "vRetGetFriendStatus:" + totalCount);
		FList fList = FList.getInstance();
		for (int i = 0; i < totalCount; i++) {
			fList.setState(strContact[i],(int) received_time[i]);
			// Ids whose first character is '0' are typed 3 whatever the device reported; the
			// length check keeps charAt from throwing on an empty id. Other ids take the reported
			// type only when their status is 1 and otherwise keep their previous type. Example: id
			// "0123" gets type 3; id "456" with status 0 keeps its old type.
			if (strContact[i].length() > 0 && strContact[i].charAt(0) == '0') {
				fList.setType(strContact[i], 3);
			} else {
				if (received_time[i] == 1) {
					fList.setType(strContact[i], (int) type[i]);
				}
			}
		}

		FList.getInstance().getDefenceState();
		FList.getInstance().sort();
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.GET_FRIENDS_STATE");
		intent.putExtra("contactIDs", strContact);
		intent.putExtra("status", received_time);
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * msgFlag is turned into a string before it goes out, while result stays an int.
	 */
	@Override
	public void ACK_vRetMessage(int msgFlag, int result) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RECEIVE_MSG");
		intent.putExtra("msgFlag", msgFlag + "");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * Drops messages from ids that FList does not know. Otherwise it stores the text with flag -1
	 * and state 4, from contactId to NpcCommon.mThreeNum, bumps the contact's in-memory
	 * messageCount, broadcasts a refresh and plays the message sound.
	 */
	@Override
	public void vRetMessage(String contactId, String msg) {
		Contact c = FList.getInstance().isContact(contactId);
		if (c == null) {
			return;
		}
		Message m = new Message();
		m.activeUser = NpcCommon.mThreeNum;
		m.fromId = contactId;
		m.toId = NpcCommon.mThreeNum;
		m.msg = msg;
		// The time stored is the phone's clock in milliseconds, as a string, not a time supplied
		// by the device.
		m.msgTime = System.currentTimeMillis() + "";
		m.msgFlag = -1 + "";
		m.msgState = 4 + "";
		c.messageCount++;
		// The insert comes before the refresh broadcast, so a receiver that reloads from the
		// database already finds the new row.
		DataManager.insertMessage(MyApp.app, m);

		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.refresh.contants");
		MyApp.app.sendBroadcast(intent);
		MusicManger.getInstance().playMsgMusic();

	}

	/**
	 * Stores the text as a system message of type 2 and state 0 for NpcCommon.mThreeNum, then
	 * sends two broadcasts, a REFRESH under the com.landalia prefix and RECEIVE_SYS_MSG; the
	 * intent variable is reused for the second.
	 */
	@Override
	public void vRetSysMessage(String arg0) {
		SysMessage m = new SysMessage();
		m.activeUser = NpcCommon.mThreeNum;
		m.msg = arg0;
		m.msg_time = System.currentTimeMillis() + "";
		m.msgState = 0;
		m.msgType = 2;
		DataManager.insertSysMessage(MyApp.app, m);
		Intent intent = new Intent();
		intent.setAction("com.landalia.REFRESH");
		MyApp.app.sendBroadcast(intent);

		intent = new Intent();
		intent.setAction("com.peldato.yoosee.RECEIVE_SYS_MSG");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * Handles raw custom command bytes from device nodeId, decoded with the platform default
	 * charset. "anerfa:disconnect" sends RET_CUSTOM_CMD_DISCONNECT and returns; text starting with
	 * "anerfa:call" is logged as alarm type 13 and then shown or forwarded. The
	 * USER_DEFINDE_MESSAGE broadcast at the end is skipped only by the disconnect return and the
	 * cooldown return.
	 */
	@Override
	public void vRetCustomCmd(int nodeId, int arg1, byte[] data) {
		String alarm_msg = new String(data);

		try {
			String srcID = String.valueOf(nodeId);
			// substring(0, 11) throws on text shorter than 11 characters; the catch below swallows
			// that, so short payloads skip both checks and reach only the final broadcast.
			// Example: "ab" throws here, while "anerfa:call" is exactly 11 characters and yields
			// itself.
			String msg = alarm_msg.substring(0, 11);
			// A full-string match, so any trailing byte after the word makes the payload fall
			// through to the call check and then the final broadcast.
			if (alarm_msg.equals("anerfa:disconnect")) {
				Intent i = new Intent();
				i.setAction("com.peldato.yoosee.RET_CUSTOM_CMD_DISCONNECT");
				i.putExtra("contactId", srcID);
				MyApp.app.sendBroadcast(i);
				return;
			}

			// A prefix match on the first 11 characters only, so "anerfa:call123" also counts as a
			// call.
			if (msg.equals("anerfa:call")) {
				AlarmRecord ar = new AlarmRecord();
				ar.alarmTime = System.currentTimeMillis() + "";
				ar.deviceId = srcID;
				ar.alarmType = 13;
				ar.activeUser = NpcCommon.mThreeNum;
				ar.group = -1;
				ar.item = -1;
				// The record is written before the cooldown check below, so alarms that are
				// suppressed on screen still show up in the alarm history.
				DataManager.insertAlarmRecord(P2PConnect.mContext, ar);
				Intent i = new Intent();
				i.setAction("com.peldato.yoosee.REFRESH_ALARM_RECORD");
				P2PConnect.mContext.sendBroadcast(i);
				// Cooldown: returns when fewer than interval seconds have passed since the stored
				// ignore time. Example: interval 10 gives 10000 ms; an ignore time set 4000 ms ago
				// gives 4000 < 10000, so no screen opens and the final broadcast is skipped.
				if (System.currentTimeMillis()
						- SharedPreferencesManager.getInstance()
						.getIgnoreAlarmTime(MyApp.app) < 1000
						* SharedPreferencesManager.getInstance()
						.getAlarmTimeInterval(MyApp.app)) {
					return;
				}

				// No monitor screen is open, so the alarm activity starts directly;
				// FLAG_ACTIVITY_NEW_TASK is needed whenever the context used is not an Activity,
				// or Android refuses the start.
				if (MonitorDeviceID.equals("")) {
					Intent bintent = new Intent();
					bintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					bintent.setClass(P2PConnect.mContext, AlarmWithPictrueActivity.class);
					bintent.putExtra("alarm_id", nodeId);
					bintent.putExtra("alarm_type", 13);
					bintent.putExtra("isSupport", false);
					bintent.putExtra("group", 0);
					bintent.putExtra("item", 0);
					bintent.putExtra("isSupportDelete", false);
					bintent.putExtra("time", System.currentTimeMillis() + "");
					bintent.putExtra("imageCounts", 0);
					bintent.putExtra("picture", "");
					bintent.putExtra("hasPictrue", false);
					bintent.putExtra("alarmTime", System.currentTimeMillis()
							+ "");
					bintent.putExtra("sensorName", "");
					// The extras mark the alarm as having no picture, no images and no sensor
					// name, with mainType 5, while toAlarm sends mainType 7 and alarm type 999.
					bintent.putExtra("mainType", 5);
					bintent.putExtra("subType", 0);
					P2PConnect.mContext.startActivity(bintent);

				} else {
					// The screen is already watching the alarming device, so the event is only
					// logged: no activity and no broadcast.
					if (MonitorDeviceID.equals(srcID)) {
						Log.i("dxsalarmmessage", "正在监控此设备" + srcID + "MonitorDeviceID-->" + MonitorDeviceID);

					} else {
						// A different device is being watched, so that screen is told through
						// MONITOR_NEWDEVICEALARMING with CustomCmdDoorAlarm true and alarm_type
						// 13.
						Log.i("dxsalarmmessage", "正在监控但不是此设备" + srcID + "MonitorDeviceID-->" + MonitorDeviceID);
						Intent intent = new Intent();
						intent.setAction("com.peldato.yoosee.MONITOR_NEWDEVICEALARMING");
						intent.putExtra("messagetype", 2);
						intent.putExtra("contactId", srcID);
						intent.putExtra("CustomCmdDoorAlarm", true);
						intent.putExtra("alarm_type", 13);
						MyApp.app.sendBroadcast(intent);
					}
				}

			}
		} catch (Exception e) {

		}

		// Every payload that did not return early above, recognised or not, is passed on raw
		// together with its source node id.
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.USER_DEFINDE_MESSAGE");
		intent.putExtra("fromwhichdevice", nodeId);
		intent.putExtra("Data", data);
		MyApp.app.sendBroadcast(intent);

	}



	/**
	 * Only logs arg1; nothing is broadcast for this ack.
	 */
	@Override
	public void ACK_vRetCustomCmd(int arg0, int arg1) {

		Log.e("my", arg1 + "");
	}

	/**
	 * A public helper rather than an ISetting callback; it takes the same MonitorDeviceID decision
	 * as the call branch of vRetCustomCmd, but sends alarm_type 999, mainType 7 and the text under
	 * customMsg. It has no cooldown check and writes no alarm record, and it starts the activity
	 * from MyApp.app instead of P2PConnect.mContext.
	 */
	public void toAlarm(int nodeId, String alarm_msg) {

		if (MonitorDeviceID.equals("")) {
			Intent bintent = new Intent();
			bintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			bintent.setClass(P2PConnect.mContext, AlarmWithPictrueActivity.class);
			bintent.putExtra("alarm_id", nodeId);
			bintent.putExtra("alarm_type", 999);
			bintent.putExtra("isSupport", false);
			bintent.putExtra("group", 0);
			bintent.putExtra("item", 0);
			bintent.putExtra("isSupportDelete", false);
			bintent.putExtra("time", System.currentTimeMillis() + "");
			bintent.putExtra("imageCounts", 0);
			bintent.putExtra("picture", "");
			bintent.putExtra("hasPictrue", false);
			bintent.putExtra("alarmTime", System.currentTimeMillis() + "");
			bintent.putExtra("sensorName", "");
			bintent.putExtra("mainType", 7);
			bintent.putExtra("subType", 0);
			bintent.putExtra("customMsg", alarm_msg);
			MyApp.app.startActivity(bintent);

		} else {

			// A monitor screen is open: it receives the alarm as a broadcast even when it shows
			// this same device, since no id comparison is made here.
			Intent intent = new Intent();
			intent.setAction("com.peldato.yoosee.MONITOR_NEWDEVICEALARMING");
			intent.putExtra("messagetype", 2);
			intent.putExtra("contactId", String.valueOf(nodeId));
			intent.putExtra("CustomCmdDoorAlarm", true);
			intent.putExtra("customMsg", alarm_msg);
			intent.putExtra("alarm_type", 999);
			MyApp.app.sendBroadcast(intent);
		}

	}

	/**
	 * arg0 is not forwarded; the broadcast carries no extras at all.
	 */
	@Override
	public void vRetDeviceNotSupport(String arg0) {
		Intent intent2 = new Intent();
		intent2.setAction("com.peldato.yoosee.RET_DEVICE_NOT_SUPPORT");
		MyApp.app.sendBroadcast(intent2);

	}

	/**
	 * state goes out under result; type is dropped.
	 */
	@Override
	public void ACK_vRetSetImageReverse(int type, int state) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_VRET_SET_IMAGEREVERSE");
		intent.putExtra("result", state);
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * The image reverse reading is sent under type.
	 */
	@Override
	public void vRetGetImageReverseResult(int result) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_IMAGE_REVERSE");
		intent.putExtra("type", result);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void ACK_vRetSetInfraredSwitch(int type, int state) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_RET_SET_INFRARED_SWITCH");
		intent.putExtra("result", state);
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * Only state goes out; i1 appears in the log and nowhere else.
	 */
	@Override
	public void vRetGetInfraredSwitch(int state, int i1) {

		Log.e(TAG, "vRetGetInfraredSwitch:state=" + state + "--i1=" + i1);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_INFRARED_SWITCH");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * The ack code goes out under state rather than result.
	 */
	@Override
	public void ACK_vRetSetWiredAlarmInput(int contanctID, int state) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_RET_GET_WIRED_ALARM_INPUT");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void ACK_vRetSetWiredAlarmOut(int contanctID, int state) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_RET_GET_WIRED_ALARM_OUT");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void ACK_vRetSetAutomaticUpgrade(int contanctID, int state) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_RET_GET_AUTOMATIC_UPGRADE");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void vRetGetWiredAlarmInput(int state) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_WIRED_ALARM_INPUT");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void vRetGetWiredAlarmOut(int state) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_WIRED_ALARM_OUT");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void vRetGetAutomaticUpgrade(int state) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_AUTOMATIC_UPGRAD");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void ACK_VRetSetVisitorDevicePassword(int value, int state) {
		Log.i("dxssetting", "state-->" + state);
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_RET_SET_VISITOR_DEVICE_PASSWORD");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void vRetSetVisitorDevicePassword(int state) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_SET_VISITOR_DEVICE_PASSWORD");
		intent.putExtra("result", state);
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * The ack code is put under state, not result, unlike most acks in this class.
	 */
	@Override
	public void ACK_vRetSetTimeZone(int nodeId, int result) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_RET_SET_TIME_ZONE");
		intent.putExtra("state", result);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void vRetGetTimeZone(int state) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_TIME_ZONE");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * reive_capacity is sent as remain_capacity; VRetGetUsb uses the same extra keys, so one
	 * parser can read both broadcasts.
	 */
	@Override
	public void vRetGetSdCard(int total_capacity, int reive_capacity, int SDcardID,
							  int state) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_SD_CARD_CAPACITY");
		intent.putExtra("total_capacity", total_capacity);
		intent.putExtra("remain_capacity", reive_capacity);
		intent.putExtra("SDcardID", SDcardID);
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);
		Log.e("sdid", SDcardID + "");
	}

	@Override
	public void ACK_vRetGetSDCard(int nodeID, int result) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_GET_SD_CARD_CAPACITY");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void ACK_vRetSdFormat(int nodeID, int result) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_GET_SD_CARD_FORMAT");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void vRetSdFormat(int state) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_SD_CARD_FORMAT");
		intent.putExtra("result", state);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void VRetGetUsb(int total_capacity, int reive_capacity, int SDcardID,
						   int state) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_USB_CAPACITY");
		intent.putExtra("total_capacity", total_capacity);
		intent.putExtra("remain_capacity", reive_capacity);
		intent.putExtra("SDcardID", SDcardID);
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * Ack for a GPIO change; ACK_vRetSetGPIO1_0 below uses its own action, so receivers can tell
	 * the two acks apart.
	 */
	@Override
	public void ACK_vRetSetGPIO(int arg0, int result) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_RET_SET_GPIO");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetGPIO1_0(int arg0, int result) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_RET_SET_GPIO1_0");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * Final reply to a GPIO change with the code under result; the String overload of vRetSetGPIO
	 * further down does nothing.
	 */
	@Override
	public void vRetSetGPIO(int result) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_SET_GPIO");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void vRetGetAudioDeviceType(int type) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_AUDIO_DEVICE_TYPE");
		intent.putExtra("type", type);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetPreRecord(int arg0, int state) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_RET_SET_PRE_RECORD");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void vRetGetPreRecord(int state) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_PRE_RECORD");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetPreRecord(int result) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_SET_PRE_RECORD");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void ACK_vRetGetSensorSwitchs(int arg0, int result) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_RET_GET_SENSOR_SWITCH");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void ACK_vRetSetSensorSwitchs(int arg0, int result) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_RET_SET_SENSOR_SWITCH");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * sensorswitchs goes out as a Serializable data extra, as the defence area list does in
	 * vRetDefenceAreaResult.
	 */
	@Override
	public void vRetGetSensorSwitchs(int result, ArrayList<int[]> sensorswitchs) {

		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_SENSOR_SWITCH");
		intent.putExtra("result", result);
		intent.putExtra("data", sensorswitchs);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetSensorSwitchs(int result) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_SET_SENSOR_SWITCH");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * The lamp state goes under result and the device id under deviceId, the same keys
	 * vRecvGetLAMPStatus uses.
	 */
	@Override
	public void vRecvSetLAMPStatus(String contactId, int states) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.SET_LAMP_STATUS");
		intent.putExtra("result", states);
		intent.putExtra("deviceId", contactId);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vACK_RecvSetLAMPStatus(int nodeID, int result) {
		Intent i = new Intent();
		i.setAction("com.peldato.yoosee.ACK_SET_LAMP_STATUS");
		i.putExtra("result", result);
		MyApp.app.sendBroadcast(i);
	}

	@Override
	public void vRecvGetLAMPStatus(String contactID, int result) {
		Intent i = new Intent();
		i.setAction("com.peldato.yoosee.GET_LAMP_STATUS");
		i.putExtra("result", result);
		i.putExtra("deviceId", contactID);
		MyApp.app.sendBroadcast(i);

	}

	/**
	 * Bit 0 of nodeID selects the read branch, as in vRetAlarmEmailResult; a clear bit sends only
	 * nodeID as the set outcome. The read branch takes the contact id from SMTPMsgs[5], so the
	 * array needs at least six entries, and widens encrypt and support to int. Example: encrypt
	 * (byte)1 becomes 1, while (byte)0xFF would sign-extend to -1.
	 */
	@Override
	public void vRetAlarmEmailResultWithSMTP(int nodeID, String recever_email,
											 int smtpPort, byte encrypt, final String[] SMTPMsgs, byte support) {

		if ((nodeID & 0x01) == 1) {
			Intent intent = new Intent();
			intent.setAction("com.peldato.yoosee.RET_GET_ALARM_EMAIL_WITHSMTP");
			intent.putExtra("contectid", SMTPMsgs[5]);
			intent.putExtra("result", nodeID);
			intent.putExtra("email", recever_email);
			intent.putExtra("smtpport", smtpPort);
			intent.putExtra("SmptMessage", SMTPMsgs);
			intent.putExtra("encrypt", (int) encrypt);
			intent.putExtra("isSupport", (int) support);
			MyApp.app.sendBroadcast(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", nodeID);
			intent.setAction("com.peldato.yoosee.RET_SET_ALARM_EMAIL");
			MyApp.app.sendBroadcast(intent);
		}
	}

	/**
	 * Byte 2 of motorPos picks one of the five PRESETMOTOROS actions in the order listed, for
	 * values 0 to 4; any other value leaves the intent with no action, yet it is still broadcast.
	 * The whole array goes under result, and it must hold at least three bytes.
	 * vRetDefenceAreaName also sends RET_GET_IS_PRESETMOTOROS, marked with isNew.
	 */
	@Override
	public void vRetPresetMotorPos(byte[] motorPos) {
		Log.e("dxsprepoint", Arrays.toString(motorPos));
		Intent intent = new Intent();
		if (motorPos[2] == 0) {
			intent.setAction("com.peldato.yoosee.RET_TOSEE_PRESETMOTOROS");
		} else if (motorPos[2] == 1) {
			intent.setAction("com.peldato.yoosee.RET_SET_PRESETMOTOROS");
		} else if (motorPos[2] == 2) {
			intent.setAction("com.peldato.yoosee.RET_GET_PRESETMOTOROS");
		} else if (motorPos[2] == 3) {
			intent.setAction("com.peldato.yoosee.RET_DELETE_PRESETMOTOROS");
		} else if (motorPos[2] == 4) {
			intent.setAction("com.peldato.yoosee.RET_GET_IS_PRESETMOTOROS");
		}

		intent.putExtra("result", motorPos);
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * Passes the motor position bytes through unread under result.
	 */
	@Override
	public void vRetAlarmPresetMotorPos(byte[] motorPos) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.P2P_SET_ALARM_PRESET_MOTOR_POS");
		intent.putExtra("result", motorPos);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetNPCVistorPwd(int visitorPWD) {
		Intent intent = new Intent();
		intent.putExtra("visitorpwd", visitorPWD);
		intent.setAction("com.peldato.yoosee.RET_GET_VISTOR_PASSWORD");
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * type goes out as deleteResult and iDelResult as resultType, so receivers must read the keys
	 * in that pairing.
	 */
	@Override
	public void vRetDeleteDeviceAlarmID(String contactId, int type, int iDelResult) {
		Intent intent = new Intent();
		intent.putExtra("deviceId", contactId);
		intent.putExtra("deleteResult", type);
		intent.putExtra("resultType", iDelResult);
		intent.setAction("com.peldato.yoosee.DELETE_BINDALARM_ID");
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * result 1 sends the language count, current index and list on RET_GET_LANGUEGE; any other
	 * value is a set outcome on RET_SET_LANGUEGE with only the code.
	 */
	@Override
	public void vRetDeviceLanguege(int result, int iTotalCount,
								   int iCurrentNo, int[] payload) {
		if (result == 1) {
			Intent intent = new Intent();
			intent.putExtra("languegecount", iTotalCount);
			intent.putExtra("curlanguege", iCurrentNo);
			intent.putExtra("langueges", payload);
			intent.setAction("com.peldato.yoosee.RET_GET_LANGUEGE");
			MyApp.app.sendBroadcast(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", result);
			intent.setAction("com.peldato.yoosee.RET_SET_LANGUEGE");
			MyApp.app.sendBroadcast(intent);
		}
	}

	/**
	 * Logs the same value under two tags before forwarding type as result with the device id.
	 */
	@Override
	public void vRetFocusZoom(String deviceId, int type) {
		Log.e(TAG, "vRetFocusZoom:" + type);
		Log.e("vRetFocusZoom", "vRetFocusZoom:" + type);
		Intent intent = new Intent();
		intent.putExtra("result", type);
		intent.putExtra("deviceId", deviceId);
		intent.setAction("com.peldato.yoosee.RET_GET_FOCUS_ZOOM");
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * contactId is an int here and goes under deviceId as an int, while other callbacks put a
	 * String under deviceId.
	 */
	@Override
	public void vRetGetAllarmImage(int contactId, String filename, int errorCode) {
		Intent intent = new Intent();
		intent.putExtra("deviceId", contactId);
		intent.putExtra("filename", filename);
		intent.putExtra("errorCode", errorCode);
		intent.setAction("com.peldato.yoosee.RET_GET_ALLARMIMAGE");
		MyApp.app.sendBroadcast(intent);
	}

	// 鱼眼
	@Override
	public void vRetFishEyeData(int nodeID, byte[] data, int len) {

		// Byte 1 of data picks the action below and byte 2 goes out as boption, so data must hold
		// at least three bytes. Codes not listed, such as 3 or 38, leave the intent without an
		// action, yet it is still broadcast with its extras.
		Intent intent = new Intent();
		intent.putExtra("iSrcID", nodeID);
		intent.putExtra("boption", data[2]);
		intent.putExtra("data", data);
		Log.e("vRetFishEyeData", "iSrcID-->" + nodeID + "--data-->" + Arrays.toString(data));
		// data[1] is a signed byte, so a code of 128 or more arrives negative and lands in
		// default; every listed code is below 128.
		switch (data[1]) {
		case 2: {
			intent.setAction("com.peldato.yoosee.RET_SET_IPC_WORKMODE");
			break;
		}
		case 4: {
			intent.setAction("com.peldato.yoosee.RET_SET_SENSER_WORKMODE");
			break;
		}
		case 6: {
			intent.setAction("com.peldato.yoosee.RET_SET_SCHEDULE_WORKMODE");
			break;
		}
		case 8: {
			intent.setAction("com.peldato.yoosee.RET_DELETE_SCHEDULE");
			break;
		}
		case 10: {
			intent.setAction("com.peldato.yoosee.RET_GET_CURRENT_WORKMODE");
			break;
		}
		case 12: {
			intent.setAction("com.peldato.yoosee.RET_GET_SENSOR_WORKMODE");
			break;
		}
		case 14: {
			intent.setAction("com.peldato.yoosee.RET_GET_SCHEDULE_WORKMODE");
			break;
		}
		case 16: {
			intent.setAction("com.peldato.yoosee.RET_SET_ALLSENSER_SWITCH");
			break;
		}
		case 18: {
			intent.setAction("com.peldato.yoosee.RET_GET_ALLSENSER_SWITCH");
			break;
		}
		case 20: {
			intent.setAction("com.peldato.yoosee.RET_SET_LOWVOL_TIMEINTERVAL");
			break;
		}
		case 22: {
			intent.setAction("com.peldato.yoosee.RET_GET_LOWVOL_TIMEINTERVAL");
			break;
		}
		case 24: {
			intent.setAction("com.peldato.yoosee.RET_DELETE_ONE_CONTROLER");
			break;
		}
		case 26: {
			intent.setAction("com.peldato.yoosee.RET_DELETE_ONE_SENSOR");
			break;
		}
		case 28: {
			intent.setAction("com.peldato.yoosee.RET_CHANGE_CONTROLER_NAME");
			break;
		}
		case 30: {
			intent.setAction("com.peldato.yoosee.RET_CHANGE_SENSOR_NAME");
			break;
		}
		case 32: {
			intent.setAction("com.peldato.yoosee.RET_INTO_LEARN_STATE");
			break;
		}
		case 34: {
			intent.setAction("com.peldato.yoosee.RET_TURN_SENSOR");
			break;
		}
		case 36: {
			intent.setAction("com.peldato.yoosee.RET_SHARE_TO_MEMBER");
			break;
		}
		case 37: {
			intent.setAction("com.peldato.yoosee.RET_GOT_SHARE");
			break;
		}
		case 39: {
			intent.setAction("com.peldato.yoosee.RET_DEV_RECV_MEMBER_FEEDBACK");
			break;
		}
		case 41: {
			intent.setAction("com.peldato.yoosee.RET_ADMIN_DELETE_ONE_MEMBER");
			break;
		}
		case 43: {
			intent.setAction("com.peldato.yoosee.RET_DELETE_DEV");
			break;
		}
		case 45: {
			intent.setAction("com.peldato.yoosee.RET_GET_MEMBER_LIST");
			break;
		}
		case 47: {
			intent.setAction("com.peldato.yoosee.RET_SET_ONE_SPECIAL_ALARM");
			break;
		}
		case 49: {
			intent.setAction("com.peldato.yoosee.RET_GET_ALL_SPECIAL_ALARM");
			break;
		}
		case 51: {
			intent.setAction("com.peldato.yoosee.RET_GET_LAMPSTATE");
			break;
		}
		case 53: {
			intent.setAction("com.peldato.yoosee.RET_KEEP_CLIENT");
			break;
		}
		case 61: {
			intent.setAction("com.peldato.yoosee.SET_LED_LIGHT");
			break;
		}
		case 63: {
			intent.setAction("com.peldato.yoosee.RET_LED_LIGHT");
			break;
		}
		case 65: {
			intent.setAction("com.peldato.yoosee.RET_SET_SENSOR_PREPOINT");
			break;
		}
		// Unknown codes fall through to the broadcast below without an action set.
		default:
			break;
		}

		MyApp.app.sendBroadcast(intent);


	}

	/**
	 * The ack code goes under state; the log line follows the broadcast.
	 */
	@Override
	public void ACK_VRetGetNvrIpcList(int arg0, int arg1) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_GET_NVR_IPC_LIST");
		intent.putExtra("state", arg1);
		MyApp.app.sendBroadcast(intent);
		Log.e("ACK_VRetGetNvrIpcList", "state=" + arg1);
	}

	/**
	 * nvrIpcNum goes out as number beside the id list, with no check against the array length.
	 */
	@Override
	public void vRetGetNvrIpcList(String contactId, String[] nvrIpcList,
								  int nvrIpcNum) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GET_NVR_IPC_LIST");
		intent.putExtra("contactId", contactId);
		intent.putExtra("data", nvrIpcList);
		intent.putExtra("number", nvrIpcNum);
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * The device id is put under id here, not deviceId; vRetAPModeSurpport uses the same keys.
	 */
	@Override
	public void vRetSetWifiMode(String deviceId, int state) {
		Intent intent = new Intent();
		intent.putExtra("id", deviceId);
		intent.putExtra("result", state);
		intent.setAction("com.peldato.yoosee.RET_SET_AP_MODE");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetAPModeSurpport(String deviceId, int state) {
		Intent intent = new Intent();
		intent.putExtra("id", deviceId);
		intent.putExtra("result", state);
		intent.setAction("com.peldato.yoosee.RET_AP_MODESURPPORT");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * Only records the sub-type in FList; type is dropped and nothing is broadcast.
	 */
	@Override
	public void vRetDeviceType(String id, int type, int sub) {
		FList.getInstance().setSubType(id, sub);
	}

	@Override
	public void ACK_VRetGetNvrInfo(String contactId, int type, int state) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_GET_NVRINFO");
		intent.putExtra("state", state);
		intent.putExtra("deviceId", contactId);
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * enType goes out as iSrcID and data[1] as boption, so data needs at least two bytes.
	 */
	@Override
	public void vRetNVRInfo(int enType, byte[] data, int len) {
		Intent intent = new Intent();
		intent.putExtra("iSrcID", enType);
		intent.putExtra("boption", data[1]);
		intent.putExtra("data", data);
		intent.setAction("com.peldato.yoosee.RET_GET_NVRINFO");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetGetFocusZoom(String deviceId, int type, int value) {
		Intent intent = new Intent();
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("result", type);
		intent.putExtra("value", value);
		intent.setAction("com.peldato.yoosee.RET_GET_FOCUS_ZOOM_POSITION");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetFocusZoom(String deviceId, int type, int value) {
		Intent intent = new Intent();
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("result", type);
		intent.putExtra("value", value);
		intent.setAction("com.peldato.yoosee.RET_SET_FOCUS_ZOOM_POSITION");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * type, not retvalue, becomes state.
	 */
	@Override
	public void ACK_VRetSetKeepClient(String contactid, int retvalue, int type) {
		Intent i = new Intent();
		i.setAction("com.peldato.yoosee.ACK_RET_KEEP_CLIENT");
		i.putExtra("state", type);
		i.putExtra("deviceId", contactid);
		MyApp.app.sendBroadcast(i);
	}

	@Override
	public void vRetGetAutoSnapshotSwitch(int iValue) {
		Intent intent = new Intent();
		intent.putExtra("value", iValue);
		intent.setAction("com.peldato.yoosee.RET_GET_AUTO_SNAPSHOT_SWITCH");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetAutoSnapshotSwitch(int iRet) {
		Intent intent = new Intent();
		intent.putExtra("result", iRet);
		intent.setAction("com.peldato.yoosee.RET_SET_AUTO_SNAPSHOT_SWITCH");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * data[1] is copied out as boption so receivers can branch without unpacking data; data needs
	 * at least two bytes.
	 */
	@Override
	public void vRetGetDefenceWorkGroup(String iSrcID, byte[] data) {
		Intent intent = new Intent();
		intent.putExtra("iSrcID", iSrcID);
		intent.putExtra("data", data);
		intent.putExtra("boption", data[1]);
		intent.setAction("com.peldato.yoosee.RET_GET_DEFENCE_WORK_GROUP");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * Same layout as the read callback above, on the SET action.
	 */
	@Override
	public void vRetSetDefenceWorkGroup(String iSrcID, byte[] data) {
		Intent intent = new Intent();
		intent.putExtra("iSrcID", iSrcID);
		intent.putExtra("data", data);
		intent.putExtra("boption", data[1]);
		intent.setAction("com.peldato.yoosee.RET_SET_DEFENCE_WORK_GROUP");
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void vRetFTPConfigInfo(String iSrcID, byte[] data) {
		// data must hold at least two bytes. Byte 1 equal to 0x01 or 0x6b routes to the GET
		// action; anything else routes to SET.
		if (data[1] == 0x01 || data[1] == 0x6b) {
			Intent intent = new Intent();
			intent.putExtra("iSrcID", iSrcID);
			intent.putExtra("data", data);
			intent.setAction("com.peldato.yoosee.RET_GET_FTP_CONFIG_INFO");
			MyApp.app.sendBroadcast(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("iSrcID", iSrcID);
			intent.putExtra("data", data);
			intent.setAction("com.peldato.yoosee.RET_SET_FTP_CONFIG_INFO");
			MyApp.app.sendBroadcast(intent);
		}

	}

	/**
	 * The defence switch reading goes under value; the set reply below puts its code under result.
	 */
	@Override
	public void vRetGetDefenceSwitch(int value) {
		Intent intent = new Intent();
		intent.putExtra("value", value);
		intent.setAction("com.peldato.yoosee.RET_GET_DEFENCE_SWITCH");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetDefenceSwitch(int value) {
		Intent intent = new Intent();
		intent.putExtra("result", value);
		intent.setAction("com.peldato.yoosee.RET_SET_DEFENCE_SWITCH");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * Byte 1 of arg1 picks the action. Code 16 looks at byte 2 as well, and code 17 reuses
	 * RET_GET_IS_PRESETMOTOROS with isNew 1, so receivers can tell it from the same action sent by
	 * vRetPresetMotorPos. Other codes broadcast with no action.
	 */
	@Override
	public void vRetDefenceAreaName(String iSrcID, byte[] arg1) {
		Log.e("wxy", "DefenceAreaName-data:" + Arrays.toString(arg1));
		Intent intent = new Intent();
		intent.putExtra("iSrcID", iSrcID);
		intent.putExtra("data", arg1);
		switch (arg1[1]) {
			case 3:
				intent.setAction("com.peldato.yoosee.RET_GET_DEFENCE_AREA_NAME");
				break;
			case 5:
				intent.setAction("com.peldato.yoosee.RET_SET_DEFENCE_AREA_NAME");
				break;
			case 7:
				intent.setAction("com.peldato.yoosee.RET_SETTING_LIGHT_CONTROL");
				break;
			case 9:
				intent.setAction("com.peldato.yoosee.RET_GET_LIGHT_CONTROL_SETTING");
				break;
			case 16:
				// Example: bytes 1 and 2 equal to 16 and 0 give the SET action, while 16 and 1
				// give GET.
				if (arg1[2] == 0) {
					intent.setAction("com.peldato.yoosee.RET_SET_VIDEO_COLOR_SWITCH");
				} else {
					intent.setAction("com.peldato.yoosee.RET_GET_VIDEO_COLOR_SWITCH");
				}
				break;
			case 17:
				intent.putExtra("isNew", 1);
				intent.setAction("com.peldato.yoosee.RET_GET_IS_PRESETMOTOROS");
				break;
			default:
				break;
		}
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_OpenDoor(int arg0, int state) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_OPEN_DOOR");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * Treats byte 8 of arg1 as the level byte; byte 9 is also read, so arg1 needs at least ten
	 * bytes. Utils.getByteBinnery turns that byte into an int array, and each nonzero entry
	 * becomes true in Level. Level has eight slots, so the loop relies on getByteBinnery returning
	 * no more than eight entries.
	 */
	@Override
	public void vRetGPIOStatus(String arg0, byte[] arg1) {

		boolean[] Level = new boolean[8];// 电平
		byte comm = arg1[1];
		short size = MyUtils.byte2ToShort(arg1, 2);
		int idx = MyUtils.bytes2ToInt(arg1, 4);
		byte data = arg1[8];
		byte select = arg1[9];
		int[] is = Utils.getByteBinnery(data, true);
		Log.i("dxsgpio", Arrays.toString(is));
		for (int i = 0; i < is.length; i++) {
			if (is[i] == 0) {
				Level[i] = false;
			} else {
				Level[i] = true;
			}
		}

		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.GET_GPIO");
		intent.putExtra("Level", Level);
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * The raw status bytes pass through unread under data.
	 */
	@Override
	public void vRecvSetGPIOStatus(String arg0, byte[] data) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.SET_GPIO_STATUS");
		intent.putExtra("data", data);
		MyApp.app.sendBroadcast(intent);

	}



	@Override
	public void ACK_vRetGetFTPInfo(int arg0, int state) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_GET_FTP_INFO");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);

	}

	/**
	 * The reading goes out under result on RET_SETPIRLIGHT.
	 */
	@Override
	public void vRetGetPIRLightControl(int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.peldato.yoosee.RET_SETPIRLIGHT");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetGetPIRLight(int arg0, int state) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_GET_PIRLight");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetPIRLight(int arg0, int state) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_SET_PIRLight");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetFishInfo(String iSrcID, byte[] data) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.RET_GETFISHINFO");
		intent.putExtra("iSrcID", iSrcID);
		intent.putExtra("data", data);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetGetDefenceWorkGroup(int arg0, int state) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_GET_DEFENCE_WORK_GROUP");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_VRetGetPresetPos(int arg0, int state) {
		Intent intent=new Intent();
		intent.setAction("com.peldato.yoosee.ACK_RET_PRESET_POS");
		intent.putExtra("state", state);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void ACK_VRetSetLed(String contactId, int nodeId, int result) {
		Intent intent=new Intent();
		intent.setAction("com.peldato.yoosee.ACK_RET_SET_LIGHT");
		intent.putExtra("contactId", contactId);
		intent.putExtra("state", result);
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void ACK_VRetGetLed(String contactId, int nodeId, int result) {
		Intent intent=new Intent();
		intent.setAction("com.peldato.yoosee.ACK_RET_GET_LIGHT");
		intent.putExtra("contactId", contactId);
		intent.putExtra("state", result);
		MyApp.app.sendBroadcast(intent);

	}

	@Override
	public void vRecvGetPrepointSurpporte(String contactId, int result) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.GET_PREPOINT_SURPPORTE");
		intent.putExtra("result", result);
		intent.putExtra("deviceId", contactId);
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * Ack for a motion sensitivity change, with the code under result; nodeId and contactId are
	 * dropped.
	 */
	@Override
	public void ACK_vRetSetNpcSettingsMotionSens(int nodeId, String contactId, int result) {
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.ACK_vRetSetNpcSettingsMotionSens");
		intent.putExtra("result", result);
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * Bits 16 to 23 of value act as a marker: when all eight are ones, only the low 16 bits are
	 * sent; otherwise the whole value is. Example: 0x00FF0032 gives state 0xFF and sends 0x32,
	 * which is 50, while 0x00010032 sends 65586 unchanged.
	 */
	@Override
	public void vRetGetMotionSensResult(int value) {
		Intent intent = new Intent();
		int state=((value >> 16) & 0xff);
		if(state==0xff){//hs
			intent.putExtra("value", value&0xffff);
			intent.putExtra("deviceType", Constants.DeviceType.DT_HS);
		}else{
			intent.putExtra("value", value);
			intent.putExtra("deviceType", Constants.DeviceType.DT_HS);

		}
		intent.setAction("com.peldato.yoosee.RET_GET_MOTION_SENS");
		MyApp.app.sendBroadcast(intent);
	}

	@Override
	public void vRetSetMotionSensResult(int result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		intent.setAction("com.peldato.yoosee.RET_SET_MOTION_SENS");
		MyApp.app.sendBroadcast(intent);
	}

	/**
	 * Applies the same FList update as vRetGetFriendStatus to the first count ids, with times as
	 * status and types as type, and broadcasts GET_FRIENDS_STATE. It then turns the ids into
	 * numbers and passes them with P2pLibVersion to MediaPlayer.setP2PLibVersion.
	 */
	@Override
	public void vRetGetIndexFriendStatus(int count, String[] ids, int[] states,
										 int[] times, int[] types, int[] version, int[] cid, byte index,
										 long[] timess, int[][] jzxMotor, int[][] historyPoint, int[] batteryPower,
										 short[] P2pLibVersion) {
		Log.d("shome","谁调用的："+ Constants.CallFriendsStatu.CallStatu);
		FList fList = FList.getInstance();
		for (int i = 0; i < count; i++) {
			fList.setState(ids[i],(int) times[i]);

			if (ids[i].length() > 0 && ids[i].charAt(0) == '0') {
				fList.setType(ids[i], 3);
			} else {
				if (times[i] == 1) {
					fList.setType(ids[i], (int) types[i]);
				}
			}
		}

		FList.getInstance().getDefenceState();
		FList.getInstance().sort();
		Intent intent = new Intent();
		intent.setAction("com.peldato.yoosee.GET_FRIENDS_STATE");
		intent.putExtra("contactIDs", ids);
		intent.putExtra("status", times);

		MyApp.app.sendBroadcast(intent);

		// numeric device ids for the native library; unparsable ids map to 0
        int[] cids=new int[ids.length];
        // Runs over ids.length, not count, so every id is converted. Example: "1234567" gives
        // 1234567, while "3000000000" exceeds the int range and throws NumberFormatException like
        // any other unparsable text.
        for (int i = 0; i < ids.length; i++) {
			if (ids[i] != null && !ids[i].isEmpty()) {
				try {
					cids[i]=Integer.parseInt(ids[i]);
				} catch (Exception e) {

					Log.d("shome",e.getLocalizedMessage());
						cids[i]=0;
				}
			} else {
				cids[i]=0;
			}

		}

        // count is passed as the length argument, while cids was sized from ids.length.
        MediaPlayer.setP2PLibVersion(cids, P2pLibVersion, count);

	}

	/**
	 * A notice that the account logged in elsewhere becomes a LOGIN_ELSEWHERE broadcast, an action
	 * without the package prefix used everywhere else; arg0 is dropped.
	 */
	@Override
	public void vRetLoginAnother(int arg0) {
		Intent intent = new Intent();
		intent.setAction("LOGIN_ELSEWHERE");
		MyApp.app.sendBroadcast(intent);
		Log.d("XXXX","收到退出登录的消息回调");
	}

	/**
	 * From here to the end of the class, every callback has an empty body: ISetting requires each
	 * one, and the event is ignored with no log and no broadcast.
	 */
	@Override
	public void vRetSystemMsgNotify(long arg0, int arg1, byte[] arg2, int arg3) {
	}

	@Override
	public void ACK_vRetGetAlarmCenter(int arg0, int arg1) {
	}

	@Override
	public void ACK_vRetSetAlarmCenter(int arg0, int arg1) {
	}

	@Override
	public void vRetGetAlarmCenter(int arg0, int arg1, String arg2, int arg3, String arg4) {
	}

	@Override
	public void vRetSetAlarmCenter(int arg0) {
	}

	@Override
	public void vRetRTSPType_M3(String arg0, int arg1) {
	}

	@Override
	public void vRetGetRTSPResult(String arg0, int arg1) {
	}

	@Override
	public void vRetSetRTSPResult(String arg0, int arg1) {
	}

	@Override
	public void vRetSetRTSPPWD(String arg0, int arg1) {
	}

	@Override
	public void vRetAuthManageMsgNotify(long arg0, byte arg1, byte[] arg2, int arg3) {
	}

	@Override
	public void vRetGetLEDResult(String contactId, int result) {
	}

	@Override
	public void vRetSetLEDResult(String contactId, int result) {
	}

	@Override
	public void ACK_vRetSetLEDStatus(String contactId, int nodeId, int result) {
	}


	@Override
	public void ACK_vRetSetUpdateId(String contactId, int nodeId, int result) {
	}

	@Override
	public void ACK_vResult(String contactId, int result) {
	}

	@Override
	public void ACK_vRetSetAlarmBindId(int nodeId, String contactId, int result) {
	}

	@Override
	public void vRetRetGarageLightStatus(String contactId, byte[] objects) {
	}

	@Override
	public void vRetDeviceNotSupportAlarmCenter() {
	}

	@Override
	public void ACK_vRetSetApStart(String contactId, int nodeId, int result) {
	}

	@Override
	public void vRetSetApStart(String contactId, int result) {
	}

	@Override
	public void ACK_vRetGetApIsWifiSetting(String contactId, int nodeId, int result) {
	}

	@Override
	public void vRetGetApIsWifiSetting(String contactId, byte[] objects) {
	}

	@Override
	public void ACK_vRetSetApStaWifiInfo(String contactId, int nodeId, int result) {
	}

	@Override
	public void vRetSetApStaWifiInfo(String contactId, byte[] objects) {
	}

	@Override
	public void ACK_vRetSetWhiteAlarmLight(String contactId, int result) {
	}

	@Override
	public void vRetSetWhiteAlarmLight(String contactId, int result) {
	}

	@Override
	public void ACK_vRetSetRedBlueAlarmLight(String contactId, int result) {
	}

	@Override
	public void vRetSetRedBlueAlarmLight(String contactId, int result) {
	}

	@Override
	public void ACK_vRetSetSpecialAlarmSound(String contactId, int result) {
	}

	@Override
	public void vRetSetSpecialAlarmSound(String contactId, int result) {
	}

	@Override
	public void ACK_vRetSetLockInfo(String contactId, int nodeId, int result) {
	}

	@Override
	public void ACK_vRetGetLockInfo(String contactId, int nodeId, int result) {
	}

	@Override
	public void vRetLockInfo(String contactId, byte[] objects) {
	}

	@Override
	public void vRetSetIRLEDResult(String contactId, int result) {
	}

	@Override
	public void vRetGetIRLEDResult(int result) {
	}

	@Override
	public void ACK_vRetSetGarageLight(String contactId, int result) {
	}

	@Override
	public void ACK_vRetGetGarageLight(String contactId, int result) {
	}

	@Override
	public void ACK_vRetSetNightColorSupport(String contactId, int result) {
	}

	@Override
	public void vRetGetNightColorSupport(String contactId, int result) {
	}

	@Override
	public void vRetGetDownloadVideoQuality(String contactId, int result) {
	}

	@Override
	public void ACK_vRetSetDownloadVideoQuality(String contactId, int result) {
	}

	@Override
	public void vRetGetObjectTracking(String contactId, int result) {
	}

	@Override
	public void ACK_vRetSetObjectTracking(String contactId, int result) {
	}

	@Override
	public void vRetSetObjectTracking(String contactId, int result) {
	}

	@Override
	public void ACK_vRetGuardSetting(String contactId, int result) {
	}

	@Override
	public void ACK_vRetSetGuardPlan(String contactId, int result) {
	}

	@Override
	public void vRetGetBodyDetection(String contactId, int result) {
	}

	@Override
	public void ACK_vRetSetBodyDetection(String contactId, int result) {
	}

	@Override
	public void ACK_vRetSetVisitorUnlock(String contactId, int result) {
	}

	@Override
	public void vRetSetVisitorUnlock(String contactId, int result) {
	}

	@Override
	public void vRetGetLockState(String contactId, int result) {
	}

	@Override
	public void vRetGuardSetting(String contactId, byte[] objects) {
	}

	@Override
	public void vRetGetGPIO(String contactId, int lengths, int option) {
	}

	/**
	 * This String overload does nothing, unlike vRetSetGPIO(int), which broadcasts RET_SET_GPIO.
	 */
	@Override
	public void vRetSetGPIO(String contactId, int option) {
	}

	@Override
	public void vRetWarmLightSetting(String contactId, int result) {
	}

	@Override
	public void vRetGetWhiteLightState(String contactId, int result) {
	}

	@Override
	public void vRetWhiteAlarmLightSetting(String contactId, int result) {
	}

	@Override
	public void vRetRedBlueAlarmLightSetting(String contactId, int result) {
	}

	@Override
	public void vRetGetSupportAddSensor(String contactId, int result) {
	}

	@Override
	public void vRetWhiteLightSchedule(String contactId, int result) {
	}

	@Override
	public void vRetWhiteLightScheduleTimeSetting(String contactId, byte[] objects) {
	}

	@Override
	public void vRetSpecialAlarmSoundSetting(String arg, int arg1) {
	}

	@Override
	public void vRetSetWhiteLight(String arg, int arg1) {
	}

	@Override
	public void vRetSetWhiteLightSchedule(String arg, int arg1) {
	}

	@Override
	public void vRetSetScheduleDefence(String arg, int arg1) {
	}

	@Override
	public void vRetGetScheduleDefence(String arg, int arg1) {
	}

	/**
	 * The four group message callbacks that follow are ignored as well, so group messages never
	 * reach DataManager, unlike direct messages in vRetMessage.
	 */
	@Override
	public void vRetGroupMessageOver() {
	}

	@Override
	public void vRetGroupMessageAck(String arg, int nodeId, int result) {
	}

	@Override
	public void vRetOfflineGroupMessage(String arg, int nodeId, int result, byte[] objects, int msgId, int msgCount) {
	}

	@Override
	public void vRetGroupMessage(String arg, int nodeId, int result, byte[] objects, int msgId, int msgCount) {
	}

	@Override
	public void vRetIpConfig(byte[] objects) {
	}

	/**
	 * The settings payload is dropped here; only ACK_vRetGetNpcSettings broadcasts for a settings
	 * read.
	 */
	@Override
	public void vRetNPCSettings(int arg0, int arg1, int[] arg2, int[] arg3) {
	}

	/**
	 * Only ACK_vRetSetTimeZone broadcasts for a time zone change; this final reply is dropped.
	 */
	@Override
	public void vRetSetTimeZone(int arg) {
	}

	@Override
	public void vRetFgP2PNotifyAppUpdate(int arg, byte[] arg1, int arg2) {
	}

	@Override
	public void vRetDefenceFrag(String arg, int arg1) {
	}

	@Override
	public void vRetDefenceSwitchStatus(int arg) {
	}

	@Override
	public void vRetDefenceSwitchStatusResult(byte[] arg) {
	}

	@Override
	public void vRetGetHaveRecordDays(String arg, byte[] arg1) {
	}

	@Override
	public void vRetGetAlarmInterval(String arg, int arg1) {
	}

	@Override
	public void vRetSetAlarmInterval(String arg, int arg1) {
	}

	/**
	 * The final replies for automatic upgrade, image reverse, infrared switch and wired alarm
	 * input and output are dropped here, while their ACK_ callbacks above broadcast.
	 */
	@Override
	public void vRetSetAutomaticUpgrade(int arg) {
	}

	@Override
	public void vRetSetImageReverse(int arg) {
	}

	@Override
	public void vRetSetInfraredSwitch(int arg) {
	}

	@Override
	public void vRetSetWiredAlarmInput(int arg) {
	}

	@Override
	public void vRetSetWiredAlarmOut(int arg) {
	}

	@Override
	public void vRetSupport443DoorBell(String arg, int arg1) {
	}

	/**
	 * Both video quality acks are ignored.
	 */
	@Override
	public void ACK_vRetGetVideoQuality(int arg0, int arg1) {
	}

	@Override
	public void ACK_vRetSetVideoQuality(int arg0, int arg1) {
	}

	@Override
	public void ACK_vRetWarmLightSetting(String contactId, int result) {
	}

	@Override
	public void vRetGetDeviceIPInfo(String contactId, byte[] objects) {
	}

	@Override
	public void vRetGetSupportSetVisitorUnlock(String contactId, int result) {
	}

	@Override
	public void vRetGetWhiteLightSupport(String contactId, int result) {
	}

	@Override
	public void vRetGuardPlan(String contactId, byte[] objects) {
	}

	@Override
	public void vRetHxstPresetMotorPos(byte[] objects) {
	}

	@Override
	public void vRetVideoQuality(String contactId, byte[] objects) {
	}

}
