/*
 * Starts remote-control coding and reports the number the device answers with. The constructor
 * stores a frame with no value fields. receiveAndCheck checks field 0 against getOrder() and
 * forwards field 1, parsed as an int.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdEnterRemoteControlCoding implements CtdCommand {
    private OnCTDDataListener onCTDDataListener;

    private ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();

    public CmdEnterRemoteControlCoding(String identityCode) {
        // For identity "ID" the frame is "ID#<order>#"; no parameter is sent.
        concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d#", identityCode, getOrder()).getBytes());
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] data) {
        // The command field and one value field are needed.
        if(data == null || data.length < 2) {
            return -1;
        }
        int command = Integer.parseInt(new String(data[0]));
        if(command != getOrder()) {
            return -1;
        }
        if(onCTDDataListener != null){
            // The listener gets field 1 as an int, so "05" arrives as 5.
            onCTDDataListener.onCTDReceiveEnterRemoteControlCoding(Integer.parseInt(new String(data[1])));
        }
        return 0;
    }

    @Override
    public CtdCommand reset(){
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.EnterRemoteControlCoding;
    }

    public CmdEnterRemoteControlCoding setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    public interface OnCTDDataListener {

        void onCTDReceiveEnterRemoteControlCoding(int num);
    }
}
