/*
 * Queries or sets the CentrePhone entries and routes the reply to one of two listener callbacks.
 * The one-argument constructor sends a bare query and leaves phone null. The other two
 * constructors store num and phone and send them, with an absent or null phone sent as empty.
 * receiveAndCheck uses the stored phone to decide whether the reply must echo what was set, and
 * uses the field count to choose the callback.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdCentrePhone implements CtdCommand {
    /**
     * -1 marks the query form, in which num is never sent.
     */
    private int num = -1;
    private String phone;
    private ConcurrentHashMap<String, Object> concurrentHashMap;

    public CmdCentrePhone(String ctrl) {
        concurrentHashMap = new ConcurrentHashMap<>();
        concurrentHashMap.put(CtdProtocol.DataKey,
                String.format(Locale.ROOT, "%s#%d#", ctrl, getOrder()).getBytes());
    }

    public CmdCentrePhone(String ctrl, int num) {
        this(ctrl, num, "");
    }

    public CmdCentrePhone(String ctrl, int num, String phone) {
        this.num = num;
        this.phone = phone;
        if (this.phone == null) {
            this.phone = "";
        }

        concurrentHashMap = new ConcurrentHashMap<>();
        concurrentHashMap.put(CtdProtocol.DataKey,
                String.format(Locale.ROOT, "%s#%d*%02d*%s#", ctrl, getOrder(), num, this.phone).getBytes());
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] datas) {
        if (datas == null || datas.length < 2)
            return -1;

        if (Integer.parseInt(new String(datas[0])) != getOrder())
            return -1;

        // The echoed entry number and phone must match only when a phone was stored and the reply
        // has exactly three fields. A query leaves phone null, so it skips this check.
        if (datas.length == 3 && phone != null
                && (num != Integer.parseInt(new String(datas[1]))
                || !phone.equals(new String(datas[2])))) {
            return -1;
        }

        if (onCTDDataListener != null) {
            if (datas.length == 3)
                onCTDDataListener.onCTDReceiveCentrePhone(Integer.parseInt(new String(datas[1])), new String(datas[2]));
            else {
                // Any other field count sends every field after the code as a list of phones. For
                // example, code plus four values gives four phones.
                String[] centrePhones = new String[datas.length - 1];
                for (int i = 0; i < centrePhones.length; i++) {
                    centrePhones[i] = new String(datas[i + 1]);
                }

                onCTDDataListener.onCTDReceiveQueryCentrePhone(centrePhones);
            }
        }


        return 0;
    }

    private OnCTDDataListener onCTDDataListener;

    public CmdCentrePhone setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.CentrePhone;
    }


    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveCentrePhone(int num, String phone);

        void onCTDReceiveQueryCentrePhone(String[] phones);
    }
}
