/*
 * Sets or queries whether a zone's SMS, Clip and Btl switches are enabled, and reports the zone
 * and all three switches from the reply. The set constructor appends three 1/0 fields after the
 * zone, and the query constructor sends only the zone. Both pad the zone to two digits. Replies
 * use one fixed five-field layout regardless of which constructor built the request.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

// 查询和设置防区是否有效
public class CmdZoneAvailable implements CtdCommand {
    // 数据封装
    private ConcurrentHashMap<String, Object> sendMap = new ConcurrentHashMap<>();
    private OnCTDDataListener onCTDDataListener;

    /**
     * 设置防区有效性
     *
     * @param curPwd        智能密码
     * @param zone          防区编号
     * @param enableSMS     true/启用, false/禁用
     * @param enableClip    true/启用, false/禁用
     * @param enableBtl     true/启用, false/禁用
     */
    public CmdZoneAvailable(String curPwd, int zone, boolean enableSMS, boolean enableClip, boolean enableBtl) {
        // Zone 7 with SMS on, Clip off and Btl on gives "pwd#<code>*07*1*0*1#".
        sendMap.put(CtdProtocol.DataKey
                , String.format(Locale.ROOT, "%s#%d*%02d*%d*%d*%d#"
                        , curPwd
                        , getOrder()
                        , zone
                        , enableSMS ? 1 : 0
                        , enableClip ? 1 : 0
                        , enableBtl ? 1 : 0
                ).getBytes()
        );
    }

    /**
     * 查询防区有效性
     *
     * @param curPwd 智能密码
     * @param zone   防区编号
     */
    public CmdZoneAvailable(String curPwd, int zone) {
        // A query for zone 7 gives "pwd#<code>*07#".
        sendMap.put(CtdProtocol.DataKey
                , String.format(Locale.ROOT, "%s#%d*%02d#"
                        , curPwd
                        , getOrder()
                        , zone
                ).getBytes()
        );
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return sendMap;
    }

    @Override
    public int receiveAndCheck(byte[][] params) {
        // Needs five or more fields and a matching code, or -1 is returned. Field 1 is the zone,
        // and fields 2 to 4 are SMS, Clip and Btl, each true when nonzero. All four are parsed
        // before the call, so one non-numeric field throws NumberFormatException without invoking
        // the listener.
        if (params != null && params.length >= 5) {
            if (Integer.parseInt(new String(params[0])) != getOrder()) {
                return -1;
            }
            if (onCTDDataListener != null) {
                onCTDDataListener.onCTDReceiveZoneAvailable(Integer.parseInt(new String(params[1])),
                        Integer.parseInt(new String(params[2])) != 0,
                        Integer.parseInt(new String(params[3])) != 0,
                        Integer.parseInt(new String(params[4])) != 0
                );
            }
            return 0;
        }
        return -1;
    }

    public CmdZoneAvailable setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.ZoneAvailable;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        // zone        防区编号
        // enableSMS   true/启用, false/禁用
        // enableClip  true/启用, false/禁用
        // enableBtl   true/启用, false/禁用
        void onCTDReceiveZoneAvailable(int zone, boolean enableSMS, boolean enableClip, boolean enableBtl);
    }
}
