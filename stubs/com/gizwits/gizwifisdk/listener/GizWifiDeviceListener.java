// Stand-in for the Gizwits SDK's GizWifiDeviceListener: every callback that the app overrides, empty.
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Each callback here has an empty body, so a subclass overrides only the device events it handles,
 * and the rest do nothing.
 */
public class GizWifiDeviceListener {
    public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {}
    public void didGetHardwareInfo(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, String> hardwareInfo) {}
    public void didExitProductionTesting(GizWifiErrorCode result, GizWifiDevice device) {}
    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {}
    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {}
    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {}
}
