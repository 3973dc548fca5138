/*
 * Requests the names of all remote controls and gathers the reply frames into a number array and a
 * name array. The send map holds "password#order#" bytes under CtdProtocol.DataKey.
 * receiveAndCheck keeps running state across calls: the first frame sets the total and allocates
 * both arrays, and every later frame must repeat that total and carry the next 1-based index. The
 * listener fires once all entries are in, and reset clears the state for a new exchange.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdGetAllRemoteControlName implements CtdCommand {

    private int mNeedCount = -1;
    private int mNeedNum = 0;

    private int[] mRemoteControlNums;
    private String[] mRemoteControlNames;
    private ConcurrentHashMap<String, Object> concurrentHashMap;

    public CmdGetAllRemoteControlName(String password) {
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
        return CtdCode.GetAllRemoteControlName;
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return this.concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] ret) {
        // The field layout differs from the home appliance list: ret[1] is the remote number,
        // ret[2] the total, ret[3] the 1-based index and ret[4] the name.
        if (ret == null || ret.length < 5) return -1;
        if (Integer.parseInt(new String(ret[0])) != getOrder()) return -1;

        if (mNeedCount == -1){
            int count = Integer.parseInt(new String(ret[2]));
            // A negative total is refused before it can size the arrays.
            if (count < 0) return -1;
            mNeedCount = count;
            // init
            mRemoteControlNums = new int[mNeedCount];
            mRemoteControlNames = new String[mNeedCount];
        } else {
            if (mNeedCount != Integer.parseInt(new String(ret[2])))
                return -1;
        }
        if (mNeedCount > 0) {
            // Once the total is reached, any further frame returns -1.
            if (mNeedNum >= mNeedCount) return -1;
            // The index must equal the number of stored entries plus one, so frames arriving out
            // of order are refused.
            if (Integer.parseInt(new String(ret[3])) != mNeedNum + 1) {
                return -1;
            }
            mRemoteControlNums[mNeedNum] = Integer.parseInt(new String(ret[1]));
            mRemoteControlNames[mNeedNum] = new String(ret[4]);
            mNeedNum += 1;
        } else if (mNeedCount == 0) {
            // An empty list is signalled by index 0, and the listener then receives two empty
            // arrays.
            if (Integer.parseInt(new String(ret[3])) != 0) {
                return -1;
            }
        }
        if (mNeedCount - mNeedNum == 0) {
            if (onCTDDataListener != null) {
                onCTDDataListener.onCTDReceiveGetAllRemoteControlName(mRemoteControlNums, mRemoteControlNames);
            }
        }
        // Returns the number of entries still expected: 0 when complete, -1 for a refused frame.
        return mNeedCount - mNeedNum;
    }

    @Override
    public CtdCommand reset() {
        mNeedCount = -1;
        mNeedNum = 0;
        mRemoteControlNums = null;
        mRemoteControlNames = null;
        return this;
    }


    private OnCTDDataListener onCTDDataListener;

    public CmdGetAllRemoteControlName setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveGetAllRemoteControlName(int[] remoteControlNums, String[] remoteControlNames);
    }
}
