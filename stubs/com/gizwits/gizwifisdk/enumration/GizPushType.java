// Stand-in for the Gizwits SDK's GizPushType (the SDK is served by no registry here): the constants that the app uses.
package com.gizwits.gizwifisdk.enumration;

public enum GizPushType {
    GizPushJiGuang
}
