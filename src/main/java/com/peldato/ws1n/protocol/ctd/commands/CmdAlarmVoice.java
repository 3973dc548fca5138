/*
 * Sets or queries the AlarmVoice switch and reports its state from the reply. One constructor
 * sends the new value, and the other sends only the code as a query. Both replies are handled the
 * same way: field 1 is read as a number, and any nonzero value means enabled.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import android.util.Log;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdAlarmVoice implements CtdCommand {

    private ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();

    public CmdAlarmVoice(String ctrl, boolean enableOpen) {
        // With ctrl "1234", true gives "1234#75*1#" and false gives "1234#75*0#".
        concurrentHashMap.put(CtdProtocol.DataKey,
                String.format(Locale.ROOT, "%s#%d*%d#", ctrl, getOrder(), enableOpen ? 1 : 0).getBytes());
    }

    public CmdAlarmVoice(String ctrl) {
        // The query form carries no value: "1234#75#".
        concurrentHashMap.put(CtdProtocol.DataKey,
                String.format(Locale.ROOT, "%s#%d#", ctrl, getOrder()).getBytes());
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] datas) {
        // A reply to either a set or a query must contain the state field.
        if (datas == null || datas.length < 2)
            return -1;

        if (Integer.parseInt(new String(datas[0])) != getOrder())
            return -1;

        if (onCTDDataListener != null) {
            // Any nonzero number, not only 1, is reported as enabled.
            onCTDDataListener.onCTDAlarmVoice(Integer.parseInt(new String(datas[1])) != 0);
        }

        Log.e("44444", "receiveAndCheck: " + Integer.parseInt(new String(datas[1])));

        return 0;
    }

    private OnCTDDataListener onCTDDataListener;

    public CmdAlarmVoice setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.AlarmVoice;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDAlarmVoice(boolean enable);
    }
}
