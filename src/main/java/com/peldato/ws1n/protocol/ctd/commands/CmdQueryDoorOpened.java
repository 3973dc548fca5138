/*
 * Requests one page of door-open entries and turns each two-number field of the reply into an int
 * pair for a listener. Replies that echo a different code or page number are rejected.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CmdQueryDoorOpened implements CtdCommand {
    /**
     * Accepts exactly two digits, a hyphen and two more digits, with nothing before or after.
     */
    private static final Pattern pattern = Pattern.compile("^(\\d{2})-(\\d{2})$");

    private ConcurrentHashMap<String, Object> sendMap;
    private int mPageNum;
    private OnCTDDataListener onCTDDataListener;

    public CmdQueryDoorOpened(String password, int pageNum) {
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
        // There is one row for each field after the code and page, so a two-field reply gives an
        // empty array and still calls back.
        int[][] ret = new int[data.length - 2][];
        for (int i = 2; i < data.length; i++) {
            int[] r = parseData(new String(data[i]));
            if (r != null) {
                ret[i-2] = r;
            }
            else {
                // A single malformed entry rejects the whole reply with -1, and no callback is
                // made.
                return -1;
            }
        }
        if (onCTDDataListener != null) {
            onCTDDataListener.onCTDReceiveQueryDoorOpened(mPageNum, ret);
        }
        return 0;
    }

    /**
     * "05-12" gives {5, 12}, because Integer.parseInt drops the leading zeros; a field that does
     * not match returns null.
     */
    private static int[] parseData(String data) {
        int[] ret = null;
        Matcher m = pattern.matcher(data);
        if (m.find()) {
            ret = new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
        }
        return ret;
    }



    public CmdQueryDoorOpened setOnCTDDataListener(OnCTDDataListener l) {
        this.onCTDDataListener = l;
        return this;
    }

    @Override
    public int getOrder() {
        return CtdCode.QueryDoorOpened;
    }

    @Override
    public CtdCommand reset() {
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveQueryDoorOpened(int pageNum, int[][] data);
    }
}
