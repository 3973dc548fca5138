/*
 * Sends a SoftAP mode value to the device and passes the integer mode from the reply to a
 * listener. There is only a set constructor, and its frame is fixed at construction.
 * receiveAndCheck matches the reply's first field against getOrder, then parses the second field
 * as the current mode.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

// 设置防盗器SoftAP模式
public class CmdSoftApMode implements CtdCommand {
    // 数据封装
    private ConcurrentHashMap<String, Object> sendMap = new ConcurrentHashMap<>();
    private OnCTDDataListener onCTDDataListener;

    /**
     * 设置
     *
     * @param curPwd 智能密码
     * @param value  SoftAP模式值
     */
    public CmdSoftApMode(String curPwd, int value) {
        // The value prints as plain decimal with no padding, so mode 2 with password "1234" gives
        // "1234#<code>*2#".
        sendMap.put(CtdProtocol.DataKey
                , String.format(Locale.ROOT, "%s#%d*%d#"
                        , curPwd
                        , getOrder()
                        , value
                ).getBytes()
        );
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return sendMap;
    }

    @Override
    public int receiveAndCheck(byte[][] params) {
        // Returns 0 whenever the code matches and a second field exists, whether or not a listener
        // is attached. The mode is passed on as an int, unchanged.
        if (params != null && params.length >= 2) {
            if (Integer.parseInt(new String(params[0])) != getOrder()) {
                return -1;
            }
            if (onCTDDataListener != null) {
                onCTDDataListener.onCTDReceiveSoftApMode(Integer.parseInt(new String(params[1])));
            }
            return 0;
        }
        return -1;
    }

    public CmdSoftApMode setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.SoftApMode;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        // 当前SoftAP模式值
        void onCTDReceiveSoftApMode(int curValue);
    }
}
