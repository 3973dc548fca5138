/*
 * Sends one request with no parameters and passes the raw text of the reply's second field to a
 * listener as a MAC address string.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdMacAddress implements CtdCommand {

    private ConcurrentHashMap<String, Object> sendMap;
    private OnCTDDataListener onCTDDataListener;

    /**
     * With password "1234" the bytes are "1234#<code>#" in the platform default charset.
     */
    public CmdMacAddress(String password) {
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
        if (data == null || data.length < 2) {
            return -1;
        }
        if (Integer.parseInt(new String(data[0])) != getOrder()) {
            return -1;
        }
        if (onCTDDataListener != null) {
            onCTDDataListener.onCTDReceiveMacAddress(new String(data[1]));
        }
        return 0;
    }

    public CmdMacAddress setOnCTDDataListener(OnCTDDataListener l) {
        this.onCTDDataListener = l;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.MacAddress;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveMacAddress(String mac);
    }
}
