/*
 * Asks the device to update its firmware and signals the listener once the device replies with the
 * matching code. There is a single frame shape, password and code, built at construction. The
 * reply supplies nothing the code reads beyond its first field.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

// 更新固件
public class CmdUpdateFirmware implements CtdCommand {
    // 数据封装
    private ConcurrentHashMap<String, Object> sendMap = new ConcurrentHashMap<>();
    private OnCTDDataListener onCTDDataListener;

    /**
     * 更新固件
     *
     * @param curPwd 智能密码
     */
    public CmdUpdateFirmware(String curPwd) {
        // Produces "pwd#<code>#", with no value fields.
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
        // One field is enough: any reply whose first field parses to getOrder returns 0 and fires
        // the no-argument callback, and extra fields are ignored. A null or empty array returns
        // -1.
        if (params != null && params.length >= 1) {
            if (Integer.parseInt(new String(params[0])) != getOrder()) {
                return -1;
            }
            if (onCTDDataListener != null) {
                onCTDDataListener.onCTDReceiveUpdateFirmware();
            }
            return 0;
        }
        return -1;
    }

    public CmdUpdateFirmware setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.UpdateFirmware;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        // 更新固件
        void onCTDReceiveUpdateFirmware();
    }
}
