package com.landalia.global;

public class Constants {
    public static class DeviceType {
        public static final int DT_HS = 7;
    }

    public static class CallFriendsStatu {
        /** Who last asked for the friends' status, for the log. */
        public static String CallStatu = "";
    }
}
