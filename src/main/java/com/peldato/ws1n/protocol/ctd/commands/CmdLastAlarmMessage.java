/*
 * Queries the device for its most recent alarm and reports it as a zone number and a state. The
 * constructor stores a bare "password#order#" request under CtdProtocol.DataKey. receiveAndCheck
 * verifies the echoed order, then parses ret[1] and ret[2] as integers and hands both to the
 * listener. No state is kept, so reset returns the command unchanged.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdLastAlarmMessage implements CtdCommand {

    private ConcurrentHashMap<String, Object> concurrentHashMap;

    public CmdLastAlarmMessage(String password) {

        this.concurrentHashMap = new ConcurrentHashMap<>();

        // This is a bare query; the order is sent as decimal "100".
        concurrentHashMap.put(
                CtdProtocol.DataKey,
                String.format(Locale.ROOT, "%s#%d#",
                        password,
                        getOrder()
                ).getBytes()
        );
    }

    @Override
    public int getOrder() {
        return CtdCode.LastAlarmMessage;
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return this.concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] ret) {
        // Three fields are required: order, zone number and state.
        if (ret == null || ret.length < 3) return -1;
        if (Integer.parseInt(new String(ret[0])) != getOrder()) return -1;

        if (onCTDDataListener != null) {
            // Both fields are parsed before the callback, so a non-numeric value throws
            // NumberFormatException and the listener is not called.
            onCTDDataListener.onCTDReceiveLastAlarmMessage(Integer.parseInt(new String(ret[1])),
                    Integer.parseInt(new String(ret[2])));
        }
        // Returns 0 once the order matches, since one frame completes the exchange.
        return 0;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    private OnCTDDataListener onCTDDataListener;

    public CmdLastAlarmMessage setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveLastAlarmMessage(int zoneNum, int state);
    }
}
