/*
 * Requests a fixed block of thirteen settings and converts the reply's numeric text fields into a
 * byte array for a listener.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdQueryAccessoryOther implements CtdCommand {

    private ConcurrentHashMap<String, Object> sendMap;
    private OnCTDDataListener onCTDDataListener;

    public CmdQueryAccessoryOther(String password) {
        sendMap = new ConcurrentHashMap<>();
        sendMap.put(CtdProtocol.DataKey,
        String.format(Locale.ROOT, "%s#%d#", password, getOrder()).getBytes());
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return sendMap;
    }

    @Override
    public int receiveAndCheck(byte[][] data) {
        // Needs field 0 plus thirteen values; any fields after index 13 are ignored.
        if (data == null || data.length < 14) {
            return -1;
        }
        if (Integer.parseInt(new String(data[0])) != getOrder()) {
            return -1;
        }
        // Slot i holds field i + 1, so the code field is never copied.
        byte[] b = new byte[13];
        for (int i = 0; i < b.length; i++) {
            // Only the low eight bits are kept, so "300" becomes 44 and "255" becomes the signed
            // byte -1. Non-numeric text makes Integer.parseInt throw.
            b[i] = (byte) (Integer.parseInt(new String(data[i + 1])) & 0xFF);
        }
        if (onCTDDataListener != null) {
            onCTDDataListener.onCTDReceiveQueryAccessoryOther(b);
        }
        return 0;
    }

    public CmdQueryAccessoryOther setOnCTDDataListener(OnCTDDataListener l) {
        this.onCTDDataListener = l;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.QueryAccessoryOther;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveQueryAccessoryOther(byte[] settings);
    }
}
