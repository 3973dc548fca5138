/*
 * Gathers the home Wi-Fi name and password and starts Gizwits soft-AP onboarding while the phone
 * is joined to the device's hotspot. A text watcher on the SSID field switches the screen between
 * a scan list (field empty) and the password field with confirm button (field filled). Confirming
 * checks the input, calls setDeviceOnboardingDeploy, shows a progress dialog and polls the phone's
 * current network every three seconds. The SDK reports back through didSetDeviceOnboarding. On
 * success the screen closes only once it is resumed, through the isSuccess and isResume flags.
 */
package com.peldato.ws1n;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.peldato.ws1n.baseactivity.Activity2Giz;
import com.peldato.ws1n.protocol.GizProtocol;
import com.peldato.ws1n.utils.LicenseUtils;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoftApActivity extends Activity2Giz {

    private EditText mWifi;
    private EditText mPassword;
    private ListView listView;
    private View mButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soft_ap);
        initTopBar(getString(R.string.connect_network));

        mWifi = findViewById(R.id.wifi_name);
        mPassword = findViewById(R.id.password);
        listView = findViewById(android.R.id.list);
        mButton = findViewById(R.id.confirm_btn);

        // The adapter holds this same list, so scan must clear and refill it in place rather than
        // replace it.
        mData = new ArrayList<>();
        simpleAdapter = new SimpleAdapter(listView.getContext(), mData, android.R.layout.simple_list_item_1, new String[]{textKey}, new int[]{android.R.id.text1});
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Filling the field makes the watcher switch to password mode.
                mWifi.setText(mData.get(position).get(textKey));
            }
        });
        mWifi.addTextChangedListener(new TextWatcher() {

            // Starts true to match the empty field, so the watcher reacts only to changes between
            // empty and non-empty.
            boolean isEmpty = true;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // XOR is true only when emptiness changed. Example: typing "a" into an empty field
                // gives true ^ false = true, so isEmpty flips to false and the password form
                // appears.
                if (isEmpty ^ s.length() == 0) {
                    isEmpty = !isEmpty;
                    if (isEmpty) {
                        listView.setVisibility(View.VISIBLE);
                        mPassword.setVisibility(View.GONE);
                        mButton.setVisibility(View.GONE);
                        scan();
                    } else {
                        listView.setVisibility(View.GONE);
                        mPassword.setVisibility(View.VISIBLE);
                        mButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // If this text is non-empty the watcher switches to password mode; if not, the list stays
        // visible and onResume fills it.
        mWifi.setText(getFinalSSID());
        setConfirmEditText(mPassword);

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAttemptConfirm(mPassword);
            }
        });
    }

    private String mConnectWifi;
    private String mDeviceWifi;

    @Override
    protected void onAttemptConfirm(TextView v) {
        super.onAttemptConfirm(v);
        // Reset errors.
        mWifi.setError(null);

        // Store the entered Wi-Fi name.
        mConnectWifi = mWifi.getText().toString();

        if (TextUtils.isEmpty(mConnectWifi)) {
            mWifi.setError(getString(R.string.error_field_required));
            mWifi.requestFocus();
            return;
        }
        // The phone is expected to be on the device's hotspot at this point; null means no Wi-Fi
        // connection.
        mDeviceWifi = getWifiSSID();
        if (mDeviceWifi == null) {
            showErrorToast(R.string.phone_is_not_connect_wifi);
            return;
        }
        // If the current network is not recognised as a device hotspot, the screen closes without
        // starting onboarding.
        if (!GizProtocol.isGizWifi(mDeviceWifi)) {
            finish();
            return;
        }
        // Passes the target SSID, its password, soft-AP mode, the hotspot SSID and 60 as the
        // timeout; the result arrives later in didSetDeviceOnboarding.
        GizWifiSDK.sharedInstance().setDeviceOnboardingDeploy(mConnectWifi, mPassword.getText().toString(), GizWifiConfigureMode.GizWifiSoftAP, mDeviceWifi, 60, LicenseUtils.wifiGAgentType(), false);
        showProgressDialog(getString(R.string.wait));
        checkIsConnected();
    }

    // Poll while the phone is still on the device's hotspot; otherwise ask the user to reconnect.
    private void checkIsConnected() {
        // Each check runs 3000 ms later. Polling stops once the activity is finishing, the phone
        // is back on the target network, or the dialog is gone. While the phone is still on the
        // hotspot it schedules another check. On any other network it changes the dialog text to
        // ask the user to reconnect to mConnectWifi.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !mConnectWifi.equals(getWifiSSID()) && isShowProgressDialog()) {
                    if (mDeviceWifi.equals(getWifiSSID())) {
                        checkIsConnected();
                    } else {
                        showProgressDialog(String.format(getString(R.string.connect_back), mConnectWifi));
                    }
                }
            }
        }, 3000);
    }

    @Override
    protected void didSetDeviceOnboarding(GizWifiErrorCode result, String mac, String did, String productKey) {
        super.didSetDeviceOnboarding(result, mac, did, productKey);
        Log.e("fffff", " onbas " + result + " " + mac + " " + did + " " + productKey);
        // CONFIG_IS_RUNNING returns early to keep the dialog open; every other code, including
        // ones not listed, falls through to close it.
        switch (result) {
            case GIZ_SDK_SUCCESS:
                // Success is only recorded here; checkSuccessFinish closes the screen now if it is
                // resumed, or later from onResume.
                isSuccess = true;
                checkSuccessFinish();
                break;
            case GIZ_SDK_DEVICE_CONFIG_TIMEOUT:
                showErrorToast(R.string.connect_fail);
                break;
            case GIZ_SDK_DEVICE_CONFIG_IS_RUNNING:
                return;
        }
        cancelProgressDialog();
    }

    private boolean isSuccess;
    private boolean isResume;
    private final String textKey = "text";
    private List<Map<String, String>> mData;
    private SimpleAdapter simpleAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        // Handles a success that arrived while the user was away, for example in system settings.
        checkSuccessFinish();
        // Rescans only in list mode, where the results are visible.
        if (listView.getVisibility() == View.VISIBLE) {
            scan();
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super so a result arriving during the pause is kept for onResume.
        isResume = false;
        super.onPause();
    }

    private void checkSuccessFinish() {
        // Both flags must hold; the non-short-circuit & gives the same result as && here.
        if (isSuccess & isResume) {
            showToast(R.string.connect_success);
            finish();
        }
    }

    private void scan() {
        // Turns Wi-Fi on if needed, then reads the scan results the system already holds; no new
        // scan is started here.
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        List<ScanResult> list = wifiManager.getScanResults();
        if (list == null) {
            showErrorToast(R.string.network_is_unreachable);
        } else {
            mData.clear();
            for (ScanResult result : list) {
                // Entries with an empty SSID are skipped so the list has no blank rows.
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                Map<String, String> map = new HashMap<>();
                map.put(textKey, result.SSID);
                mData.add(map);
            }
            simpleAdapter.notifyDataSetChanged();
        }
    }

}
