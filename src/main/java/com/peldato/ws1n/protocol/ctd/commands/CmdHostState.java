/*
 * Sets or queries the host's arming state and reports the state the device returns. The
 * two-argument constructor appends the requested state after '*', while the password-only
 * constructor sends a bare query; both store the bytes under CtdProtocol.DataKey. receiveAndCheck
 * checks the echoed order and passes the number in ret[1] to the listener. No state is kept
 * between exchanges, so reset does nothing.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdHostState implements CtdCommand {

    /**
     * State values for the two-argument constructor; they are sent without padding.
     */
    public static final int ARM = 1;
    public static final int DISARM = 2;
    public static final int HOMEARM = 3;
    public static final int SOS = 4;

    private ConcurrentHashMap<String, Object> concurrentHashMap;

    public CmdHostState(String password, int state) {

        this.concurrentHashMap = new ConcurrentHashMap<>();

        // The order is sent in decimal, so state 1 gives "#63*1#".
        concurrentHashMap.put(
                CtdProtocol.DataKey,
                String.format(Locale.ROOT, "%s#%d*%d#",
                        password,
                        getOrder(),
                        state
                ).getBytes()
        );
    }

    public CmdHostState(String password) {

        this.concurrentHashMap = new ConcurrentHashMap<>();

        concurrentHashMap.put(
                CtdProtocol.DataKey,
                String.format(Locale.ROOT, "%s#%d#",
                        password,
                        getOrder()
                ).getBytes()
        );
    }

    @Override
    public int getOrder() {
        return CtdCode.HostState;
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return this.concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] ret) {
        // Only the order and the state field are read; any further fields are ignored.
        if (ret == null || ret.length < 2) return -1;
        if (Integer.parseInt(new String(ret[0])) != getOrder()) return -1;

        if (onCTDDataListener != null) {
            // The reported state is passed on as a raw number and is not checked against the
            // constants above.
            onCTDDataListener.onCTDReceiveHostState(Integer.parseInt(new String(ret[1])));
        }
        // Returns 0 once the order matches; this exchange is always a single frame.
        return 0;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    private OnCTDDataListener onCTDDataListener;

    public CmdHostState setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveHostState(int state);
    }
}
