/*
 * Builds a request that sets or leaves out a power-down SMS prompt flag, and reports the reply's
 * flag as a boolean to a listener. The encoded bytes sit in the send map from construction.
 * receiveAndCheck only calls back after the code in field 0 matches.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdPowerDownSMSPrompt implements CtdCommand {

    private ConcurrentHashMap<String, Object> sendMap;
    private OnCTDDataListener onCTDDataListener;

    /**
     * The flag goes out as 1 or 0, so password "1234" with false gives "1234#<code>*0#".
     */
    public CmdPowerDownSMSPrompt(String password, boolean isPowerDownSmsPrompt) {
        sendMap = new ConcurrentHashMap<>();
        sendMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d*%d#", password, getOrder(), isPowerDownSmsPrompt ? 1 : 0).getBytes());
    }

    /**
     * Has no asterisk field, so the request carries no flag value.
     */
    public CmdPowerDownSMSPrompt(String password) {
        sendMap = new ConcurrentHashMap<>();
        sendMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d#", password, getOrder()).getBytes());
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
            onCTDDataListener.onCTDPowerDownSMSPrompt(Integer.parseInt(new String(data[1])) != 0);
        }
        return 0;
    }

    public CmdPowerDownSMSPrompt setOnCTDDataListener(OnCTDDataListener l) {
        this.onCTDDataListener = l;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.PowerDownSMSPrompt;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDPowerDownSMSPrompt(boolean isPowerDownSmsPrompt);
    }
}
