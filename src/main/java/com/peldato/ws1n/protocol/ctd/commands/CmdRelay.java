/*
 * Builds a relay request that either carries a delay time or leaves it out, and reports the
 * integer in the reply's second field to a listener.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdRelay implements CtdCommand {

    private ConcurrentHashMap<String, Object> sendMap;
    private OnCTDDataListener onCTDDataListener;

    /**
     * With password "1234" and delayTime 30 the bytes are "1234#<code>*30#". The value is written
     * as given, with no range check.
     */
    public CmdRelay(String password, int delayTime) {
        sendMap = new ConcurrentHashMap<>();
        sendMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d*%d#", password, getOrder(), delayTime).getBytes());
    }

    /**
     * Has no asterisk field, so no delay value is sent.
     */
    public CmdRelay(String password) {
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
            onCTDDataListener.onCTDReceiveRelay(Integer.parseInt(new String(data[1])));
        }
        return 0;
    }

    public CmdRelay setOnCTDDataListener(OnCTDDataListener l) {
        this.onCTDDataListener = l;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.Relay;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveRelay(int relayTime);
    }
}
