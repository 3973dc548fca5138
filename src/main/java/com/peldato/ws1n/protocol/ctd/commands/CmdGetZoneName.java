/*
 * Requests the name of one zone and hands the answer to the listener. The zone number is sent
 * zero-padded to two digits, so 7 becomes "*07". A reply counts only when its order matches and
 * ret[1] parses to the requested zone; ret[2] is then decoded as the name. reset has nothing to
 * clear because no state builds up between exchanges.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdGetZoneName implements CtdCommand {

    /**
     * Kept so the reply can be matched against the requested zone.
     */
    private int zoneNum;
    private ConcurrentHashMap<String, Object> concurrentHashMap;

    public CmdGetZoneName(String password, int zoneNum) {
        this.zoneNum = zoneNum;

        this.concurrentHashMap = new ConcurrentHashMap<>();
        concurrentHashMap.put(
                CtdProtocol.DataKey,
                String.format(Locale.ROOT, "%s#%d*%02d#",
                        password,
                        getOrder(),
                        zoneNum
                ).getBytes()
        );
    }

    @Override
    public int getOrder() {
        return CtdCode.GetZoneName;
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return this.concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] ret) {
        // Three fields are required: order, zone number and name; extra fields are ignored.
        if (ret == null || ret.length < 3) return -1;
        if (Integer.parseInt(new String(ret[0])) != getOrder()) return -1;

        // A reply for a different zone returns -1 without calling the listener.
        if (zoneNum != Integer.parseInt(new String(ret[1]))) return -1;
        if (onCTDDataListener != null) {
            onCTDDataListener.onCTDReceiveGetZoneName(zoneNum, new String(ret[2]));
        }
        // Returns 0 because one frame completes the exchange.
        return 0;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    private OnCTDDataListener onCTDDataListener;

    public CmdGetZoneName setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveGetZoneName(int zoneNum, String zoneName);
    }
}
