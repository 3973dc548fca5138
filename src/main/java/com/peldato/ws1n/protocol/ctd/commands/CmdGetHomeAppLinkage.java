/*
 * Asks which home appliances are linked to one of the type constants and decodes the reply, which
 * arrives in one frame. The constructor appends the type after '*' in the request bytes, and
 * receiveAndCheck accepts the reply only when it echoes both the order and that type. The third
 * field is a '-'-separated list of five-digit entries, each split by the regex into appliance
 * type, appliance number and open flag. The three arrays go to the listener together, and because
 * nothing accumulates between frames, reset has nothing to clear.
 */
package com.peldato.ws1n.protocol.ctd.commands;

import com.peldato.ws1n.protocol.CtdCode;
import com.peldato.ws1n.protocol.CtdCommand;
import com.peldato.ws1n.protocol.CtdProtocol;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CmdGetHomeAppLinkage implements CtdCommand {

    /**
     * Exactly five digits: two for the appliance type, two for the appliance number and one for
     * the flag, so "03121" gives type 3, number 12 and open.
     */
    private static final Pattern pattern = Pattern.compile("^(\\d{2})(\\d{2})(\\d)$");

    /**
     * Type values passed to the constructor; the reply must carry the same value in ret[1].
     */
    public static final int PROTOCOL_SOS = 1;
    public static final int PROTOCOL_ARM = 2;
    public static final int PROTOCOL_DISARM = 3;
    public static final int PROTOCOL_HOMEARM = 4;

    private int mType;
    private ConcurrentHashMap<String, Object> concurrentHashMap;

    public CmdGetHomeAppLinkage(String password, int type) {
        this.mType = type;
        this.concurrentHashMap = new ConcurrentHashMap<>();
        // The order is sent in decimal, so type 2 gives "#17*2#".
        concurrentHashMap.put(
                CtdProtocol.DataKey,
                String.format(Locale.ROOT, "%s#%d*%d#",
                        password,
                        getOrder(),
                        mType
                ).getBytes()
                );
    }

    @Override
    public int getOrder() {
        return CtdCode.GetHomeAppLinkage;
    }

    @Override
    public ConcurrentHashMap<String, Object> getSendMap() {
        return this.concurrentHashMap;
    }

    @Override
    public int receiveAndCheck(byte[][] ret) {
        // Exactly three fields are accepted: order, type and the packed entry list.
        if (ret == null || ret.length != 3) return -1;
        if (Integer.parseInt(new String(ret[0])) != getOrder()) return -1;
        if (Integer.parseInt(new String(ret[1])) != mType) return -1;

        // An empty list still reaches the listener, as three empty arrays.
        if (ret[2].length == 0) {
            if (onCTDDataListener != null) {
                onCTDDataListener.onCTDReceiveGetHomeAppLinkage(new int[0], new int[0] , new boolean[0]);
            }
        } else {
            // String.split drops trailing empty pieces, so "03121-" yields a single entry.
            String[] allInfo = new String(ret[2]).split("-");
            int[] mHomeAppTypes = new int[allInfo.length];
            int[] mHomeAppNums = new int[allInfo.length];
            boolean[] isOpens = new boolean[allInfo.length];

            for (int i = 0; i < allInfo.length; i++) {
            Matcher matcher = pattern.matcher(allInfo[i]);
            // A single malformed entry refuses the whole reply, and the listener is not called.
            if (!matcher.find()) return -1;

            mHomeAppTypes[i] = Integer.parseInt(matcher.group(1));
            mHomeAppNums[i] = Integer.parseInt(matcher.group(2));
            // Any nonzero flag digit means open.
            isOpens[i] = Integer.parseInt(matcher.group(3)) > 0;
            }
            if (onCTDDataListener != null) {
                onCTDDataListener.onCTDReceiveGetHomeAppLinkage(mHomeAppTypes, mHomeAppNums, isOpens);
            }
        }

        // 0 reports the exchange complete; this command never waits for more frames.
        return 0;
    }

    private OnCTDDataListener onCTDDataListener;

    public CmdGetHomeAppLinkage setOnCTDDataListener(OnCTDDataListener onCTDDataListener) {
        this.onCTDDataListener = onCTDDataListener;
        return this;
    }

    public interface OnCTDDataListener {
        void onCTDReceiveGetHomeAppLinkage(int[] mHomeAppTypes, int[] mHomeAppNums, boolean[] isOpens);
    }

    @Override
    public CtdCommand reset() {
        return this;
    }
}
