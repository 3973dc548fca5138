/*
 * Writes or queries a user ID string and passes the ID from the reply to a listener unchanged. The
 * two-argument constructor adds the ID after the code, and the one-argument constructor sends only
 * the password and code. Both replies are handled by receiveAndCheck, which needs a matching code
 * field followed by the ID.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

// 用户ID
public class CmdUserId implements CtdCommand {
    // 数据封装
    private ConcurrentHashMap<String, Object> sendMap = new ConcurrentHashMap<>();
    private OnCTDDataListener onCTDDataListener;

    /**
     * 设置
     *
     * @param curPwd 智能密码
     * @param value  用户id
     */
    public CmdUserId(String curPwd, String value) {
        // The ID is inserted verbatim by %s, including any '#' or '*' it contains. For example,
        // "abc" gives "pwd#<code>*abc#".
        sendMap.put(CtdProtocol.DataKey
                , String.format(Locale.ROOT, "%s#%d*%s#"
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
    public CmdUserId(String curPwd) {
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
        // The second field is decoded with the platform default charset and passed on as a String,
        // with no numeric parsing. Only the first field can throw NumberFormatException here.
        if (params != null && params.length >= 2) {
            if (Integer.parseInt(new String(params[0])) != getOrder()) {
                return -1;
            }
            if (onCTDDataListener != null) {
                onCTDDataListener.onCTDReceiveUserId(new String(params[1]));
            }
            return 0;
        }
        return -1;
    }

    public CmdUserId setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.UserId;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        // 用户ID
        void onCTDReceiveUserId(String userId);
    }
}
