/*
 * Queries one zone and gathers a reply that arrives in several parts. A header reply gives the
 * zone settings and how many accessory entries follow, then each item reply adds one accessory
 * number and name. receiveAndCheck keeps the running tally in fields shared across calls and
 * returns how many entries are still due. It calls the listener once that count reaches zero. The
 * header layout depends on the isGsmNewType flag given at construction, and reset clears the tally
 * so that a fresh header is needed.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class CmdQueryAccessoryInZone implements CtdCommand {

    private static final int PROTOCOL1 = 7;
    private static final int PROTOCOL2 = 8;

    private OnCTDDataListener onCTDDataListener;
    /**
     * Holds the entry count announced by the header and is -1 before one is accepted; mNeedNum
     * counts the entries taken so far.
     */
    private int mNeedCount = -1;
    private int mNeedNum;
    private ConcurrentHashMap<String, Object> sendMap;

    private int mZoneNum;
    private int mZoneStyle;
    private boolean mAlarmType;
    private boolean mHomeArm;

    private int mLocation;
    private int mAlarmDuration;
    private boolean mDelayAlarm;
    private boolean mArm;
    private boolean mDisarm;

    private int[] mAccessoryNums;
    private String[] mAccessoryNames;
    private boolean isGsmNewType;

    public CmdQueryAccessoryInZone(String password, int zone,boolean isGsmNewType) {
        mZoneNum = zone;
        sendMap = new ConcurrentHashMap<>();
        // The zone is zero-padded to two digits, so zone 3 is sent as "...*03#".
        sendMap.put(CtdProtocol.DataKey, String.format(Locale.ROOT, "%s#%d*%02d#", password, getOrder(), zone).getBytes());
        this.isGsmNewType = isGsmNewType;
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return sendMap;
    }

    @Override
    public int receiveAndCheck(byte[][] data) {
        // Every reply needs six fields and must echo this command's code in field 0 and the zone
        // in field 1. Field 2 is the entry count and field 3 the entry index, where 0 marks the
        // header.
        if (data == null || data.length < 6) {
            return -1;
        }
        if (Integer.parseInt(new String(data[0])) != getOrder()) {
            return -1;
        }
        if (Integer.parseInt(new String(data[1])) != mZoneNum) {
            return -1;
        }

        if (Integer.parseInt(new String(data[3])) == 0) {
            if (isGsmNewType) {
                if (data.length < 8) {
                    return -1;
                }
                mNeedCount = Integer.parseInt(new String(data[2]));
                mNeedNum = 0;
                mLocation = Integer.parseInt(new String(data[4]));
                mAlarmDuration = Integer.parseInt(new String(data[5]));
                mDelayAlarm = Integer.parseInt(new String(data[6])) != 0;
                // The arm field is a bit set: 0x04 arm, 0x02 home arm, 0x01 disarm. A value of 6
                // sets arm and home arm and clears disarm.
                int armFlags = Integer.parseInt(new String(data[7]));
                mArm = (armFlags & 0x04) != 0;
                mHomeArm = (armFlags & 0x02) != 0;
                mDisarm = (armFlags & 0x01) != 0;
                if (mNeedCount < 0) {
                    return -1;
                }
                // The arrays start empty so item replies can grow them. A header that announces
                // zero entries reaches the callback at once with empty arrays and returns 0.
                mAccessoryNums = new int[0];
                mAccessoryNames = new String[0];
            } else {
                if (data.length < 7) {
                    return -1;
                }
                mNeedCount = Integer.parseInt(new String(data[2]));
                mNeedNum = 0;
                mZoneStyle = Integer.parseInt(new String(data[4]));
                mAlarmType = Integer.parseInt(new String(data[5])) != 0;
                mHomeArm = Integer.parseInt(new String(data[6])) != 0;
                if (mNeedCount < 0) {
                    return -1;
                }
                mAccessoryNums = new int[0];
                mAccessoryNames = new String[0];
            }
        } else {
            // An item is accepted only if its index is exactly one past the entries already held
            // and its count equals the header's. A repeated or skipped entry is therefore rejected
            // with -1 and leaves the state as it was.
            if (Integer.parseInt(new String(data[3])) != mNeedNum + 1 || Integer.parseInt(new String(data[2])) != mNeedCount) {
                return -1;
            }
            if (mAccessoryNums == null || mAccessoryNames == null || mNeedNum >= mNeedCount) {
                return -1;
            }
            // Each accepted item grows both arrays by one slot. With a count of 2, items 1 and 2
            // fill slots 0 and 1, and the calls return 1 and then 0.
            mAccessoryNums = Arrays.copyOf(mAccessoryNums, mNeedNum + 1);
            mAccessoryNames = Arrays.copyOf(mAccessoryNames, mNeedNum + 1);
            mAccessoryNums[mNeedNum] = Integer.parseInt(new String(data[4]));
            mAccessoryNames[mNeedNum] = new String(data[5]);
            mNeedNum++;
        }

        // The callback runs only when nothing is left to receive, and the overload is picked by
        // isGsmNewType. Without a listener the data is still collected and 0 is returned.
        if (mNeedCount - mNeedNum == 0 && onCTDDataListener != null) {
            if (isGsmNewType) {
                onCTDDataListener.onCTDReceiveQueryAccessoryInZone(mZoneNum, mLocation, mAlarmDuration, mDelayAlarm, mArm, mHomeArm, mDisarm, mAccessoryNums, mAccessoryNames);
            } else {
                onCTDDataListener.onCTDReceiveQueryAccessoryInZone(mZoneNum, mZoneStyle, mAlarmType, mHomeArm, mAccessoryNums, mAccessoryNames);
            }
        }

        return mNeedCount - mNeedNum;
    }

    @Override
    public CtdCommand reset() {
        // The zone stays: replies are checked against it.
        mZoneStyle = 0;
        mAlarmType = false;
        mHomeArm = false;
        // Null arrays together with a count of -1 make every item reply fail until a new header
        // arrives.
        mAccessoryNums = null;
        mAccessoryNames = null;
        mNeedCount = -1;
        mNeedNum = 0;
        return this;
    }

    public CmdQueryAccessoryInZone setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.QueryAccessoryZone;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveQueryAccessoryInZone(int zone, int location, int alarmDuration, boolean delayAlarm, boolean arm, boolean inHomeArm, boolean disarm, int[] data, String[] names);

        void onCTDReceiveQueryAccessoryInZone(int zone, int zoneStyle, boolean alarmSystem, boolean inHomeArmTime, int[] data, String[] names);
    }
}
