package com.landalia.data;

/**
 * An alarm that a camera raised.
 */
public class AlarmRecord {
    public String alarmTime;
    public String deviceId;
    public String activeUser;
    public int alarmType;
    public int group;
    public int item;
}
