/*
 * Queries or sets a zone's attributes in one of two layouts and decodes the reply by the layout
 * chosen at construction. The isGsmNewType flag records the layout. The query constructor takes
 * the flag from its caller, the SMS/call set constructor fixes it to false, and the delay set
 * constructor fixes it to true. receiveAndCheck reads the flag to decide whether the reply's
 * fourth field is a delay or an SMS switch, then calls the matching onCTDReceiveZoneAttr overload.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

// 查询和设置防区属性
public class CmdZoneAttr implements CtdCommand {
    // 数据封装
    private ConcurrentHashMap<String, Object> sendMap = new ConcurrentHashMap<>();
    private OnCTDDataListener onCTDDataListener;

    // true/新的返回方式, false/老的方式
    private boolean isGsmNewType;

    /**
     * 查询防区定义
     *
     * @param curPwd        智能密码
     * @param value         防区编号
     * @param isGsmNewType  true/新的返回方式, false/老的方式
     */
    public CmdZoneAttr(String curPwd, int value, boolean isGsmNewType) {
        // The zone is zero-padded, so zone 3 gives "pwd#<code>*03#". The caller must say which
        // reply layout to expect.
        sendMap.put(CtdProtocol.DataKey
                , String.format(Locale.ROOT, "%s#%d*%02d#"
                        , curPwd
                        , getOrder()
                        , value
                ).getBytes()
        );
        this.isGsmNewType = isGsmNewType;
    }

    /**
     * 设置防区定义
     *
     * @param curPwd      智能密码
     * @param zone        防区编号
     * @param type        防区种类
     * @param enableSMS   true/发短信, false/不发短信
     * @param enableCall  true/拨打电话，false/不拨打电话
     */
    public CmdZoneAttr(String curPwd, int zone, int type, boolean enableSMS, boolean enableCall) {
        // In the old layout only the zone is padded. Zone 4, type 1, SMS on and call off give
        // "pwd#<code>*04*1*1*0#".
        sendMap.put(CtdProtocol.DataKey
                , String.format(Locale.ROOT, "%s#%d*%02d*%d*%d*%d#"
                        , curPwd
                        , getOrder()
                        , zone
                        , type
                        , enableSMS ? 1 : 0
                        , enableCall ? 1 : 0
                ).getBytes()
        );
        isGsmNewType = false;
    }

    /**
     * 设置防区定义
     *
     * @param curPwd    智能密码
     * @param zone      防区编号
     * @param type      防区种类
     * @param delay     防区延时
     * @param enableBtl true/启用, false/禁用
     */
    public CmdZoneAttr(String curPwd, int zone, int type, int delay, boolean enableBtl) {
        // The new layout pads zone, type and delay to two digits. Zone 4, type 1, delay 30 and Btl
        // on give "pwd#<code>*04*01*30*1#".
        sendMap.put(CtdProtocol.DataKey
                , String.format(Locale.ROOT, "%s#%d*%02d*%02d*%02d*%d#"
                        , curPwd
                        , getOrder()
                        , zone
                        , type
                        , delay
                        , enableBtl ? 1 : 0
                ).getBytes()
        );
        isGsmNewType = true;
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return sendMap;
    }

    @Override
    public int receiveAndCheck(byte[][] params) {
        // Both layouts need five or more fields, with the code first. Fewer fields or a wrong code
        // return -1, and any extra fields are ignored.
        if (params != null && params.length >= 5) {
            if (Integer.parseInt(new String(params[0])) != getOrder()) {
                return -1;
            }
            if (onCTDDataListener != null) {
                // The overloads differ in their third parameter type. An int selects the delay
                // callback and a boolean selects the SMS/call one, so a fourth field of "30"
                // becomes delay 30 in the new layout but SMS on in the old.
                if (isGsmNewType) {
                    onCTDDataListener.onCTDReceiveZoneAttr(
                            Integer.parseInt(new String(params[1])),
                            Integer.parseInt(new String(params[2])),
                            Integer.parseInt(new String(params[3])),
                            Integer.parseInt(new String(params[4])) != 0
                    );
                } else {
                    onCTDDataListener.onCTDReceiveZoneAttr(
                            Integer.parseInt(new String(params[1])),
                            Integer.parseInt(new String(params[2])),
                            Integer.parseInt(new String(params[3])) != 0,
                            Integer.parseInt(new String(params[4])) != 0
                    );
                }
            }
            return 0;
        }
        return -1;
    }

    public CmdZoneAttr setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.ZoneAttr;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        // 防区定义回调1
        // zone      防区编号
        // type      防区种类
        // enableSms true/发短信, false/不发短信
        // enableTel true/拨打电话, false/不拨打电话
        void onCTDReceiveZoneAttr(int zone, int type, boolean enableSms, boolean enableTel);

        // 防区定义回调2
        // zone      防区编号
        // type      防区种类
        // delay     防区延时
        // enableBtl true/启用, false/禁用
        void onCTDReceiveZoneAttr(int zone, int type, int delay, boolean enableBtl);
    }
}
