/*
 * Wraps a status map received from the module. The constructor picks out the nested "data" and
 * "alerts" maps once, and each getter reads one named key from one of them.
 */
package com.peldato.ws1n.protocol;

import java.util.concurrent.ConcurrentHashMap;

public class GizProtocol {
    /**
     * Matches an SSID made of a fixed prefix followed by exactly four word characters. A null ssid
     * throws.
     */
    public static boolean isGizWifi(String ssid) {
        return ssid.matches("^XPG\\-GAgent\\-(\\w{4})$");
    }


    private ConcurrentHashMap mDataMap;
    ConcurrentHashMap mAlertsMap;
    private boolean isEmpty = false;

    /**
     * isEmpty becomes true if either nested map is missing or is not a ConcurrentHashMap; when it
     * is false, both maps are set.
     */
    public GizProtocol(ConcurrentHashMap<String, Object> concurrentHashMap) {
        Object o = concurrentHashMap.get("data");
        if (o instanceof ConcurrentHashMap)
            mDataMap = (ConcurrentHashMap) o;
        else
            isEmpty = true;

        o = concurrentHashMap.get("alerts");
        if (o instanceof ConcurrentHashMap)
            mAlertsMap = (ConcurrentHashMap) o;
        else
            isEmpty = true;

    }

    /**
     * Each getter casts and unboxes the raw value, so a missing key or a value of another type
     * throws.
     */
    public int getSysState() {
        return (int) mDataMap.get("Sys_State");
    }

    public boolean isRelayOnOff() {
        return (boolean) mDataMap.get("Relay_OnOff");
    }

    public byte[] getDefineData() {
        return (byte[]) mDataMap.get(CtdProtocol.DataKey);
    }

    public boolean isTamperAlarm() {
        return (boolean) mAlertsMap.get("Tamper_Alarm");
    }

    public boolean isEmergencyAlarm() {
        return (boolean) mAlertsMap.get("Emergency_Alarm");
    }

    public boolean isWiredZonesAlarm() {
        return (boolean) mAlertsMap.get("WiredZones_Alarm");
    }

    public boolean isRemoteAlarm() {
        return (boolean) mAlertsMap.get("Remote_Alarm");
    }

    public boolean isWirelessZonesAlarm() {
        return (boolean) mAlertsMap.get("WirelessZones_Alarm");
    }

    public boolean isEmpty() {
        return isEmpty;
    }
}
