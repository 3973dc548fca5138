/*
 * Sends a control password to the device and reports the password text from its reply. The
 * constructor builds the frame bytes under CtdProtocol.DataKey. receiveAndCheck checks the command
 * field and hands field 1 to the listener unparsed.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdCtrlPassword implements CtdCommand {
    private OnCTDDataListener onCTDDataListener;

    /**
     * Initialised at declaration, so the constructor only adds the single frame entry.
     */
    private ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();

    public CmdCtrlPassword(String identityCode, String ctrlPassword) {
        // For password "1234" the frame is "ID#<order>*1234#"; a null password is formatted as the
        // text null.
        concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d*%s#", identityCode, getOrder(), ctrlPassword).getBytes());
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] data) {
        // The command field and the password field are both required.
        if(data == null || data.length < 2) {
            return -1;
        }
        int command = Integer.parseInt(new String(data[0]));
        if(command != getOrder()) {
            return -1;
        }
        if(onCTDDataListener != null){
            // Field 1 is passed as text, so leading zeros are kept.
            onCTDDataListener.onCTDReceiveCtrlPassword(new String(data[1]));
        }
        return 0;
    }

    @Override
    public CtdCommand reset(){
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.CtrlPassword;
    }

    public CmdCtrlPassword setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    public interface OnCTDDataListener {

        void onCTDReceiveCtrlPassword(String ctrlPassword);
    }
}
