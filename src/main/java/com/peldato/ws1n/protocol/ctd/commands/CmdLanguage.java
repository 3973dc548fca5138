/*
 * Sends a language setting to the device and reports the language value in the reply. The
 * constructor zero-pads the value to two digits after '*' and stores the bytes under
 * CtdProtocol.DataKey. receiveAndCheck checks that the reply echoes the order and passes ret[1] to
 * the listener as a number; reset is empty because no state is kept.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdLanguage implements CtdCommand {
    /**
     * Holds only the request bytes; it is filled once in the constructor.
     */
    private ConcurrentHashMap<String, Object> concurrentHashMap;

    public CmdLanguage(String password, int count) {

        this.concurrentHashMap = new ConcurrentHashMap<>();

        // The order is sent as "20" and the count is padded to two digits, so 3 gives "#20*03#".
        concurrentHashMap.put(
                CtdProtocol.DataKey,
                String.format(Locale.ROOT, "%s#%d*%02d#",
                        password,
                        getOrder(),
                        count
                ).getBytes()
        );
    }

    @Override
    public int getOrder() {
        return CtdCode.Language;
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return this.concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] ret) {
        // The reply needs at least the order and the language field.
        if (ret == null || ret.length < 2) return -1;
        if (Integer.parseInt(new String(ret[0])) != getOrder()) return -1;

        if (onCTDDataListener != null) {
            // The value is reported as parsed, so a reply "03" arrives as 3; a non-numeric field
            // throws NumberFormatException.
            onCTDDataListener.onCTDReceiveLanguage(Integer.parseInt(new String(ret[1])));
        }
        // 0 marks the exchange complete after one frame.
        return 0;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    private OnCTDDataListener onCTDDataListener;

    public CmdLanguage setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveLanguage(int language);
    }
}
