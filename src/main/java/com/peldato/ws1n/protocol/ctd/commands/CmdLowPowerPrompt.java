/*
 * Builds a request that either carries a low-power prompt flag or leaves it out, and turns the
 * matching reply into a boolean for a listener. The constructor stores the encoded bytes under the
 * protocol data key. receiveAndCheck then checks the echoed command code before it calls back.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdLowPowerPrompt implements CtdCommand {

    private ConcurrentHashMap<String, Object> sendMap;
    private OnCTDDataListener onCTDDataListener;

    /**
     * The flag is encoded as 1 or 0 after an asterisk, so password "1234" with true gives
     * "1234#<code>*1#", encoded in the platform default charset.
     */
    public CmdLowPowerPrompt(String password, boolean isLowPowerPrompt) {
        sendMap = new ConcurrentHashMap<>();
        sendMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d*%d#", password, getOrder(), isLowPowerPrompt ? 1 : 0).getBytes());
    }

    /**
     * Uses the same layout without the asterisk field, so no flag value is sent.
     */
    public CmdLowPowerPrompt(String password) {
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
            onCTDDataListener.onCTDLowPowerPrompt(Integer.parseInt(new String(data[1])) != 0);
        }
        return 0;
    }

    public CmdLowPowerPrompt setOnCTDDataListener(OnCTDDataListener l) {
        this.onCTDDataListener = l;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.LowPowerPrompt;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDLowPowerPrompt(boolean isLowPowerPrompt);
    }
}
