/*
 * Requests one page of alarm history and parses each text line of the reply into an AlarmRecord
 * for a listener. The page number is kept so that replies for other pages are rejected with -1.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.databases.AlarmRecord;
import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CmdQueryAlarmRecord implements CtdCommand {
    /**
     * A line must be a date and time with seconds, a space, then a one-digit type, a two-digit
     * zone and a two-digit accessory joined by hyphens. The anchors make find behave as a
     * whole-line match.
     */
    private static final Pattern pattern = Pattern.compile("^(\\d{4}-\\d{2}-\\d{2}\\s\\d{2}:\\d{2}:\\d{2})\\s(\\d)-(\\d{2})-(\\d{2})$");

    private ConcurrentHashMap<String, Object> sendMap;
    private int mPageNum;
    private OnCTDDataListener onCTDDataListener;

    public CmdQueryAlarmRecord(String password, int pageNum) {
        sendMap = new ConcurrentHashMap<>();
        sendMap.put(CtdProtocol.DataKey,
        String.format(Locale.ROOT, "%s#%d*%d#", password, getOrder(), pageNum).getBytes());
        mPageNum = pageNum;
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return sendMap;
    }

    @Override
    public int receiveAndCheck(byte[][] data) {
        if (data == null || data.length < 2) {
            return -1;
        }
        if (Integer.parseInt(new String(data[0])) != getOrder()) {
            return -1;
        }
        if (Integer.parseInt(new String(data[1])) != mPageNum) {
            return -1;
        }
        // There is one slot for each field after the code and page fields, so a reply with only
        // those two yields an empty array and still calls back.
        AlarmRecord[] ret = new AlarmRecord[data.length - 2];
        for (int i = 2; i < data.length; i++) {
            AlarmRecord r = parseData(new String(data[i]));
            // A line that fails to parse leaves its slot null instead of rejecting the reply, so
            // the array handed to the listener may contain nulls.
            if (r != null) {
                ret[i-2] = r;
            }
        }
        if (onCTDDataListener != null) {
            onCTDDataListener.onCTDReceiveQueryAlarmRecord(mPageNum, ret);
        }
        return 0;
    }

    /**
     * A line ending in " 1-03-07" yields type 1, zone 3 and accessory 7, and the date-time text is
     * stored as it stands; a line that does not match returns null.
     */
    private static AlarmRecord parseData(String data) {
        AlarmRecord ret = null;
        Matcher m = pattern.matcher(data);
        if (m.find()) {
            ret = new AlarmRecord();
            ret.setDate(m.group(1));
            ret.setType(Integer.parseInt(m.group(2)));
            ret.setZoneNum(Integer.parseInt(m.group(3)));
            ret.setAccessoryNum(Integer.parseInt(m.group(4)));
        }
        return ret;
    }

    public CmdQueryAlarmRecord setOnCTDDataListener(OnCTDDataListener l) {
        this.onCTDDataListener = l;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.QueryAlarmRecord;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveQueryAlarmRecord(int pageNum, AlarmRecord[] data);
    }
}
