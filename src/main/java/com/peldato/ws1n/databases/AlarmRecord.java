/*
 * AlarmRecord is a greenDAO entity that holds one alarm event for a device, keyed by mac and uid,
 * with its alarm type, zone and accessory numbers, read and removed flags, and optional zone and
 * accessory names. getDisplayString builds a localized message from the type, using the stored
 * names or numbered labels. setType flags types 1 to 3 for a name update. equals and hashCode
 * compare only date, type, zoneNum and accessoryNum, so records with different ids, macs or uids
 * can still be equal.
 */
package com.peldato.ws1n.databases;

import android.content.Context;
import android.text.TextUtils;

import com.peldato.ws1n.R;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class AlarmRecord {

    /**
     * With autoincrement, a null id lets greenDAO assign the key when the record is inserted.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * The date is kept as text and equals compares it by exact string match, so the same moment
     * written in another format counts as a different record.
     */
    private String date;
    private String mac;
    private String uid;
    private int type;
    private int zoneNum;
    private int accessoryNum;
    private boolean hasRead;
    private boolean isRemoved;

    private String zoneName;
    private String accessoryName;
    /**
     * Set to true by setType for types 1 to 3; the full constructor copies the stored value
     * without going through setType.
     */
    private boolean isUpdateName;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getAccessoryName() {
        return accessoryName;
    }

    public void setAccessoryName(String accessoryName) {
        this.accessoryName = accessoryName;
    }

    public boolean isUpdateName() {
        return isUpdateName;
    }

    public void setUpdateName(boolean updateName) {
        isUpdateName = updateName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    public void setRemoved(boolean removed) {
        isRemoved = removed;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public int getAccessoryNum() {
        return accessoryNum;
    }

    public void setAccessoryNum(int accessoryNum) {
        this.accessoryNum = accessoryNum;
    }

    public int getZoneNum() {
        return zoneNum;
    }

    public void setZoneNum(int zoneNum) {
        this.zoneNum = zoneNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {

        // Only types 1, 2 and 3 set the update flag; any other type leaves the flag as it was, so
        // changing a record from type 1 to type 4 keeps it true.
        switch (type){
            case 1:
            case 2:
            case 3:
                setUpdateName(true);
                break;
        }

        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns null for any type outside 1 to 7, so callers must handle null. For example, type 5
     * with an empty zoneName, zoneNum 3 and accessoryName "Door" gives the zone label followed by
     * "3 Door", then the wireless zone alarm text.
     */
    public String getDisplayString(Context context){
        switch (type){
            case 1:
                // A type 1 alarm with zone 0 and accessory 0 returns the plain tamper message with
                // no zone or accessory prefix.
                if (zoneNum == 0 && accessoryNum == 0)
                    return context.getString(R.string.tamper_alarm);
                return (TextUtils.isEmpty(zoneName) ? context.getString(R.string.zone) + zoneNum : zoneName) +
                        " " +
                        (TextUtils.isEmpty(accessoryName) ? context.getString(R.string.accessory) + accessoryNum : accessoryName) +
                        " " +
                        context.getString(R.string.tamper_alarm);
            case 2:
                return context.getString(R.string.host_emergency_alarm);
            case 3:
                // Type 3 never uses zoneName. It adds the zone label and number only for a
                // positive zoneNum.
                if (zoneNum > 0){
                    return context.getString(R.string.zone) + zoneNum + " " +
                            context.getString(R.string.wired_zone_alarm);
                }
                return context.getString(R.string.wired_zone_alarm);
            case 4:
                // Type 4 ignores the zone and labels the accessory number as a remote control.
                return (TextUtils.isEmpty(accessoryName) ? context.getString(R.string.remote_control) + accessoryNum : accessoryName) +
                        " " +
                        context.getString(R.string.remote_control_alarm);
            case 5:
                return (TextUtils.isEmpty(zoneName) ? context.getString(R.string.zone) + zoneNum : zoneName) +
                        " " +
                        (TextUtils.isEmpty(accessoryName) ? context.getString(R.string.accessory) + accessoryNum : accessoryName) +
                        " " + context.getString(R.string.wireless_zone_alarm);

            case 6:
                return (TextUtils.isEmpty(zoneName) ? context.getString(R.string.zone) + zoneNum : zoneName) +
                        " " +
                        (TextUtils.isEmpty(accessoryName) ? context.getString(R.string.accessory) + accessoryNum : accessoryName) +
                        " " +
                        context.getString(R.string.low_voltage_alarm);
            case 7:
                // Type 7 has the same form as type 4 but ends with the low voltage text.
                return (TextUtils.isEmpty(accessoryName) ? context.getString(R.string.remote_control) + accessoryNum : accessoryName) +
                        " " +
                        context.getString(R.string.low_voltage_alarm);
            default:
                return null;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal records get equal hashes. For example, type 1,
        // zone 2, accessory 3 and a null date give ((1*31+2)*31+3)*31 = 31806.
        int hash = ((type * 31 + zoneNum) * 31 + accessoryNum) * 31 + (date == null ? 0 : date.hashCode());
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof AlarmRecord){
            AlarmRecord compare = (AlarmRecord)obj;
            // Two null dates count as equal. A null date never matches a non-null one.
            if (date == null){
                if (compare.date != null)
                    return false;
            }else if (!date.equals(compare.date))
                return false;

            if (type == compare.type && zoneNum == compare.zoneNum && accessoryNum == compare.accessoryNum)
                return true;
        }
        return false;
    }

    public AlarmRecord() {
    }

    /**
     * Assigns type directly, so the setType side effect does not run here and the isUpdateName
     * value passed in is kept.
     */
    public AlarmRecord(Long id, String date, String mac, String uid, int type, int zoneNum, int accessoryNum, boolean hasRead, boolean isRemoved, String zoneName, String accessoryName, boolean isUpdateName) {
        this.id = id;
        this.date = date;
        this.mac = mac;
        this.uid = uid;
        this.type = type;
        this.zoneNum = zoneNum;
        this.accessoryNum = accessoryNum;
        this.hasRead = hasRead;
        this.isRemoved = isRemoved;
        this.zoneName = zoneName;
        this.accessoryName = accessoryName;
        this.isUpdateName = isUpdateName;
    }

    /**
     * Reads the same field as isHasRead.
     */
    public boolean getHasRead() {
        return this.hasRead;
    }

    public boolean getIsRemoved() {
        return this.isRemoved;
    }

    public void setIsRemoved(boolean isRemoved) {
        this.isRemoved = isRemoved;
    }

    public boolean getIsUpdateName() {
        return this.isUpdateName;
    }

    public void setIsUpdateName(boolean isUpdateName) {
        this.isUpdateName = isUpdateName;
    }
}
