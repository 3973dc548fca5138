package com.landalia.global;

/**
 * The camera account that is logged in, or null.
 */
public class NpcCommon {
    public static String mThreeNum;
}
