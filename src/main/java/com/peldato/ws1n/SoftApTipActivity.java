/*
 * Tells the user to join the device's hotspot and then moves on by itself. Each time the screen
 * resumes, including after returning from system settings, it reads the current SSID. If the
 * protocol recognises that SSID as a device hotspot, it opens SoftApActivity and closes itself.
 */
package com.peldato.ws1n;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.peldato.ws1n.baseactivity.Activity0Base;
import com.peldato.ws1n.protocol.GizProtocol;

public class SoftApTipActivity extends Activity0Base {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soft_ap_tip);
        initTopBar(getString(R.string.connect_network));
    }


    @Override
    protected void onResume() {
        super.onResume();
        String wifi = getWifiSSID();
        // The null check must come first, because getWifiSSID gives null when the phone has no
        // Wi-Fi connection.
        if (wifi != null && GizProtocol.isGizWifi(wifi)) {
            startActivity(new Intent(this, SoftApActivity.class));
            finish();
        }
    }

    /**
     * Opens the system Wi-Fi list; coming back triggers the hotspot check in onResume.
     */
    public void onClick(View view) {
        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
    }
}
