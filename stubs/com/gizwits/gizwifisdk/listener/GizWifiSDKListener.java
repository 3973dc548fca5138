// Stand-in for the Gizwits SDK's GizWifiSDKListener: every callback that the app overrides, empty.
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizUserInfo;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiGroup;
import com.gizwits.gizwifisdk.api.GizWifiSSID;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each callback here has an empty body, so a subclass overrides only the SDK, account, binding and
 * group events it handles, and any others it receives do nothing.
 */
public class GizWifiSDKListener {
    public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {}
    public void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String productKey) {}
    public void didGetSSIDList(GizWifiErrorCode result, List<GizWifiSSID> ssidList) {}
    public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {}
    public void didUpdateProduct(GizWifiErrorCode result, String productKey, String productUI) {}
    public void didBindDevice(GizWifiErrorCode result, String did) {}
    public void didUnbindDevice(GizWifiErrorCode result, String did) {}
    public void didGetCaptchaCode(GizWifiErrorCode result, String token, String captchaId, String captchaURL) {}
    public void didRequestSendPhoneSMSCode(GizWifiErrorCode result, String token) {}
    public void didVerifyPhoneSMSCode(GizWifiErrorCode result) {}
    public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {}
    public void didUserLogin(GizWifiErrorCode result, String uid, String token) {}
    public void didChangeUserPassword(GizWifiErrorCode result) {}
    public void didChangeUserInfo(GizWifiErrorCode result) {}
    public void didTransAnonymousUser(GizWifiErrorCode result) {}
    public void didGetGroups(GizWifiErrorCode result, List<GizWifiGroup> groupList) {}
    public void didGetCurrentCloudService(GizWifiErrorCode result, ConcurrentHashMap<String, String> cloudServiceInfo) {}
    public void didGetUserInfo(GizWifiErrorCode result, GizUserInfo userInfo) {}
    public void didChannelIDBind(GizWifiErrorCode result) {}
    public void didChannelIDUnBind(GizWifiErrorCode result) {}
}
