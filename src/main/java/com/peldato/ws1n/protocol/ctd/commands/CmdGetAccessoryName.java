/*
 * Requests the name of one numbered accessory and accepts only the reply for that number. The
 * constructor keeps the number and stores the frame under CtdProtocol.DataKey. receiveAndCheck
 * checks the command, compares field 1 with the kept number and hands field 2 to the listener as
 * the name.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdGetAccessoryName implements CtdCommand {
    private OnCTDDataListener onCTDDataListener;

    private ConcurrentHashMap<String, Object> concurrentHashMap;
    /**
     * Kept so that a reply for a different accessory returns -1.
     */
    private int accessoryNum;

    public CmdGetAccessoryName(String identityCode, int accessoryNum) {
        this.accessoryNum = accessoryNum;
        concurrentHashMap = new ConcurrentHashMap<>();
        // Number 7 gives "ID#<order>*07#"; numbers of 100 or more print wider than two digits.
        concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d*%02d#", identityCode, getOrder(), accessoryNum).getBytes());
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] data) {
        // The command, number and name fields are all required.
        if(data == null || data.length < 3) {
            return -1;
        }
        int command = Integer.parseInt(new String(data[0]));
        if(command != getOrder()) {
            return -1;
        }
        // Compared as integers, so an echoed "07" matches 7.
        if(accessoryNum != Integer.parseInt(new String(data[1]))){
            return -1;
        }
        if(onCTDDataListener != null){
            // The name is passed as text, and the early return gives the same 0 as the path
            // without a listener.
            onCTDDataListener.onCTDReceiveGetAccessoryName(accessoryNum, new String(data[2]));return 0;
        }
        return 0;
    }

    @Override
    public CtdCommand reset(){
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.GetAccessoryName;
    }

    public CmdGetAccessoryName setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    public interface OnCTDDataListener {

        void onCTDReceiveGetAccessoryName(int num, String name);
    }
}
