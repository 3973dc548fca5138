/*
 * Asks the panel for the accessory version and reports the number from its reply. The request is
 * fixed at construction. receiveAndCheck returns 0 only when the reply's first field is this
 * command's code, and then passes field 1, as an int, to the listener if one was set.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdAccessoryVersion implements CtdCommand {
    private ConcurrentHashMap<String, Object> concurrentHashMap = new ConcurrentHashMap<>();

    public CmdAccessoryVersion(String ctrl) {
        // With ctrl "1234" the payload is "1234#36#".
        concurrentHashMap.put(CtdProtocol.DataKey,
                String.format(Locale.ROOT, "%s#%d#", ctrl, getOrder()).getBytes());
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] datas) {
        // A reply needs both the code field and the version field; a null reply or fewer fields
        // gives -1.
        if (datas == null || datas.length < 2)
            return -1;

        if (Integer.parseInt(new String(datas[0])) != getOrder())
            return -1;

        if (onCTDDataListener != null) {
            onCTDDataListener.onCTDReceiveAccessoryVersion(Integer.parseInt(new String(datas[1])));
        }


        return 0;
    }

    private OnCTDDataListener onCTDDataListener;

    public CmdAccessoryVersion setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.AccessoryVersion;
    }

    /**
     * There is nothing to clear, because the payload never changes.
     */
    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveAccessoryVersion(int num);
    }
}
