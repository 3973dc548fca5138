/*
 * Builds a legacy afinal.db by raw SQL, with a device_info table and an alarm_record table holding
 * one row each that share uid u1 and the same MAC. It then starts the welcome screen and checks,
 * after a second, that afinal.db is gone. devices.db must hold the device with its alias, admin
 * flag and password, and the alarm record must be reachable through that device.
 */
package com.peldato.ws1n;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.peldato.ws1n.databases.AlarmRecord;
import com.peldato.ws1n.databases.UserDeviceInfo;
import com.peldato.ws1n.databases.gen.DaoMaster;
import com.peldato.ws1n.databases.gen.DaoSession;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MigrationTest extends AppTest {

    @Test
    public void theLegacyDatabaseMovesIntoDevicesDb() {
        SQLiteDatabase legacy = app.openOrCreateDatabase("afinal.db", Context.MODE_PRIVATE, null);
        legacy.execSQL("CREATE TABLE device_info (uid TEXT, username TEXT, alias TEXT, deviceType INTEGER, did TEXT,"
                + " isAdmin INTEGER, mac TEXT, hasPassword INTEGER, password TEXT, productName TEXT)");
        legacy.execSQL("CREATE TABLE alarm_record (uid TEXT, isUpdateName INTEGER, isRemoved INTEGER, accessoryNum INTEGER,"
                + " hasRead INTEGER, zoneNum INTEGER, accessoryName TEXT, mac TEXT, type INTEGER, date TEXT, zoneName TEXT)");
        legacy.execSQL("INSERT INTO device_info VALUES (?,?,?,?,?,?,?,?,?,?)",
                new Object[]{"u1", "me", "Home", 1, "did1", 1, "ACCF23000001", 1, "123456", "x"});
        legacy.execSQL("INSERT INTO alarm_record VALUES (?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{"u1", 0, 0, 2, 1, 3, "Door", "ACCF23000001", 1, "2020-01-02 03:04:05", "Hall"});
        legacy.close();

        // The test expects the move to be done within this 1000 ms run of the welcome screen.
        start(WelcomeActivity.class);
        run(1000);

        assertFalse(app.getDatabasePath("afinal.db").exists());
        DaoSession session = new DaoMaster(new DaoMaster.DevOpenHelper(app, "devices.db").getWritableDb()).newSession();
        List<UserDeviceInfo> devices = session.getUserDeviceInfoDao().loadAll();
        assertEquals(1, devices.size());
        UserDeviceInfo device = devices.get(0);
        assertEquals("ACCF23000001", device.getMac());
        assertEquals("Home", device.getAlias());
        assertTrue(device.getIsAdmin());
        assertEquals("123456", device.getPassword());
        // The record is read through the device's relation, so it must have been attached to the
        // migrated device and not just copied.
        List<AlarmRecord> records = device.getAlarmRecords();
        assertEquals(1, records.size());
        assertEquals("Hall", records.get(0).getZoneName());
        assertEquals(1, records.get(0).getType());
        // The stored flag survives the type's own default.
        assertFalse(records.get(0).getIsUpdateName());
        // The legacy hasRead value of 1 must come through as true.
        assertTrue(records.get(0).getHasRead());
    }
}
