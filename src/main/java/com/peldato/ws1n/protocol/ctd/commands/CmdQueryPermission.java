/*
 * Sends an authority value and reports the two numbers in the reply. They go either through an
 * instance listener or through a static entry point that also hands back a GizWifiDevice. Both
 * paths need at least three fields and check field 0 before calling back. They return -1 on
 * rejection and 0 otherwise.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import android.util.Log;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.hiflying.commons.utils.ByteTool;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdQueryPermission implements CtdCommand {

    private ConcurrentHashMap<String, Object> sendMap;
    private OnCTDDataListener onCTDDataListener;

    public interface OnCTDDataListener {
        void onCTDReceiveQueryPermission(int firstValue, int secondValue);
    }

    public interface OnCTDQueryPermissionListener {
        void onCTDReceiveQueryPermission(int firstValue, int secondValue, GizWifiDevice wifiDevice);
    }

    public CmdQueryPermission(String password, int authority) {
        sendMap = new ConcurrentHashMap<>();
        // The code is padded to two digits and the authority to four, so authority 5 goes out as
        // "0005".
        sendMap.put(CtdProtocol.DataKey,
            String.format(Locale.ROOT, "%s#%02d*%04d#", password, getOrder(), authority).getBytes());
        // the password is left out of the log
        Log.e("Test","发送CmdQueryPermission:"+ByteTool.bytes2HexString(String.format(Locale.ROOT, "#%02d*%04d#", getOrder(), authority).getBytes()));
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return this.sendMap;
    }

    @Override
    public int receiveAndCheck(byte[][] bArr) {
        if (bArr == null || bArr.length < 3) {
            return -1;
        }
        if (Integer.parseInt(new String(bArr[0])) != getOrder()) {
            return -1;
        }
        // Reads the field once into a local, so the null check and the call use the same listener
        // even if the setter runs meanwhile.
        OnCTDDataListener onCTDDataListener = this.onCTDDataListener;
        if (onCTDDataListener != null) {
            onCTDDataListener.onCTDReceiveQueryPermission(Integer.parseInt(new String(bArr[1])), Integer.parseInt(new String(bArr[2])));
        }
        return 0;
    }

    /**
     * Needs no instance and compares field 0 with the literal 9 instead of getOrder(). It returns
     * 0 whether or not a listener is supplied, and passes the device argument to the callback as
     * it was given.
     */
    public static int receiveAndCheck(byte[][] bArr, GizWifiDevice gizWifiDevice, OnCTDQueryPermissionListener onCTDQueryPermissionListener) {
        if (bArr == null || bArr.length < 3) {
            return -1;
        }
        if (Integer.parseInt(new String(bArr[0])) != 9) {
            return -1;
        }
        if (onCTDQueryPermissionListener == null) {
            return 0;
        }
        onCTDQueryPermissionListener.onCTDReceiveQueryPermission(Integer.parseInt(new String(bArr[1])), Integer.parseInt(new String(bArr[2])), gizWifiDevice);
        return 0;
    }

    public CmdQueryPermission setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.QueryPermission;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }
}
