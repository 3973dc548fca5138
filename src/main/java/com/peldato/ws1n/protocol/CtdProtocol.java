/*
 * Parses a raw panel reply into fields. The constructor keeps only the bytes before the last '#',
 * splits them on '*', and keeps the first field as the order code. getOrder turns that code into
 * an int to compare with CtdCode values, and getData hands the split fields to a command's
 * receiveAndCheck.
 */
package com.peldato.ws1n.protocol;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class CtdProtocol {
    public static final String DataKey = "Define_Data";

    public static final byte PoundKey = (byte) '#';
    public static final byte[] PoundCode = new byte[]{(byte) 0xC0, (byte) 0xA3};

    public static final byte AsteriskKey = (byte) '*';
    public static final byte[] AsteriskCode = new byte[]{(byte) 0xC0, (byte) 0xAA};

    private byte[][] bytesList;
    private String Code;

    public CtdProtocol(byte[] bytes) {
        // If there is no '#' at all, bytesList and Code stay null, so getOrder returns -1 and
        // getData returns null.
        int index = lastIndexOf(bytes, PoundKey);
        if (index == -1)
            return;

        // For example, "30*03*07#" becomes the fields "30", "03" and "07". Because divide returns
        // at least one field, Code is always set once a '#' was found.
        bytesList = divide(Arrays.copyOfRange(bytes, 0, index), AsteriskKey);
        if (bytesList.length > 0) {
            Code = new String(bytesList[0]);
        }

        Log.e("dfdf2", Code + "");
    }


    public int getOrder() {
        if (Code == null) {
            return -1;
        } else {
            // Short codes go through Integer.parseInt, which throws NumberFormatException on
            // non-digit text. Longer codes are parsed as a long, and only RestoreFactory is
            // recognised.
            if (Code.length() < 5) {
                return Integer.parseInt(Code);
            } else {
                long l = Long.parseLong(Code);
                if (l == CtdCode.RestoreFactory) {
                    return CtdCode.IntRestoreFactory;
                } else {
                    return -1;
                }
            }
        }
    }

    public byte[][] getData() {
        return bytesList;
    }


    /**
     * Splits at every separator and keeps empty fields, so "a**b*" yields "a", "", "b" and "".
     */
    private static byte[][] divide(byte[] bytes, byte separator) {
        int start = 0, i = 0;

        ArrayList<byte[]> bytesList = new ArrayList<>();

        for (byte b : bytes) {
            if (b == separator) {
                bytesList.add(Arrays.copyOfRange(bytes, start, i));
                start = ++i;
            } else {
                i++;
            }
        }

        bytesList.add(Arrays.copyOfRange(bytes, start, i));

        return bytesList.toArray(new byte[bytesList.size()][]);
    }

    private static int indexOf(byte[] bytes, byte key) {
        return indexOf(bytes, 0, key);
    }

    /**
     * Returns bytes.length rather than -1 when key is absent, unlike lastIndexOf.
     */
    private static int indexOf(byte[] bytes, int start, byte key) {
        // Look for key.
        for (int j = start; j < bytes.length; j++) {
            if (bytes[j] == key) {
                return j;
            }
        }

        // Key wasn't found.
        return bytes.length;
    }


    private static int lastIndexOf(byte[] bytes, byte key) {
        return lastIndexOf(bytes, bytes.length, key);
    }

    private static int lastIndexOf(byte[] bytes, int end, byte key) {
        // Start at the end of the data.
        for (int j = end - 1; j >= 0; j--) {
            if (bytes[j] == key) {
                return j;
            }
        }

        // Key wasn't found.
        return -1;
    }

}
