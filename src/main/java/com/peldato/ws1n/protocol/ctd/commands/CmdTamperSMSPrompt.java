/*
 * Turns the device's tamper SMS notice on or off, or queries it, and reports the returned switch
 * state as a boolean. The set and query constructors differ only in whether a 1/0 field follows
 * the command code, and both leave the finished bytes in sendMap. receiveAndCheck validates the
 * code field, then reduces the value field to true or false for onCTDTamperSMSPrompt.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

// 开启/关闭防盗器防拆短信通知
public class CmdTamperSMSPrompt implements CtdCommand {
    // 数据封装
    private ConcurrentHashMap<String, Object> sendMap = new ConcurrentHashMap<>();
    private OnCTDDataListener onCTDDataListener;

    /**
     * 设置
     *
     * @param curPwd 智能密码
     * @param type   true/启用，false/禁用
     */
    public CmdTamperSMSPrompt(String curPwd, boolean type) {
        // true gives "pwd#<code>*1#" and false gives "pwd#<code>*0#".
        sendMap.put(CtdProtocol.DataKey
                , String.format(Locale.ROOT, "%s#%d*%d#"
                        , curPwd
                        , getOrder()
                        , type ? 1 : 0
                ).getBytes()
        );
    }

    /**
     * 查询
     *
     * @param curPwd 智能密码
     */
    public CmdTamperSMSPrompt(String curPwd) {
        // The query form has no value field, so the device is asked only for the current state:
        // "pwd#<code>#".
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
        // A second field of "0" reports false, and any other integer reports true. Fewer than two
        // fields or a mismatched code returns -1, and a non-numeric field throws
        // NumberFormatException.
        if (params != null && params.length >= 2) {
            if (Integer.parseInt(new String(params[0])) != getOrder()) {
                return -1;
            }
            if (onCTDDataListener != null) {
                onCTDDataListener.onCTDTamperSMSPrompt(Integer.parseInt(new String(params[1])) != 0);
            }
            return 0;
        }
        return -1;
    }

    public CmdTamperSMSPrompt setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.TamperSMSPrompt;
    }

    /**
     * There is no per-request state, so reset returns the same instance.
     */
    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        // 开关状态
        // true/启用，false/禁用
        void onCTDTamperSMSPrompt(boolean enabled);
    }
}
