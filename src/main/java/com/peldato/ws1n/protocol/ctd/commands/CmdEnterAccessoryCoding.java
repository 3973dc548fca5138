/*
 * Starts accessory coding for a numbered slot and reports two integers from the reply. The
 * constructor stores the frame under CtdProtocol.DataKey. receiveAndCheck needs three fields,
 * checks the command and parses fields 1 and 2 for the listener.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdEnterAccessoryCoding implements CtdCommand {
    private OnCTDDataListener onCTDDataListener;

    private ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();

    public CmdEnterAccessoryCoding(String identityCode, int num) {
        // The slot number is zero-padded to two digits, so 4 gives "ID#<order>*04#" and 12 gives
        // "ID#<order>*12#".
        concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d*%02d#", identityCode, getOrder(), num).getBytes());
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] data) {
        // Both value fields must be present as well as the command field.
        if(data == null || data.length < 3) {
            return -1;
        }
        int command = Integer.parseInt(new String(data[0]));
        if(command != getOrder()) {
            return -1;
        }
        if(onCTDDataListener != null){
            // Field 1 is not compared with the requested number, so a reply for any slot is
            // accepted and passed on.
            onCTDDataListener.onCTDReceiveEnterAccessoryCoding(Integer.parseInt(new String(data[1])), Integer.parseInt(new String(data[2])));
        }
        return 0;
    }

    @Override
    public CtdCommand reset(){
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.EnterAccessoryCoding;
    }

    public CmdEnterAccessoryCoding setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    public interface OnCTDDataListener {

        void onCTDReceiveEnterAccessoryCoding(int num, int isOrder);
    }
}
