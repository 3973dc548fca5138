/*
 * Sends one request for the full list of home appliances and collects the reply, which arrives one
 * frame per entry, into four parallel arrays. The constructor stores "password#order#" bytes under
 * CtdProtocol.DataKey, and getSendMap hands that map out for sending. Each incoming frame goes
 * through receiveAndCheck: the first accepted frame fixes the total and allocates the arrays, and
 * each later frame must repeat that total and carry the next 1-based index. When the last entry is
 * stored the listener gets all four arrays, and reset restores the initial state so the same
 * object can run another exchange.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdGetAllHomeApp implements CtdCommand {

    /**
     * -1 means no frame has been accepted yet; the first valid frame replaces it with the total it
     * reports.
     */
    private int mNeedCount = -1;
    /**
     * Entries stored so far, which is also the array slot the next frame fills.
     */
    private int mNeedNum = 0;

    private int[] mHomeAppTypes;
    private int[] mHomeAppNums;
    private boolean[] isOpens;
    private String[] mHomeAppNames;
    private ConcurrentHashMap<String, Object> concurrentHashMap;

    public CmdGetAllHomeApp(String password) {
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
        return CtdCode.GetAllHomeApp;
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return this.concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] ret) {
        // A frame needs seven fields: order, total, index, appliance type, appliance number, open
        // flag and name; Integer.parseInt throws NumberFormatException on a non-numeric field and
        // nothing here catches it.
        if (ret == null || ret.length < 7) return -1;
        if (Integer.parseInt(new String(ret[0])) != getOrder()) return -1;
        if (mNeedCount == -1){
            int count = Integer.parseInt(new String(ret[1]));
            if (count < 0) return -1;
            mNeedCount = count;
            // init
            mHomeAppTypes = new int[mNeedCount];
            mHomeAppNums = new int[mNeedCount];
            isOpens = new boolean[mNeedCount];
            mHomeAppNames = new String[mNeedCount];
        } else {
            if (mNeedCount != Integer.parseInt(new String(ret[1])))
                return -1;
        }
        if (mNeedCount > 0) {
            // A frame past the announced total is refused instead of writing beyond the arrays.
            if (mNeedNum >= mNeedCount) return -1;
            // Indexes must arrive in sequence: with two entries stored, only index 3 is accepted,
            // and a repeated or skipped frame leaves the stored entries unchanged.
            if (Integer.parseInt(new String(ret[2])) != mNeedNum + 1) {
                return -1;
            }

            mHomeAppTypes[mNeedNum] = Integer.parseInt(new String(ret[3]));
            mHomeAppNums[mNeedNum] = Integer.parseInt(new String(ret[4]));
            // Any nonzero value counts as open.
            isOpens[mNeedNum] = Integer.parseInt(new String(ret[5])) != 0;
            mHomeAppNames[mNeedNum] = new String(ret[6]);
            mNeedNum += 1;
        } else if (mNeedCount == 0) {
            // An empty list must carry index 0; the listener then receives four empty arrays.
            if (Integer.parseInt(new String(ret[2])) != 0) {
                return -1;
            }
        }
        if (mNeedCount - mNeedNum == 0) {
            if (onCTDDataListener != null)
                onCTDDataListener.onCTDReceiveGetAllHomeApp(mHomeAppTypes, mHomeAppNums, isOpens, mHomeAppNames);
        }
        // Remaining entries, so 0 means complete; with a total of 3, the first frame returns 2.
        return mNeedCount - mNeedNum;
    }

    @Override
    public CtdCommand reset() {
        mNeedCount = -1;
        mNeedNum = 0;

        mHomeAppTypes = null;
        mHomeAppNums = null;
        isOpens = null;
        mHomeAppNames = null;
        return this;
    }

    private OnCTDDataListener onCTDDataListener;

    public CmdGetAllHomeApp setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveGetAllHomeApp(int[] mHomeAppTypes, int[] mHomeAppNums, boolean[] isOpens, String[] mHomeAppNames);
    }
}
