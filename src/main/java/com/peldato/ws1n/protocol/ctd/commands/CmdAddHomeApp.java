/*
 * Adds a home appliance of a given type and name, and reports the number the panel returns with
 * it. The reply must echo the type in field 1 and the exact name in field 3. Field 2 is the number
 * passed to the listener as zoneNum.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdAddHomeApp implements CtdCommand {
    private int homeAppType;
    private String name;
    private ConcurrentHashMap<String, Object> concurrentHashMap;

    public CmdAddHomeApp(String ctrl, int homeAppType, String name) {
        this.homeAppType = homeAppType;
        this.name = name;
        // A null name becomes empty, so neither the payload nor the reply comparison contains the
        // text "null".
        if (this.name == null) {
            this.name = "";
        }

        concurrentHashMap = new ConcurrentHashMap<>();
        // Type 5, name "Lamp" and ctrl "1234" give "1234#14*05*Lamp#".
        concurrentHashMap.put(CtdProtocol.DataKey,
                String.format(Locale.ROOT, "%s#%d*%02d*%s#", ctrl, getOrder(), homeAppType, this.name).getBytes());
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] datas) {
        if (datas == null || datas.length < 4)
            return -1;

        if (Integer.parseInt(new String(datas[0])) != getOrder())
            return -1;

        // The reply name is decoded with the default charset, the same one getBytes used when
        // sending, and must match exactly.
        if (Integer.parseInt(new String(datas[1])) != homeAppType
                || !name.equals(new String(datas[3]))) {
            return -1;
        }

        if (onCTDDataListener != null) {
            onCTDDataListener.onCTDReceiveAddHomeApp(homeAppType,
                    Integer.parseInt(new String(datas[2])), name);
        }


        return 0;
    }

    private OnCTDDataListener onCTDDataListener;

    public CmdAddHomeApp setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.AddHomeApp;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveAddHomeApp(int homeAppType, int zoneNum, String name);
    }
}
