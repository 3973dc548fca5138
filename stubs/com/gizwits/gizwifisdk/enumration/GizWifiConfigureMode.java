// Stand-in for the Gizwits SDK's GizWifiConfigureMode (the SDK is served by no registry here): the constants that the app uses.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiConfigureMode {
    GizWifiSoftAP,
    GizWifiAirLink
}
