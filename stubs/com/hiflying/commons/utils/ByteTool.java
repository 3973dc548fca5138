// Stand-in for HiFlying's ByteTool (the HF smart-link library is served by no registry here).
package com.hiflying.commons.utils;

public class ByteTool {
    /** Two upper-case hex digits for each byte. */
    public static String bytes2HexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }
}
