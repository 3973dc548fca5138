/*
 * Builds the frame that changes the device's smart password and reports the password the device
 * sends back. The constructor formats the frame once and stores it in sendMap under
 * CtdProtocol.DataKey, where getSendMap exposes it. Replies arrive in receiveAndCheck as split
 * byte fields, and a listener attached through setOnCTDDataListener receives the returned
 * password.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设置智能密码
 */
public class CmdSetPassword implements CtdCommand {
    // 数据封装
    private ConcurrentHashMap<String, Object> sendMap = new ConcurrentHashMap<>();
    private OnCTDDataListener onCTDDataListener;

    /**
     * 设置智能密码
     *
     * @param defPwd 初始密码
     * @param curPwd 智能密码
     */
    public CmdSetPassword(String defPwd, String curPwd) {
        // The frame is old password, '#', getOrder's decimal code, '*', new password, '#'. For
        // example "1234", "5678" gives "1234#<code>*5678#". getOrder is safe to call here because
        // it only returns a constant, and getBytes uses the platform default charset.
        sendMap.put(CtdProtocol.DataKey
                , String.format(Locale.ROOT, "%s#%d*%s#"
                        , defPwd
                        , getOrder()
                        , curPwd
                ).getBytes()
        );
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return sendMap;
    }

    @Override
    public int receiveAndCheck(byte[][] params) {
        // Returns 0 only when there are two or more fields and the first parses to getOrder. A
        // wrong code or a short reply returns -1, and a non-numeric first field throws
        // NumberFormatException.
        if (params != null && params.length >= 2) {
            if (Integer.parseInt(new String(params[0])) != getOrder()) {
                return -1;
            }
            if (onCTDDataListener != null) {
                onCTDDataListener.onCTDReceiveSetPassword(new String(params[1]));
            }
            return 0;
        }
        return -1;
    }

    public CmdSetPassword setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.SetPassword;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveSetPassword(String curPwd);
    }
}
