/*
 * Registers an accessory number under a zone and confirms it from the reply. The zone and
 * accessory numbers are kept so that receiveAndCheck can require the panel to echo both. Only on a
 * full match is the listener told and 0 returned.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdAddAccessory implements CtdCommand {
    private int zoneNum;
    private int accessoryNum;
    private ConcurrentHashMap<String, Object> concurrentHashMap;

    public CmdAddAccessory(String ctrl, int zoneNum, int accessoryNum) {
        this.zoneNum = zoneNum;
        this.accessoryNum = accessoryNum;

        concurrentHashMap = new ConcurrentHashMap<>();
        // %02d pads each number to two digits: ctrl "1234", zone 3 and accessory 7 give
        // "1234#30*03*07#". Values above 99 simply grow wider.
        concurrentHashMap.put(CtdProtocol.DataKey,
                String.format(Locale.ROOT, "%s#%d*%02d*%02d#", ctrl, getOrder(), zoneNum, accessoryNum).getBytes());
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] datas) {
        if (datas == null || datas.length < 3)
            return -1;

        if (Integer.parseInt(new String(datas[0])) != getOrder())
            return -1;

        // parseInt drops the zero padding, so an echoed "03" matches zone 3.
        if (Integer.parseInt(new String(datas[1])) != zoneNum
                || Integer.parseInt(new String(datas[2])) != accessoryNum) {
            return -1;
        }

        if (onCTDDataListener != null) {
            // The listener receives the stored values, which at this point equal the echoed ones.
            onCTDDataListener.onCTDReceiveAddAccessory(zoneNum, accessoryNum);
        }


        return 0;
    }

    private OnCTDDataListener onCTDDataListener;

    public CmdAddAccessory setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.AddAccessory;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveAddAccessory(int zoneNum, int accessoryNum);
    }
}
