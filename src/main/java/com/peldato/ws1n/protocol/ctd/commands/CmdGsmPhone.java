/*
 * Builds requests about the stored GSM phone numbers, either a bare query or a request for one
 * numbered slot, and routes the reply to one of two listener methods. Each constructor writes its
 * bytes under CtdProtocol.DataKey. receiveAndCheck chooses the callback from the field count: a
 * three-field reply is read as one slot number and its phone, and any other length is treated as a
 * list of phones. No state is kept, so reset returns the command unchanged.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdGsmPhone implements CtdCommand {

    private ConcurrentHashMap<String, Object> concurrentHashMap;
    
    /**
     * Query form: no slot number or phone is appended.
     */
    public CmdGsmPhone(String password) {
        this.concurrentHashMap = new ConcurrentHashMap<>();

        concurrentHashMap.put(
                CtdProtocol.DataKey,
                String.format(Locale.ROOT, "%s#%d#",
                        password,
                        getOrder()
                        ).getBytes()
                );
    }
    public CmdGsmPhone(String password, int num) {
        // Sends an empty phone, so slot 3 puts "*03*#" at the end of the request.
        this(password, num, "");
    }

    /**
     * The slot is zero-padded to two digits and the phone is inserted as given between '*' and
     * '#'.
     */
    public CmdGsmPhone(String password, int num, String phone) {
        this.concurrentHashMap = new ConcurrentHashMap<>();

        concurrentHashMap.put(
                CtdProtocol.DataKey,
                String.format(Locale.ROOT, "%s#%d*%02d*%s#",
                        password,
                        getOrder(),
                        num,
                        phone
                ).getBytes()
        );
    }

    @Override
    public int getOrder() {
        return CtdCode.GsmPhone;
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return this.concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] ret) {
        // At least the order and one more field are needed.
        if (ret == null || ret.length < 2) return -1;
        if (Integer.parseInt(new String(ret[0])) != getOrder()) return -1;

        if (onCTDDataListener != null) {
            // Exactly three fields are read as a slot number and its phone; any other count is
            // handled as a list.
            if (ret.length == 3) {
                onCTDDataListener.onCTDReceiveGsmPhone(Integer.parseInt(new String(ret[1])), new String(ret[2]));
            } else {
                // Every field after the order becomes one phone, so a five-field reply gives four
                // phones.
                String[] phones = new String[ret.length - 1];
                for (int i = 0; i < phones.length; i++) {
                    phones[i] = new String(ret[i + 1]);
                }
                onCTDDataListener.onCTDReceiveQueryGsmPhone(phones);
            }
        }
        // Always 0 once the order matches, since one frame completes the exchange.
        return 0;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    private OnCTDDataListener onCTDDataListener;

    public CmdGsmPhone setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveGsmPhone(int num, String phone);
        void onCTDReceiveQueryGsmPhone(String[] phones);
    }
}
