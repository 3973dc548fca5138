/*
 * Keeps three SQLite tables in camera.db, one each for camera messages, system messages and alarm
 * records. Each insert method copies the fields of one Message, SysMessage or AlarmRecord into
 * ContentValues under the table's column names. It then hands them to insert, which opens the
 * database, writes one row and closes it again.
 */
package com.landalia.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The camera module's store: its messages, system messages and alarm records.
 */
public class DataManager {
    public static final String DB_NAME = "camera.db";
    public static final String TABLE_MESSAGE = "message";
    public static final String TABLE_SYS_MESSAGE = "sys_message";
    public static final String TABLE_ALARM_RECORD = "alarm_record";

    /**
     * Database version 1. SQLiteOpenHelper calls onCreate only when camera.db does not exist yet,
     * so changing the CREATE statements does not alter tables that already exist on a device.
     */
    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, activeUser TEXT, fromId TEXT,"
                    + " toId TEXT, msg TEXT, msgTime TEXT, msgFlag TEXT, msgState TEXT)");
            db.execSQL("CREATE TABLE sys_message (id INTEGER PRIMARY KEY AUTOINCREMENT, activeUser TEXT, msg TEXT,"
                    + " msg_time TEXT, msgState INTEGER, msgType INTEGER)");
            // The group field is stored as alarmGroup because GROUP is a reserved word in SQL.
            db.execSQL("CREATE TABLE alarm_record (id INTEGER PRIMARY KEY AUTOINCREMENT, alarmTime TEXT, deviceId TEXT,"
                    + " activeUser TEXT, alarmType INTEGER, alarmGroup INTEGER, item INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Opens a fresh helper for every row and closes it in finally, even when the insert throws, so
     * no connection stays open between calls. The row id that insert returns, or -1 on error, is
     * not passed back to the caller.
     */
    private static void insert(Context context, String table, ContentValues values) {
        Helper helper = new Helper(context);
        try {
            helper.getWritableDatabase().insert(table, null, values);
        } finally {
            helper.close();
        }
    }

    public static void insertMessage(Context context, Message m) {
        ContentValues values = new ContentValues();
        values.put("activeUser", m.activeUser);
        values.put("fromId", m.fromId);
        values.put("toId", m.toId);
        values.put("msg", m.msg);
        values.put("msgTime", m.msgTime);
        values.put("msgFlag", m.msgFlag);
        // Message.msgState is a String, matching the TEXT column here. In sys_message the same
        // column name is INTEGER.
        values.put("msgState", m.msgState);
        insert(context, TABLE_MESSAGE, values);
    }

    public static void insertSysMessage(Context context, SysMessage m) {
        ContentValues values = new ContentValues();
        values.put("activeUser", m.activeUser);
        values.put("msg", m.msg);
        values.put("msg_time", m.msg_time);
        values.put("msgState", m.msgState);
        values.put("msgType", m.msgType);
        insert(context, TABLE_SYS_MESSAGE, values);
    }

    public static void insertAlarmRecord(Context context, AlarmRecord r) {
        ContentValues values = new ContentValues();
        values.put("alarmTime", r.alarmTime);
        values.put("deviceId", r.deviceId);
        values.put("activeUser", r.activeUser);
        values.put("alarmType", r.alarmType);
        // Maps the object's group field to the alarmGroup column; the other keys match the field
        // names.
        values.put("alarmGroup", r.group);
        values.put("item", r.item);
        insert(context, TABLE_ALARM_RECORD, values);
    }
}
