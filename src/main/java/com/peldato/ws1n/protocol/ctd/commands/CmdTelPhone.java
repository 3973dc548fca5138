/*
 * Writes or clears one alarm phone number by slot index, or queries all of them, then routes the
 * reply to one of two callbacks by its field count. The three-argument constructor formats the set
 * frame. The two-argument constructor delegates with an empty number to clear the slot, and the
 * one-argument constructor builds a query frame. receiveAndCheck treats exactly three fields as a
 * single-slot confirmation and any other count of two or more as a list.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

// 设置和读取防盗器报警号码
public class CmdTelPhone implements CtdCommand {
    // 数据封装
    private ConcurrentHashMap<String, Object> sendMap = new ConcurrentHashMap<>();
    private OnCTDDataListener onCTDDataListener;

    /**
     * 设置
     *
     * @param curPwd 智能密码
     * @param index  组号
     * @param number 有则写号码,无则为空
     */
    public CmdTelPhone(String curPwd, int index, String number) {
        // The index is zero-padded to two digits, so slot 2 with number "555" gives
        // "pwd#<code>*02*555#". An empty number leaves nothing between the last '*' and '#'. A
        // null number prints as "null".
        sendMap.put(CtdProtocol.DataKey
                , String.format(Locale.ROOT, "%s#%d*%02d*%s#"
                        , curPwd
                        , getOrder()
                        , index
                        , number
                ).getBytes()
        );
    }

    /**
     * 设置空的电话号码
     *
     * @param curPwd 智能密码
     * @param index  组号
     */
    public CmdTelPhone(String curPwd, int index) {
        // Delegating keeps the clear frame in the same layout as a normal set: "pwd#<code>*02*#".
        this(curPwd, index, "");
    }

    /**
     * 查询
     *
     * @param curPwd 智能密码
     */
    public CmdTelPhone(String curPwd) {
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
        // Needs two or more fields and a first field equal to getOrder, or -1 is returned.
        if (params != null && params.length >= 2) {
            if (Integer.parseInt(new String(params[0])) != getOrder()) {
                return -1;
            }
            if (onCTDDataListener != null) {
                // Exactly three fields are read as code, index and number and passed to
                // onCTDReceiveTelPhone.
                if (params.length == 3) {
                    onCTDDataListener.onCTDReceiveTelPhone(Integer.parseInt(new String(params[1])), new String(params[2]));
                } else {
                    // Otherwise each field after the code becomes one array entry, so four fields
                    // give three numbers. A two-field reply gives a one-entry array and still
                    // reaches the query callback.
                    String[] numbers = new String[params.length - 1];
                    for (int i = 0; i < numbers.length; i++) {
                        numbers[i] = new String(params[i + 1]);
                    }
                    onCTDDataListener.onCTDReceiveQueryTelPhone(numbers);
                }
            }
            return 0;
        }
        return -1;
    }

    public CmdTelPhone setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.TelPhone;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        // 单个更改成功返回
        // index 组号
        // number 电话号码
        void onCTDReceiveTelPhone(int index, String number);

        // 查询
        // numbers 电话号码列表
        void onCTDReceiveQueryTelPhone(String[] numbers);
    }
}
