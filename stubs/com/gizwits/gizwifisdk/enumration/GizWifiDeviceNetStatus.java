// Stand-in for the Gizwits SDK's GizWifiDeviceNetStatus (the SDK is served by no registry here): the constants that the app uses.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiDeviceNetStatus {
    GizDeviceOffline,
    GizDeviceOnline,
    GizDeviceControlled,
    GizDeviceUnavailable
}
