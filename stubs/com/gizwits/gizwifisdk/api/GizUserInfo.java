// Stand-in for the Gizwits SDK's GizUserInfo: the app only passes it through its callbacks.
package com.gizwits.gizwifisdk.api;

public class GizUserInfo {
}
