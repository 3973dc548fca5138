/*
 * Sets or queries the delayed-arming switch and reports the state the device answers with. Either
 * constructor puts one frame under CtdProtocol.DataKey. receiveAndCheck validates the command
 * field and forwards field 1 as an int.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdDelayArmSwitch implements CtdCommand {
    private OnCTDDataListener onCTDDataListener;

    private ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();

    /**
     * Set form: state 1 gives "ID#<order>*1#". The state is written without padding, and a
     * negative value keeps its minus sign.
     */
    public CmdDelayArmSwitch(String identityCode, int state) {
        concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d*%d#", identityCode, getOrder(), state).getBytes());
    }
    /**
     * Query form; its reply has the same layout as a reply to a set, so one receiveAndCheck serves
     * both.
     */
    public CmdDelayArmSwitch(String identityCode) {
        concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d#", identityCode, getOrder()).getBytes());
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] data) {
        // At least the command and state fields are required.
        if(data == null || data.length < 2) {
            return -1;
        }
        int command = Integer.parseInt(new String(data[0]));
        if(command != getOrder()) {
            return -1;
        }
        if(onCTDDataListener != null){
            // The state is passed through as an int, not reduced to a boolean, so values other
            // than 0 and 1 reach the listener unchanged.
            onCTDDataListener.onCTDReceiveDelayArmSwitch(Integer.parseInt(new String(data[1])));
        }
        return 0;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.DelayArmSwitch;
    }

    public CmdDelayArmSwitch setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    public interface OnCTDDataListener {

        void onCTDReceiveDelayArmSwitch(int state);
    }
}
