package com.landalia.data;

import android.content.Context;

/**
 * The camera module's alarm settings: when alarms were last set aside, and for how many seconds
 * after that further alarms stay quiet.
 */
public class SharedPreferencesManager {
    public static final String SP_FILE = "camera_settings";
    public static final String IGNORE_ALARM_TIME = "ignore_alarm_time";
    public static final String ALARM_TIME_INTERVAL = "alarm_time_interval";
    private static final SharedPreferencesManager instance = new SharedPreferencesManager();

    public static SharedPreferencesManager getInstance() {
        return instance;
    }

    public long getIgnoreAlarmTime(Context context) {
        return context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).getLong(IGNORE_ALARM_TIME, 0);
    }

    public void putIgnoreAlarmTime(Context context, long time) {
        context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).edit().putLong(IGNORE_ALARM_TIME, time).apply();
    }

    public int getAlarmTimeInterval(Context context) {
        return context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).getInt(ALARM_TIME_INTERVAL, 10);
    }
}
