/*
 * Requests the name of one remote control and passes the reply to the listener. The number is
 * zero-padded to two digits in the request, so 5 is sent as "*05". receiveAndCheck accepts the
 * reply only when its order matches and ret[1] parses to that same number, then reports the name
 * found in ret[2]. No state carries over between exchanges, so reset returns the command
 * unchanged.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdGetRemoteControlName implements CtdCommand {


    /**
     * Kept so the reply can be matched against the number that was asked for.
     */
    private int remoteControlNum;
    private ConcurrentHashMap<String, Object> concurrentHashMap;

    public CmdGetRemoteControlName(String password, int remoteControlNum) {
        this.remoteControlNum = remoteControlNum;

        this.concurrentHashMap = new ConcurrentHashMap<>();
        concurrentHashMap.put(
                CtdProtocol.DataKey,
                String.format(Locale.ROOT, "%s#%d*%02d#",
                        password,
                        getOrder(),
                        remoteControlNum
                ).getBytes()
        );
    }

    @Override
    public int getOrder() {
        return CtdCode.GetRemoteControlName;
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return this.concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] ret) {
        // At least order, number and name are needed; any extra fields are ignored.
        if (ret == null || ret.length < 3) return -1;
        if (Integer.parseInt(new String(ret[0])) != getOrder()) return -1;

        // Parsing drops the padding, so a reply field "05" matches number 5.
        if (remoteControlNum != Integer.parseInt(new String(ret[1]))) return -1;
        if (onCTDDataListener != null) {
            onCTDDataListener.onCTDReceiveGetRemoteControlName(remoteControlNum, new String(ret[2]));
        }
        // 0 means the single reply frame completed the exchange.
        return 0;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    private OnCTDDataListener onCTDDataListener;

    public CmdGetRemoteControlName setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveGetRemoteControlName(int remoteControlNum, String remoteControlName);
    }
}
