/*
 * Queries the device's version and reports the two version strings from the reply. The constructor
 * builds a query frame with no value fields. receiveAndCheck needs three fields, checks the
 * command and passes fields 1 and 2 to the listener as text.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdDeviceVersion implements CtdCommand {
    private OnCTDDataListener onCTDDataListener;

    private ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();

    public CmdDeviceVersion(String identityCode) {
        // For identity "ID" the frame is "ID#<order>#", encoded in the platform default charset.
        concurrentHashMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d#", identityCode, getOrder()).getBytes());
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] data) {
        // Both version fields must be present as well as the command field.
        if(data == null || data.length < 3) {
            return -1;
        }
        int command = Integer.parseInt(new String(data[0]));
        if(command != getOrder()) {
            return -1;
        }
        if(onCTDDataListener != null){
            // Fields are passed unparsed, field 1 first and then field 2, matching the order of
            // the listener's parameters.
            onCTDDataListener.onCTDReceiveDeviceVersion(new String(data[1]), new String(data[2]));
        }
        return 0;
    }

    @Override
    public CtdCommand reset(){
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.DeviceVersion;
    }

    public CmdDeviceVersion setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    public interface OnCTDDataListener {

        void onCTDReceiveDeviceVersion(String hardwareVersion, String softwareVersion);
    }
}
