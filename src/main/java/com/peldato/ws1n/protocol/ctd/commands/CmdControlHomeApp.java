/*
 * Sends an on/off request for one numbered home appliance and accepts only a reply that echoes the
 * same appliance. The constructor keeps type and number in fields. receiveAndCheck compares these
 * with reply fields 1 and 2 before passing the state in field 3 to the listener.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdControlHomeApp implements CtdCommand {
    private OnCTDDataListener onCTDDataListener;

    private ConcurrentHashMap<String, Object> concurrentHashMap;
    /**
     * Kept so that replies for another appliance can be rejected.
     */
    private int homeAppType;
    private int homeAppNum;

    public CmdControlHomeApp(String identityCode, int homeAppType, int homeAppNum, boolean on) {
        this.homeAppNum = homeAppNum;
        this.homeAppType = homeAppType;
        concurrentHashMap = new ConcurrentHashMap<>();
        // Type, number and state are zero-padded to two digits, so type 3, number 7 and on give
        // "ID#<order>*03*07*01#"; values of 100 or more print wider.
        concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d*%02d*%02d*%02d#", identityCode, getOrder(), homeAppType, homeAppNum, on ? 1 : 0).getBytes());
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] data) {
        // Four fields are needed: command, type, number and state.
        if(data == null || data.length < 4) {
            return -1;
        }
        int command = Integer.parseInt(new String(data[0]));
        if(command != getOrder()) {
            return -1;
        }
        // Compared as integers, so a padded echo "03" matches type 3.
        if(homeAppType != Integer.parseInt(new String(data[1]))){
            return -1;
        }
        if(homeAppNum != Integer.parseInt(new String(data[2]))){
            return -1;
        }
        if(onCTDDataListener != null){
            // Any nonzero state field counts as on.
            onCTDDataListener.onCTDReceiveControlHomeApp(homeAppType, homeAppNum, Integer.parseInt(new String(data[3])) != 0);
        }
        return 0;
    }

    @Override
    public CtdCommand reset(){
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.ControlHomeApp;
    }

    public CmdControlHomeApp setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    public interface OnCTDDataListener {

        void onCTDReceiveControlHomeApp(int homeAppType, int homeAppNum, boolean on);
    }
}
