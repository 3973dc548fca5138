/*
 * Sets up a home device on Wi-Fi by sending the phone's current network name and an entered
 * password through the SDK's AirLink onboarding. The password is cached in shared preferences and
 * restored on the next visit. A broadcast receiver, registered in onStart and removed in onStop,
 * keeps the network name up to date: it moves to SoftApActivity when the phone is on the device's
 * own hotspot, and asks the user to join Wi-Fi when no network name is known. The onboarding
 * result then closes the screen on success or falls back to SoftApTipActivity on timeout.
 */
package com.peldato.ws1n;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldato.customalertdialog.CustomAlertDialog;
import com.peldato.ws1n.baseactivity.Activity2Giz;
import com.peldato.ws1n.protocol.GizProtocol;
import com.peldato.ws1n.utils.LicenseUtils;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

public class SmartLinkActivity extends Activity2Giz {
    private String SPF_NAME = "ws1n_wifi";
    private String sp_wifi_pw = "wifi_pw";

    private EditText mPassword;
    private String mSSID;
    public static SharedPreferences spf;
    private TextView mWifiNameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_link);
        initTopBar(getString(R.string.connect_network));

        // Opens the private preferences file that holds the last entered Wi-Fi password.
        spf = getSharedPreferences(SPF_NAME, MODE_PRIVATE);
        String pwCache = spf
                .getString(sp_wifi_pw, "");

        mPassword = findViewById(R.id.password);
        setConfirmEditText(mPassword);
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAttemptConfirm(mPassword);
            }
        });
        mWifiNameText = findViewById(R.id.wifi_name);
        mWifiNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });

        // Restores a cached password only when it is longer than one character, the same rule used
        // when saving it.
        if (pwCache.length() > 1) {
            mPassword.setText(pwCache);
        }
    }

    @Override
    protected void onAttemptConfirm(TextView view) {
        super.onAttemptConfirm(view);
        String password = mPassword.getText().toString();
        // Saves only passwords longer than one character. commit writes synchronously before
        // onboarding starts.
        if (password.length() > 1) {
            spf.edit().putString(sp_wifi_pw, password).commit();
        }
        // Starts AirLink onboarding with the network name from the last broadcast and a 60-second
        // timeout. The result arrives in didSetDeviceOnboarding.
        GizWifiSDK.sharedInstance().setDeviceOnboardingDeploy(mSSID, password,
                GizWifiConfigureMode.GizWifiAirLink, null, 60, LicenseUtils.wifiGAgentType(), false);
        showProgressDialog(getString(R.string.wait));
    }

    @Override
    protected void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String productKey) {
        super.didSetDeviceOnboarding(result, mac, did, productKey);
        Log.e("tttt", " onba " + result + " " + mac + " " + did + " " + productKey);

        switch (result) {
            case GIZ_SDK_SUCCESS: {
                showToast(R.string.connect_success);
                finish();
            }
            break;
            case GIZ_SDK_DEVICE_CONFIG_TIMEOUT: {
                // Acts on a timeout only while the progress dialog is still showing, then sends
                // the user to the soft-AP tip screen.
                if (isShowProgressDialog()) {
                    showErrorToast(R.string.another_connect);
                    startActivity(new Intent(this, SoftApTipActivity.class));
                    finish();
                }
            }
            break;
            case GIZ_SDK_DEVICE_CONFIG_IS_RUNNING: {
            }
            // Returns early so the progress dialog stays up while configuration is still running.
            return;
            default: {
            }
        }

        // Success, timeout and any other result all close the progress dialog here.
        cancelProgressDialog();
    }

    private BroadcastReceiver networkChange = new BroadcastReceiver() {
        // Holds the "keep Wi-Fi on" prompt while it is shown. It is null when no prompt is open,
        // which stops a second prompt from stacking.
        CustomAlertDialog customAlertDialog;

        // Tracks whether the last broadcast had a network name, and decides whether cancelling the
        // prompt closes the screen.
        boolean isConnected = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo networkInfo = intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null) {

                // Reads the current network name each time a network-state broadcast arrives.
                mSSID = getWifiSSID();
                if (mSSID != null) {

                    // A name that matches the device's own hotspot means soft-AP setup is needed
                    // instead of AirLink.
                    if (GizProtocol.isGizWifi(mSSID)) {
                        startActivity(new Intent(SmartLinkActivity.this, SoftApActivity.class));
                        finish();
                        return;
                    }

                    mWifiNameText.setText(String.format(getString(R.string.wifi_name_tip), mSSID));
                    // Set before the prompt is cancelled, so its cancel listener sees a connected
                    // state and does not finish the screen.
                    isConnected = true;
                    if (customAlertDialog != null) {
                        if (customAlertDialog.isShowing()) {
                            customAlertDialog.cancel();
                            customAlertDialog = null;
                        }
                    }
                } else {
                    if (customAlertDialog == null) {
                        customAlertDialog = new CustomAlertDialog(SmartLinkActivity.this);
                        customAlertDialog
                                .setMessage(R.string.smart_link_keep_wifi);
                        customAlertDialog.setPositiveButton(R.string.goto_wifi_setting,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Clears the reference so a later loss of Wi-Fi can show a
                                        // fresh prompt.
                                        customAlertDialog = null;
                                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                    }
                                });
                        customAlertDialog
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // Closes the screen when the user dismisses the prompt
                                        // while still without Wi-Fi.
                                        if (!isConnected) {
                                            finish();
                                        }
                                    }
                                });
                        customAlertDialog.show();
                        isConnected = false;
                    }
                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        // Listens for the Wi-Fi network-state broadcast, which carries the NetworkInfo extra read
        // in onReceive.
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(networkChange, intentFilter);
    }

    @Override
    protected void onStop() {
        Log.e("ttttt", "onStop");
        super.onStop();
        // Unregisters in onStop to pair with the registration in onStart, so the receiver is
        // registered only while the screen is visible.
        unregisterReceiver(networkChange);
    }

    @Override
    protected void onDestroy() {
        Log.e("ttttt", "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.e("ttttt", "onPause");
        super.onPause();
    }
}
