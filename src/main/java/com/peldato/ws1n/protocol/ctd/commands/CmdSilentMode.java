/*
 * Sets or queries the device's silent mode and reports the returned state as a boolean. The
 * constructor chosen decides the frame: the boolean form writes a set frame with a 1 or 0 field,
 * and the one-argument form writes a query frame with only the password and code. Both kinds of
 * reply take the same path through receiveAndCheck to onCTDSilentMode.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

// 是否启用静音模式
public class CmdSilentMode implements CtdCommand {
    // 数据封装
    private ConcurrentHashMap<String, Object> sendMap = new ConcurrentHashMap<>();
    private OnCTDDataListener onCTDDataListener;

    /**
     * 设置
     *
     * @param curPwd 智能密码
     * @param value  true/启用静音模式, false/关闭静音模式
     */
    public CmdSilentMode(String curPwd, boolean value) {
        // true gives "pwd#<code>*1#" and false gives "pwd#<code>*0#".
        sendMap.put(CtdProtocol.DataKey
                , String.format(Locale.ROOT, "%s#%d*%d#"
                        , curPwd
                        , getOrder()
                        , value ? 1 : 0
                ).getBytes()
        );
    }

    /**
     * 查询
     *
     * @param curPwd 智能密码
     */
    public CmdSilentMode(String curPwd) {
        // The query frame has no value field: "pwd#<code>#".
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
        // Any nonzero second field counts as enabled, so "1" and "2" both report true and only "0"
        // reports false. Fewer than two fields, or a code other than getOrder, returns -1 without
        // calling the listener.
        if (params != null && params.length >= 2) {
            if (Integer.parseInt(new String(params[0])) != getOrder()) {
                return -1;
            }
            if (onCTDDataListener != null) {
                onCTDDataListener.onCTDSilentMode(Integer.parseInt(new String(params[1])) != 0);
            }
            return 0;
        }
        return -1;
    }

    public CmdSilentMode setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    /**
     * The same constant is written into every outgoing frame and compared against the first field
     * of each reply.
     */
    @Override
    public int getOrder() {
        return CtdCode.SilentMode;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        // 静音模式开关状态
        // true/启用, false/禁用
        void onCTDSilentMode(boolean enabled);
    }
}
