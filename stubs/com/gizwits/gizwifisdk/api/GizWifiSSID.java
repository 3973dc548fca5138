// Stand-in for the Gizwits SDK's GizWifiSSID: the app only passes it through its callbacks.
package com.gizwits.gizwifisdk.api;

public class GizWifiSSID {
}
