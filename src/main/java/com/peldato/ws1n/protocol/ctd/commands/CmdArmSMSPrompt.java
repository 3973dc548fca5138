/*
 * Sets or queries the ArmSMSPrompt switch and reports its state from the panel's reply. The
 * two-argument constructor sends 1 or 0 after the code, and the one-argument constructor sends the
 * code alone as a query. receiveAndCheck treats both replies alike and returns 0 once the code
 * matches.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdArmSMSPrompt implements CtdCommand {
    private ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();

    public CmdArmSMSPrompt(String ctrl, boolean enableOpen) {
        // With ctrl "1234", enabling gives "1234#76*1#" and disabling gives "1234#76*0#".
        concurrentHashMap.put(CtdProtocol.DataKey,
                String.format(Locale.ROOT, "%s#%d*%d#", ctrl, getOrder(), enableOpen ? 1 : 0).getBytes());
    }

    public CmdArmSMSPrompt(String ctrl) {
        // The query payload is "1234#76#".
        concurrentHashMap.put(CtdProtocol.DataKey,
                String.format(Locale.ROOT, "%s#%d#", ctrl, getOrder()).getBytes());
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] datas) {
        if (datas == null || datas.length < 2)
            return -1;

        // The requested value is not kept, so a reply reporting a different state is still
        // accepted.
        if (Integer.parseInt(new String(datas[0])) != getOrder())
            return -1;

        if (onCTDDataListener != null) {
            onCTDDataListener.onCTDArmSMSPrompt(Integer.parseInt(new String(datas[1])) != 0);
        }


        return 0;
    }

    private OnCTDDataListener onCTDDataListener;

    public CmdArmSMSPrompt setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.ArmSMSPrompt;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDArmSMSPrompt(boolean enable);
    }
}
