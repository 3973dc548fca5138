// Stand-in for the Gizwits SDK's GizWifiGAgentType (the SDK is served by no registry here): the constants that the app uses.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiGAgentType {
    GizGAgentHF
}
