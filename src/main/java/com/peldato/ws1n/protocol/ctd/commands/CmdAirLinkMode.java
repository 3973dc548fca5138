/*
 * Sends a mode number with the AirLink code and reports the mode the panel answers with. The reply
 * is accepted on its code alone. Field 1 is passed to the listener as the mode whether or not it
 * matches the mode that was sent.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdAirLinkMode implements CtdCommand {

    private ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();

    public CmdAirLinkMode(String ctrl, int airLinkMode) {
        // The mode is written without padding: mode 1 with ctrl "1234" gives "1234#112*1#".
        concurrentHashMap.put(CtdProtocol.DataKey,
                String.format(Locale.ROOT, "%s#%d*%d#", ctrl, getOrder(), airLinkMode).getBytes());
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] datas) {
        if (datas == null || datas.length < 2)
            return -1;

        // A non-numeric code field makes parseInt throw NumberFormatException instead of returning
        // -1.
        if (Integer.parseInt(new String(datas[0])) != getOrder())
            return -1;


        if (onCTDDataListener != null) {
            onCTDDataListener.onCTDReceiveAirLinkMode(Integer.parseInt(new String(datas[1])));
        }


        return 0;
    }

    private OnCTDDataListener onCTDDataListener;

    public CmdAirLinkMode setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.AirLink;
    }

    /**
     * The payload is fixed at construction, so there is nothing to clear.
     */
    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveAirLinkMode(int mode);
    }
}
