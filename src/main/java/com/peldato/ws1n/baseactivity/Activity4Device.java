/*
 * Binds an activity to one Gizwits device, held in a static UserDeviceInfo, and runs a
 * request/reply command exchange with it. Outgoing CtdCommands are stored in mCommandCache under
 * their order code before they are written. didReceiveData decodes each reply and looks up the
 * pending command by its order. The command is removed on success, or resent after 5 seconds when
 * its check asks for a retry. Error replies go to a CmdError whose callback, onCTDReceiveError,
 * sends the user back to the device list. Within this class every read and write of the cache
 * holds the cache's own lock.
 */
package com.peldato.ws1n.baseactivity;

import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import com.peldato.ws1n.DeviceListActivity;
import com.peldato.ws1n.R;
import com.peldato.ws1n.databases.UserDeviceInfo;
import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;
import com.peldato.ws1n.protocol.GizProtocol;
import com.peldato.ws1n.protocol.ctd.commands.CmdError;
import com.peldato.ws1n.protocol.ctd.commands.CmdQueryPermission;
import com.peldato.ws1n.utils.CTDDeviceMode;
import com.peldato.ws1n.utils.LicenseUtils;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class Activity4Device extends Activity3Init implements CmdError.OnCTDDataListener {

    /**
     * Pending commands keyed by order code; a reply is matched only while a command with its order
     * is still here.
     */
    private final SparseArray<CtdCommand> mCommandCache = new SparseArray<>();
    /**
     * One parser is reused for every error-order reply, and this activity is set as its listener
     * on each use.
     */
    private CmdError cmdError = new CmdError();

    @Override
    protected void onStart() {
        super.onStart();
        // mDeviceInfo is static and is read here without a null check, so setDeviceInfo must be
        // called before this activity starts.
        this.addDeviceListener(mDeviceInfo.getDevice());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Static, so every instance shares it and the last setDeviceInfo call wins.
     */
    private static UserDeviceInfo mDeviceInfo;

    /**
     * Random per instance, from 0 to 9999, and sent with the permission query.
     */
    final private int sn = (int) (Math.random() * 10000);
    public int getSn() {
        return sn;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.closeDeviceListener();
    }

    public static void setDeviceInfo(UserDeviceInfo deviceInfo) {
        Activity4Device.mDeviceInfo = deviceInfo;
    }

    public UserDeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public SparseArray<CtdCommand> getCommandCache() {
        return mCommandCache;
    }

    @Override
    protected void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            for (GizWifiDevice device : deviceList) {
                Log.e("fffb", "discover" + device.getNetStatus() + " " + device.getMacAddress());
                // The comparison is by reference, so only the very same GizWifiDevice object as
                // the stored one is re-bound; the listener is closed before it is added again.
                if (device == mDeviceInfo.getDevice()) {
                    closeDeviceListener();
                    addDeviceListener(device);
                }
            }
        }
        super.didDiscovered(result, deviceList);
    }

    @Override
    protected void didReceiveData(final GizWifiErrorCode result, final GizWifiDevice device, final ConcurrentHashMap<String, Object> dataMap, final int sn) {
        super.didReceiveData(result, device, dataMap, sn);

        // A timeout refreshes the bound-device list and drops this reply.
        if (result == GizWifiErrorCode.GIZ_SDK_REQUEST_TIMEOUT) {
            GizWifiSDK.sharedInstance().getBoundDevices(getUid(), getToken());
            return;
        }

        // The device is re-subscribed with the current server's product secret, and the reply
        // itself is dropped.
        if (result == GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_SUBSCRIBED && device != null) {
            device.setSubscribe(LicenseUtils.getProductSecret(getServer()), true);
            return;
        }

        if (device == null || dataMap == null) {
            return;
        }

        // Offline or no internet drops every pending command, which also cancels any queued
        // resend, because the resend checks the cache first.
        if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceOffline || result == GizWifiErrorCode.GIZ_SDK_INTERNET_NOT_REACHABLE) {
            synchronized (this.mCommandCache) {
                this.mCommandCache.clear();
            }
            return;
        }

        if (!dataMap.isEmpty()) {
            GizProtocol gizProtocol = new GizProtocol(dataMap);
            if (!gizProtocol.isEmpty()) {
                // GizProtocol's custom bytes carry a CtdProtocol frame, and the frame's order code
                // selects the handling.
                byte[] bytes = gizProtocol.getDefineData();
                CtdProtocol ctdProtocol = new CtdProtocol(bytes);
                int order = ctdProtocol.getOrder();
                // the error order carries an error report from the device
                if (order != CtdCode.Error) {
                    synchronized (this.mCommandCache) {
                        // A reply whose order has no pending command skips this block but still
                        // reaches the mode and data hooks below.
                        if (this.mCommandCache.indexOfKey(order) >= 0) {
                            // receiveAndCheck returns 0 when the command is done and -1 to request
                            // a resend; any other value leaves the command cached with no action.
                            int state = this.mCommandCache.get(order).receiveAndCheck(ctdProtocol.getData());
                            Log.e("ddd", "接收的命令:" + ctdProtocol.getOrder());
                            try {
                                // The bytes are turned into hex and back only to log them as UTF-8
                                // text.
                                Log.e("ddd", "接收的命令:" + x16toString(BytetoString(bytes), "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            if (state == 0) {
                                this.onSuccess(order);
                                // The open-door query stays cached after success, so later replies with
                                // that order still match.
                                if (order != CtdCode.QueryDoorOpened) {
                                    this.mCommandCache.remove(order);
                                }
                            } else if (state == -1) {
                                // resend the pending command after a delay
                                getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        synchronized (Activity4Device.this.mCommandCache) {
                                            if (Activity4Device.this.mCommandCache.indexOfKey(order) >= 0) {
                                                Activity4Device.mDeviceInfo.getDevice().write(Activity4Device.this.mCommandCache.get(order).reset().getSendMap(), 0x58);
                                            }
                                        }
                                    }
                                }, 5000);
                            }
                        }

                    }
                } else {
                    // The listener is set before parsing so that onCTDReceiveError receives the
                    // result.
                    cmdError.setOnCTDDataListener(this);
                    cmdError.receiveAndCheck(ctdProtocol.getData());
                }
                // sysState is used as an ordinal of CTDDeviceMode, so it must be smaller than the
                // number of modes. This line runs for uncached and error orders too.
                onCurrentMode(CTDDeviceMode.values()[gizProtocol.getSysState()]);
                // These run for every order, including the error order.
                if (order == CtdCode.DoorPromptSwitch) {
                    onDoorState(ctdProtocol.getData());
                } if (order == CtdCode.CodeRemoteControl) {
                    onRemoteNum(ctdProtocol.getData());
                } if (order == CtdCode.CodeZone) {
                    onZoneNum(ctdProtocol.getData());
                }
            }
        }
    }

    /**
     * Turns hex text back into bytes and decodes them with enc. Null or empty input returns null,
     * and spaces are stripped first. With an odd length the last digit is dropped, and a pair that
     * fails to parse stays 0. For example, "41 42 " becomes "4142", then bytes 0x41 0x42, then
     * "AB". If decoding fails, the space-free hex text is returned.
     */
    public static String x16toString(String s, String enc) throws UnsupportedEncodingException {
        if (null == s || s.equals("")) return null;
        s = s.replace(" ", "");
        byte[] baKeyword = new byte[s.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                baKeyword[i] = (byte) (0xff & Integer.parseInt(s.substring(i * 2, i * 2
                        + 2), 16));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        try {
            s = new String(baKeyword, enc);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return s;

    }
    /**
     * Indexed by a nibble value from 0 to 15.
     */
    final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Writes three characters per byte: two upper-case hex digits and a space, including after the
     * last byte. For 0xAB, v is 171, the high nibble 10 gives 'A' and the low nibble 11 gives 'B',
     * so the result is "AB ". An empty array gives "".
     */
    public static String BytetoString(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 3];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 3] = hexArray[v >>> 4];
            hexChars[j * 3 + 1] = hexArray[v & 0x0F];
            hexChars[j * 3 + 2] = ' ';
        }
        return new String(hexChars);
    }



    /**
     * The stored mode changes only for devices with a password, and only when it differs from the
     * reported mode.
     */
    protected void onCurrentMode(CTDDeviceMode mode) {
        if (mDeviceInfo.isHasPassword() && mDeviceInfo.getMode() != mode) {
            mDeviceInfo.setMode(mode);
        }
    }

    /**
     * Called once a cached command's reply checks out, just before that command leaves the cache.
     */
    protected void onSuccess(int order) {
        //ignored
    }

    /**
     * Receives the data of each DoorPromptSwitch reply, whether or not a command for it is cached.
     */
    protected void onDoorState(byte[][] bytes) {
        //ignored
    }

    /**
     * Receives the data of each CodeRemoteControl reply.
     */
    protected void onRemoteNum(byte[][] bytes) {
        //ignored
    }

    /**
     * Receives the data of each CodeZone reply.
     */
    protected void onZoneNum(byte[][] bytes) {
        //ignored
    }

    @Override
    protected void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
        super.didUpdateNetStatus(device, netStatus);
        Log.e("fffb", "update" + netStatus + " " + device.getMacAddress() + " " + device.getNetStatus());
        // Once the device can be controlled, the first request asks for permission with the stored
        // password and this instance's sn. Any other status closes the activity.
        if (netStatus == GizWifiDeviceNetStatus.GizDeviceControlled) {
            device.write(new CmdQueryPermission(mDeviceInfo.getPassword(), this.sn).getSendMap(), 0x58);
        } else {
            this.finish();
        }
    }

    /**
     * Returns at once. On a new thread the command is cached under the lock, and then the device
     * write is handed to the io scheduler, so the entry exists before a reply can arrive. A
     * pending command with the same order is replaced.
     */
    public void write(final CtdCommand ctdCommand) {
        Schedulers.newThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                synchronized (Activity4Device.this.mCommandCache) {
                    Activity4Device.this.mCommandCache.put(ctdCommand.getOrder(), ctdCommand);
                    Schedulers.io().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            Activity4Device.mDeviceInfo.getDevice().write(ctdCommand.getSendMap(), 0x58);
                        }
                    });
                }
            }
        });
    }

    /**
     * Caches the command without sending it, so replies with its order are matched and checked
     * just as for written commands.
     */
    public void addAllFinalCmd(CtdCommand ctdCommand) {
        synchronized (this.mCommandCache) {
            this.mCommandCache.put(ctdCommand.getOrder(), ctdCommand);
        }
    }

    public String getPassword() {
        return mDeviceInfo.getPassword();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-attaches the device listener when another activity returns a result here.
        this.addDeviceListener(mDeviceInfo.getDevice());
    }

    @Override
    public void onCTDReceiveError(int errorCode, String password) {
        // Acts only on error code 0 when the reported password equals the stored one; every other
        // report is ignored.
        if (errorCode == 0 && this.getPassword().equals(password)) {
            closeDeviceListener();
            synchronized (mCommandCache) {
                mCommandCache.clear();
            }
            showErrorToast(R.string.password_error);
            cancelProgressDialog();
            Intent intent = new Intent(this, DeviceListActivity.class);
            // CLEAR_TOP removes the activities above an existing DeviceListActivity instead of
            // stacking a new one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
