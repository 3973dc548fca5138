package com.landalia.utils;

import android.content.Context;

import com.landalia.global.NpcCommon;

public class Utils {
    public static final String SP_ACCOUNT = "camera_account";
    public static final String KEY_THREE_NUM = "threeNum";

    /**
     * Logs out of the camera account, as when it logged in elsewhere.
     */
    public static void exitLogin(Context context) {
        NpcCommon.mThreeNum = null;
        context.getSharedPreferences(SP_ACCOUNT, Context.MODE_PRIVATE).edit().remove(KEY_THREE_NUM).apply();
    }

    /**
     * The eight bits of a byte, lowest first when lowFirst is set, else highest first.
     */
    public static int[] getByteBinnery(byte b, boolean lowFirst) {
        int[] bits = new int[8];
        for (int i = 0; i < 8; i++) {
            bits[lowFirst ? i : 7 - i] = (b >> i) & 1;
        }
        return bits;
    }
}
