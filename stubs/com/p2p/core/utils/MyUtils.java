// Stand-in for the P2P camera SDK's MyUtils (the camera SDK is served by no registry here):
// little-endian reads from the camera's binary replies.
package com.p2p.core.utils;

public class MyUtils {
    public static short byte2ToShort(byte[] bytes, int offset) {
        return (short) ((bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8);
    }

    public static int bytes2ToInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8
                | (bytes[offset + 2] & 0xff) << 16 | (bytes[offset + 3] & 0xff) << 24;
    }
}
