// Stand-in for the Gizwits SDK's GizWifiGroup: the app only passes it through its callbacks.
package com.gizwits.gizwifisdk.api;

public class GizWifiGroup {
}
