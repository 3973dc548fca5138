/*
 * Sets or queries the delayed-arming time as three numbers and reports the values the device
 * answers with. A constructor formats the frame into the map under CtdProtocol.DataKey.
 * receiveAndCheck needs four fields, checks field 0 against getOrder() and parses fields 1 to 3
 * for the listener.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import android.util.Log;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdDelayArmTime implements CtdCommand {
    private OnCTDDataListener onCTDDataListener;

    private ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();

    public CmdDelayArmTime(String identityCode, int minute1, int minute2, int second) {
        // Each number is zero-padded to two digits, so 5, 0 and 30 give "ID#<order>*05*00*30#";
        // larger values widen the field and are not clipped.
        concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d*%02d*%02d*%02d#", identityCode, getOrder(), minute1, minute2, second).getBytes());
    }
    /**
     * Query form with no time fields.
     */
    public CmdDelayArmTime(String identityCode) {
        concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d#", identityCode, getOrder()).getBytes());
    }
    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] data) {
        // The command and three time fields are required.
        if(data == null || data.length < 4) {
            return -1;
        }
        int command = Integer.parseInt(new String(data[0]));
        if(command != getOrder()) {
            return -1;
        }
        if(onCTDDataListener != null){
            // All three fields are parsed before the call, so a non-numeric one throws and the
            // listener is not called.
            onCTDDataListener.onCTDReceiveDelayArmTime(Integer.parseInt(new String(data[1])), Integer.parseInt(new String(data[2])), Integer.parseInt(new String(data[3])));
        }
        // Logging runs after the listener, whether or not a listener is set.
        Log.e("wm2qa", "receiveAndCheck1: " + new String(data[1]));
        Log.e("wm2qa", "receiveAndCheck2: " + new String(data[2]));

        Log.e("wm2qa", "receiveAndCheck3: " + new String(data[3]));
        return 0;
    }

    @Override
    public CtdCommand reset(){
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.DelayArmTime;
    }

    public CmdDelayArmTime setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    public interface OnCTDDataListener {
       void onCTDReceiveDelayArmTime(int minute1, int minute2, int second);
    }
}
