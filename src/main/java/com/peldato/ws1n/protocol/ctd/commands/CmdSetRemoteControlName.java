/*
 * Sends a new name for a numbered remote control and passes the remote number from the reply to a
 * listener. The frame is built once in the constructor and kept in sendMap for getSendMap.
 * receiveAndCheck checks the code field of the reply before it parses the second field as an
 * integer.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 设置遥控器名称
 */
public class CmdSetRemoteControlName implements CtdCommand {
    // 数据封装
    private ConcurrentHashMap<String, Object> sendMap = new ConcurrentHashMap<>();
    private OnCTDDataListener onCTDDataListener;

    /**
     * 设置遥控器名称
     *
     * @param pwd          智能密码
     * @param deviceNumber 遥控器编号
     * @param deviceName   遥控器名称
     */
    public CmdSetRemoteControlName(String pwd, int deviceNumber, String deviceName) {
        // %02d pads the number to at least two digits. Password "1234", number 3 and name "Door"
        // give "1234#<code>*03*Door#". Numbers of 100 or more print all their digits, and the name
        // is inserted verbatim.
        sendMap.put(CtdProtocol.DataKey,
                String.format(Locale.ROOT, "%s#%d*%02d*%s#"
                        , pwd
                        , getOrder()
                        , deviceNumber
                        , deviceName
                ).getBytes());
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return sendMap;
    }

    @Override
    public int receiveAndCheck(byte[][] params) {
        // Needs two or more fields, and the first must equal getOrder or -1 is returned. The
        // second field is parsed as an int, so a non-numeric value throws NumberFormatException
        // before the listener runs.
        if (params != null && params.length >= 2) {
            if (Integer.parseInt(new String(params[0])) != getOrder()) {
                return -1;
            }
            if (onCTDDataListener != null) {
                onCTDDataListener.onCTDReceiveSetRemoteControlName(Integer.parseInt(new String(params[1])));
            }
            return 0;
        }
        return -1;
    }

    public CmdSetRemoteControlName setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.SetRemoteControlName;
    }

    /**
     * There is no state to clear, so reset returns this same instance.
     */
    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveSetRemoteControlName(int deviceNumber);
    }

}
