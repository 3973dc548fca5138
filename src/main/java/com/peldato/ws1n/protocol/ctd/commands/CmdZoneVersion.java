/*
 * Queries the zone version number and passes it to a listener as an int. The only frame is
 * password plus code, built at construction. receiveAndCheck confirms the code field, then parses
 * the second field.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

// 查询防区版本号
public class CmdZoneVersion implements CtdCommand {
    // 数据封装
    private ConcurrentHashMap<String, Object> sendMap = new ConcurrentHashMap<>();
    private OnCTDDataListener onCTDDataListener;

    /**
     * Produces "pwd#<code>#", with no value fields.
     */
    public CmdZoneVersion(String curPwd) {
        sendMap.put(CtdProtocol.DataKey
                , String.format(Locale.ROOT, "%s#%d#"
                        , curPwd
                        , getOrder()
                ).getBytes()
        );
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return sendMap;
    }

    @Override
    public int receiveAndCheck(byte[][] params) {
        // Needs two or more fields and a matching code. The second field is parsed as a decimal
        // int, so "12" gives 12 and "05" gives 5, while a non-numeric version throws
        // NumberFormatException.
        if (params != null && params.length >= 2) {
            if (Integer.parseInt(new String(params[0])) != getOrder()) {
                return -1;
            }
            if (onCTDDataListener != null) {
                onCTDDataListener.onCTDReceiveZoneVersion(Integer.parseInt(new String(params[1])));
            }
            return 0;
        }
        return -1;
    }

    public CmdZoneVersion setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.ZoneVersion;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        // 防区版本号
        void onCTDReceiveZoneVersion(int version);
    }
}
