/*
 * Sets or queries the door-prompt switch and reports it back as a boolean. Each constructor stores
 * one frame under CtdProtocol.DataKey. receiveAndCheck checks the command field and turns field 1
 * into a flag for the listener.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import android.util.Log;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdDoorPromptSwitch implements CtdCommand {
    private OnCTDDataListener onCTDDataListener;

    private ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();

    /**
     * Set form: state 0 gives "ID#<order>*0#"; the int is sent without padding.
     */
    public CmdDoorPromptSwitch(String identityCode, int state) {
        concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d*%d#", identityCode, getOrder(), state).getBytes());
    }
    /**
     * Query form; its reply is decoded by the same receiveAndCheck.
     */
    public CmdDoorPromptSwitch(String identityCode) {
        concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d#", identityCode, getOrder()).getBytes());
    }
    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] data) {
        // Both the command field and the switch field are required.
        if(data == null || data.length < 2) {
            return -1;
        }
        int command = Integer.parseInt(new String(data[0]));
        if(command != getOrder()) {
            return -1;
        }
        if(onCTDDataListener != null){
            // Field 1 is parsed here and again below, so a non-numeric value throws before the
            // listener runs.
            Log.e("ddd2", "receiveAndCheck: "+ Integer.parseInt(new String(data[1])));
            // Any nonzero value means true, while "0" or "00" means false.
            onCTDDataListener.onCTDReceiveDoorPromptSwitch(Integer.parseInt(new String(data[1])) != 0);
        }
        return 0;
    }

    @Override
    public CtdCommand reset(){
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.DoorPromptSwitch;
    }

    public CmdDoorPromptSwitch setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    public interface OnCTDDataListener {

        void onCTDReceiveDoorPromptSwitch(boolean isHave);
    }
}
