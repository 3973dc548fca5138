/*
 * Checks the ways a host joins the account: AirLink from the device list, the SoftAp tip after
 * AirLink times out, SoftAp from the host's hotspot, and binding by scanning a MAC as a QR code.
 * The tests set the phone's Wi-Fi state through Robolectric shadows and put hosts into
 * GizWifiSDK.inRange. They then read toasts, started activities, preferences and the SDK's device
 * list.
 */
package com.peldato.ws1n;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

public class AddHostTest extends AppTest {

    /**
     * Makes WifiManager report a connection to this SSID, such as the home network or, in the
     * SoftAp test, the host's hotspot.
     */
    private void onWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    private SmartLinkActivity airLink(String password) {
        SmartLinkActivity smartLink = start(SmartLinkActivity.class);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // A connected Wi-Fi state-change broadcast is sent before the password is typed, as the
        // system sends one when Wi-Fi connects.
        app.sendBroadcast(new Intent("android.net.wifi.STATE_CHANGE").putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network));
        run(100);
        ((EditText) smartLink.findViewById(R.id.password)).setText(password);
        smartLink.findViewById(R.id.confirm_btn).performClick();
        // Returns right after the click, so the caller chooses how time passes: real time through
        // run, or main-looper time only for the timeout.
        return smartLink;
    }

    @Test
    public void airLinkOnboardsAHostThatIsThenBoundFromTheList() {
        loggedIn();
        onWifi("Home");
        DeviceListActivity list = start(DeviceListActivity.class);
        run(1500);
        list.findViewById(R.id.add_btn).performClick();
        run(100);
        assertEquals(SmartLinkSoftApActivity.class.getName(), startedOf(list).getComponent().getClassName());
        SmartLinkSoftApActivity tips = start(SmartLinkSoftApActivity.class);
        tips.findViewById(R.id.smart_link).performClick();
        assertEquals(SmartLinkActivity.class.getName(), startedOf(tips).getComponent().getClassName());

        GizWifiDevice host = new GizWifiDevice("ACCF23000021", "pk", "WS1N");
        // The host is put in range before AirLink starts; the timeout test clears this list
        // instead.
        GizWifiSDK.inRange.add(host);
        SmartLinkActivity smartLink = airLink("wifi-pass");
        run(1500);
        assertEquals(text(R.string.connect_success), toast());
        assertTrue(smartLink.isFinishing());
        // A successful AirLink also keeps the Wi-Fi password under wifi_pw in the ws1n_wifi
        // preferences.
        assertEquals("wifi-pass", app.getSharedPreferences("ws1n_wifi", Context.MODE_PRIVATE).getString("wifi_pw", null));

        // The host is on the local network, unbound, and the list offers it.
        list = start(DeviceListActivity.class);
        run(2000);
        RecyclerView rows = list.findViewById(android.R.id.list);
        boolean listed = false;
        // Looks through the rows now laid out for one whose name shows the host's MAC.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.device_name);
            listed |= name != null && name.getText().toString().contains("ACCF23000021");
        }
        assertTrue(listed);
        // Subscribing binds it to the account.
        host.setSubscribe("ps", true);
        run(100);
        assertTrue(host.isBind());
    }

    @Test
    public void anAirLinkTimeoutLeadsToTheSoftApTip() {
        loggedIn();
        onWifi("Home");
        GizWifiSDK.inRange.clear();
        SmartLinkActivity smartLink = airLink("wifi-pass");
        // With nothing in range, only the main looper moves 61 seconds ahead, without real
        // sleeping, past the AirLink wait.
        idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(text(R.string.another_connect), toast());
        assertEquals(SoftApTipActivity.class.getName(), startedOf(smartLink).getComponent().getClassName());
    }

    @Test
    public void softApOnboardsFromTheHostsHotspot() {
        loggedIn();
        // An SSID of this form puts the phone on the host's hotspot, from which the home network's
        // name and password are entered.
        onWifi("XPG-GAgent-1A2B");
        GizWifiSDK.inRange.add(new GizWifiDevice("ACCF23000022", "pk", "WS1N"));
        SoftApActivity softAp = start(SoftApActivity.class);
        ((EditText) softAp.findViewById(R.id.wifi_name)).setText("Home");
        ((EditText) softAp.findViewById(R.id.password)).setText("wifi-pass");
        softAp.findViewById(R.id.confirm_btn).performClick();
        run(1500);
        assertEquals(text(R.string.connect_success), toast());
        assertTrue(softAp.isFinishing());
    }

    @Test
    public void aQrCodeOfAMacBindsThatHostAndAnyOtherCodeIsRefused() {
        loggedIn();
        DeviceListActivity list = start(DeviceListActivity.class);
        run(1500);
        list.findViewById(R.id.accept_btn).performClick();
        run(100);
        Intent scan = startedOf(list);
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.getComponent().getClassName());
        // receiveResult hands back the scanner's answer as if a scan had finished; text that is
        // not a MAC is refused with a toast.
        shadowOf(list).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "not a mac"));
        run(100);
        assertEquals(text(R.string.error_invalid_qr_code), toast());

        // A lowercase MAC is accepted, and the bound device is then found under its uppercase
        // form.
        shadowOf(list).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "accf23000023"));
        run(1500);
        boolean bound = false;
        for (GizWifiDevice device : GizWifiSDK.sharedInstance().getDeviceList()) {
            bound |= device.getMacAddress().equals("ACCF23000023") && device.isBind();
        }
        assertTrue(bound);
    }
}
