/*
 * Sets or queries the transmit code setting and reports the reply to a listener as a
 * nonzero-or-zero flag. The set constructor sends any int, and the query constructor sends only
 * the password and code. Both kinds of reply pass through receiveAndCheck, which validates the
 * code before converting the value.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

// 设置/查询发射码
public class CmdTransmitCode implements CtdCommand {
    // 数据封装
    private ConcurrentHashMap<String, Object> sendMap = new ConcurrentHashMap<>();
    private OnCTDDataListener onCTDDataListener;

    /**
     * 设置
     *
     * @param curPwd 智能密码
     * @param value  设置值
     */
    public CmdTransmitCode(String curPwd, int value) {
        // The value prints as plain decimal, so 5 gives "pwd#<code>*5#" and -5 gives
        // "pwd#<code>*-5#".
        sendMap.put(CtdProtocol.DataKey
                , String.format(Locale.ROOT, "%s#%d*%d#"
                        , curPwd
                        , getOrder()
                        , value
                ).getBytes()
        );
    }

    /**
     * 查询
     *
     * @param curPwd 智能密码
     */
    public CmdTransmitCode(String curPwd) {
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
        // The returned number is reduced to a boolean. A reply value of 5 reaches the listener as
        // true, only 0 gives false, and the exact number is not passed on.
        if (params != null && params.length >= 2) {
            if (Integer.parseInt(new String(params[0])) != getOrder()) {
                return -1;
            }
            if (onCTDDataListener != null) {
                onCTDDataListener.onCTDReceiveTransmitCode(Integer.parseInt(new String(params[1])) != 0);
            }
            return 0;
        }
        return -1;
    }

    public CmdTransmitCode setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.TransmitCode;
    }

    /**
     * There is no state to reset, so the same instance is returned.
     */
    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        // true: 返回值非0, false: 返回值为0
        void onCTDReceiveTransmitCode(boolean enabled);
    }
}
