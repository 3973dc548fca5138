// Stand-in for the Gizwits SDK's GizWifiDevice, and for the alarm host behind it: the SDK is served
// by no registry here. It keeps what the app writes; the host's replies are what a test or run
// hands it through receive(), which delivers them to the listener as didReceiveData.
package com.gizwits.gizwifisdk.api;

import android.os.Handler;
import android.os.Looper;

import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GizWifiDevice {
    static final Handler main = new Handler(Looper.getMainLooper());
    private final String mac;
    private final String did;
    private final String productKey;
    private final String productName;
    private String alias = "";
    boolean bound;
    private GizWifiDeviceNetStatus netStatus = GizWifiDeviceNetStatus.GizDeviceOnline;
    private GizWifiDeviceListener listener;
    private final List<ConcurrentHashMap<String, Object>> written = new ArrayList<>();

    public GizWifiDevice(String mac, String productKey, String productName) {
        this.mac = mac.toUpperCase();
        this.did = "did" + this.mac;
        this.productKey = productKey;
        this.productName = productName;
    }

    public void setListener(GizWifiDeviceListener listener) {
        this.listener = listener;
    }

    public String getMacAddress() { return mac; }
    public String getDid() { return did; }
    public String getProductKey() { return productKey; }
    public String getProductName() { return productName; }
    public String getIPAddress() { return "127.0.0.1"; }
    public String getAlias() { return alias; }
    public boolean isBind() { return bound; }
    public GizWifiDeviceNetStatus getNetStatus() { return netStatus; }

    /** The host goes on or off line; the listener hears of it as the SDK tells it. */
    public void setNetStatus(final GizWifiDeviceNetStatus status) {
        netStatus = status;
        post(new Runnable() {
            public void run() { if (listener != null) listener.didUpdateNetStatus(GizWifiDevice.this, status); }
        });
    }

    /** Subscribing to an online host makes it controllable. */
    public void setSubscribe(String productSecret, final boolean subscribed) {
        if (subscribed && !bound) GizWifiSDK.sharedInstance().bindOnSubscribe(this);
        post(new Runnable() {
            public void run() {
                GizWifiErrorCode result = netStatus == GizWifiDeviceNetStatus.GizDeviceOffline
                        ? GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_SUBSCRIBED : GizWifiErrorCode.GIZ_SDK_SUCCESS;
                if (listener != null) listener.didSetSubscribe(result, GizWifiDevice.this, subscribed);
                if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS && subscribed) {
                    setNetStatus(GizWifiDeviceNetStatus.GizDeviceControlled);
                }
            }
        });
    }

    public void setCustomInfo(String remark, String alias) {
        if (alias != null) this.alias = alias;
        post(new Runnable() {
            public void run() { if (listener != null) listener.didSetCustomInfo(GizWifiErrorCode.GIZ_SDK_SUCCESS, GizWifiDevice.this); }
        });
    }

    public void write(ConcurrentHashMap<String, Object> data, int sn) {
        synchronized (written) {
            written.add(data);
        }
    }

    /** What the app has written to the host, oldest first. */
    public List<ConcurrentHashMap<String, Object>> getWritten() {
        synchronized (written) {
            return new ArrayList<>(written);
        }
    }

    /** The host sends data: it reaches the listener as didReceiveData on the main looper. */
    public void receive(final ConcurrentHashMap<String, Object> data) {
        post(new Runnable() {
            public void run() { if (listener != null) listener.didReceiveData(GizWifiErrorCode.GIZ_SDK_SUCCESS, GizWifiDevice.this, data, 0); }
        });
    }

    static void post(Runnable r) {
        main.post(r);
    }
}
