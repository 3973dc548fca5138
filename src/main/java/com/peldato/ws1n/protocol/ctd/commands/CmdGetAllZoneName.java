/*
 * Requests the names of every zone and assembles the multi-frame reply into a zone number array
 * and a zone name array. The constructor places "password#order#" bytes in the send map under
 * CtdProtocol.DataKey. receiveAndCheck accepts frames one at a time: the first frame sets the
 * total and allocates the arrays, and later frames must repeat it and carry the next 1-based
 * index. When the count is met it notifies the listener and writes two log lines; reset returns
 * the command to its initial state.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import android.util.Log;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdGetAllZoneName implements CtdCommand {

    private int mNeedCount = -1;
    private int mNeedNum = 0;

    private int[] mZoneNums;
    private String[] mZoneNames;
    private ConcurrentHashMap<String, Object> concurrentHashMap;

    public CmdGetAllZoneName(String password) {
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
        return CtdCode.GetAllZoneName;
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return this.concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] ret) {
        // Fields are read as ret[1] zone number, ret[2] total, ret[3] 1-based index and ret[4]
        // name; shorter frames are refused.
        if (ret == null || ret.length < 5) return -1;
        if (Integer.parseInt(new String(ret[0])) != getOrder()) return -1;

        if (mNeedCount == -1){
            int count = Integer.parseInt(new String(ret[2]));
            // A negative total is refused, which keeps array allocation from failing.
            if (count < 0) return -1;
            mNeedCount = count;
            // init
            mZoneNums = new int[mNeedCount];
            mZoneNames = new String[mNeedCount];
        } else {
            if (mNeedCount != Integer.parseInt(new String(ret[2])))
                return -1;
        }
        if (mNeedCount > 0) {
            // Frames beyond the announced total are refused.
            if (mNeedNum >= mNeedCount) return -1;
            // Example: after one stored zone, only a frame with index 2 is stored; any other index
            // returns -1.
            if (Integer.parseInt(new String(ret[3])) != mNeedNum + 1) {
                return -1;
            }
            mZoneNums[mNeedNum] = Integer.parseInt(new String(ret[1]));
            mZoneNames[mNeedNum] = new String(ret[4]);
            mNeedNum += 1;
        } else if (mNeedCount == 0) {
            // With a total of 0, the frame must carry index 0 and completes the exchange at once.
            if (Integer.parseInt(new String(ret[3])) != 0) {
                return -1;
            }
        }
        if (mNeedCount - mNeedNum == 0){
            if (onCTDDataListener != null) {
                onCTDDataListener.onCTDReceiveGetAllZoneName(mZoneNums, mZoneNames);
            }
            Log.e("zonename", "num: " + mZoneNums);
            Log.e("zonename", "name: " + mZoneNames);
        }


        // 0 means every zone has arrived; a positive value is how many frames remain.
        return mNeedCount - mNeedNum;
    }

    @Override
    public CtdCommand reset() {
        mNeedCount = -1;
        mNeedNum = 0;
        mZoneNums = null;
        mZoneNames = null;
        return this;
    }

    private OnCTDDataListener onCTDDataListener;

    public CmdGetAllZoneName setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveGetAllZoneName(int[] zoneNums, String[] zoneNames);
    }
}
