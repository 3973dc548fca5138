/*
 * Decodes error replies from the device and sends nothing itself. receiveAndCheck accepts three
 * fields whose first equals getOrder(), then passes field 1 as an int and field 2 as text to the
 * listener.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import android.util.Log;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;

import java.util.concurrent.ConcurrentHashMap;

public class CmdError implements CtdCommand {
    private OnCTDDataListener onCTDDataListener;

    /**
     * There is no request frame, so the send map is null, and callers reading it must handle that.
     */
    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return null;
    }

    @Override
    public int receiveAndCheck(byte[][] data) {
        if (data == null || data.length < 3) {
            return -1;
        }
        int command = Integer.parseInt(new String(data[0]));
        if (command != getOrder()) {
            return -1;
        }
        // Field 2 stays text, so error codes with leading zeros or letters pass through unchanged.
        if (onCTDDataListener != null) {
            onCTDDataListener.onCTDReceiveError(Integer.parseInt(new String(data[1])), new String(data[2]));
        }
        // This logs after the listener call, with fields 1 and 2 joined without a separator.
        Log.e("44444", "receiveAndCheck: "+ new String(data[1])+new String(data[2]));
        return 0;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.Error;
    }

    public CmdError setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    public interface OnCTDDataListener {

        void onCTDReceiveError(int order, String errorCode);
    }
}
