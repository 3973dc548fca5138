/*
 * Adds a zone with a name and confirms it once the panel echoes the zone number. Only the zone
 * number is kept and checked. The name is sent but is not compared against the reply, and the
 * listener is told only the zone number.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdAddZoneWithName implements CtdCommand {
    private int zoneNum;
    private ConcurrentHashMap<String, Object> concurrentHashMap;

    public CmdAddZoneWithName(String ctrl, int zoneNum, String name) {
        this.zoneNum = zoneNum;

        concurrentHashMap = new ConcurrentHashMap<>();
        // Zone 5, name "Door" and ctrl "1234" give "1234#42*05*Door#". A null name is written as
        // the text "null".
        concurrentHashMap.put(CtdProtocol.DataKey,
                String.format(Locale.ROOT, "%s#%d*%02d*%s#", ctrl, getOrder(), zoneNum, name).getBytes());
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] datas) {
        // Two fields are enough here: the code and the echoed zone. Any extra fields are ignored.
        if (datas == null || datas.length < 2)
            return -1;

        if (Integer.parseInt(new String(datas[0])) != getOrder())
            return -1;

        // parseInt accepts the padded "05".
        if (zoneNum != Integer.parseInt(new String(datas[1]))
        ) {
            return -1;
        }

        if (onCTDDataListener != null) {
            onCTDDataListener.onCTDReceiveAddZoneWithName(zoneNum);
        }


        return 0;
    }

    private OnCTDDataListener onCTDDataListener;

    public CmdAddZoneWithName setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.AddZoneWithName;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveAddZoneWithName(int zoneNum);
    }
}
