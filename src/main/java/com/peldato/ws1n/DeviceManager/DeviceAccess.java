/*
 * Keeps one user's view of Gizwits devices in three in-memory lists. Bound devices are loaded from
 * a greenDAO table for the uid when the object is built, and addBoundDevice and removeBoundDevice
 * keep them in step with that table. Devices the SDK reports but the user has not bound exist only
 * in memory. update sorts each reported device by MAC into bound, reused unbound or newly wrapped
 * unbound, and records which unbound ones were seen in that call. Lookups by did or MAC search the
 * bound list first and then the unbound devices from the latest update.
 */
package com.peldato.ws1n.DeviceManager;

import android.content.Context;
import android.util.Log;

import com.peldato.ws1n.databases.UserDeviceInfo;
import com.peldato.ws1n.databases.gen.DaoMaster;
import com.peldato.ws1n.databases.gen.UserDeviceInfoDao;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceAccess {
    private UserDeviceInfoDao userDeviceInfoDao;
    /**
     * 绑定的设备
     */
    private List<UserDeviceInfo> mDeviceInfos;
    /**
     * Every unbound wrapper ever created by update, kept so the same object is reused across
     * refreshes; an entry leaves only when addBoundDevice inserts an equal device.
     */
    private List<UserDeviceInfo> mTempInfos;
    //与当前手机连接，但是请求应用未绑定获取的设备列表
    private List<UserDeviceInfo> mTempInfosAction;
    private String uid;

    /**
     * Opens or creates the database and loads only the rows whose Uid equals the given uid.
     */
    public DeviceAccess(Context context, String uid) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
                context, "devices.db");
        this.userDeviceInfoDao = new DaoMaster(helper.getWritableDb()).newSession().getUserDeviceInfoDao();
        this.mDeviceInfos = userDeviceInfoDao.queryBuilder().where(UserDeviceInfoDao.Properties.Uid.eq(uid)).list();
        this.uid = uid;
        if (mDeviceInfos == null) {
            mDeviceInfos = new ArrayList<>();
        }
        mTempInfos = new ArrayList<>();
        mTempInfosAction = new ArrayList<>();
    }

    /**
     * Matching goes through UserDeviceInfo.equals. On a match only the table row is updated and
     * the object already in the list stays in place; otherwise the device is inserted, listed as
     * bound and dropped from the unbound wrappers so it is not held in both lists.
     */
    public void addBoundDevice(UserDeviceInfo device) {
        if (containsDevice(device)) {
            userDeviceInfoDao.update(device);
        } else {
            userDeviceInfoDao.insert(device);
            mDeviceInfos.add(device);
            Log.e("ggggggg", "ccadd " + device.getDid());
            mTempInfos.remove(device);
        }
    }

    /**
     * The list entry is removed by equals, while the table delete matches did, mac and uid, so
     * duplicate rows with the same pair are removed as well.
     */
    public void removeBoundDevice(UserDeviceInfo device) {
        if (device == null) {
            return;
        }
        Log.e("ggggggg", "ccremove " + device.getDid());
        mDeviceInfos.remove(device);
        // Deletes this user's stored rows that match both did and mac.
        userDeviceInfoDao.deleteInTx(userDeviceInfoDao.queryBuilder().where(UserDeviceInfoDao.Properties.Did.eq(device.getDid()),
                UserDeviceInfoDao.Properties.Mac.eq(device.getMac()), UserDeviceInfoDao.Properties.Uid.eq(uid)).list());
    }

    public boolean containsDevice(UserDeviceInfo device) {
        for (UserDeviceInfo d : mDeviceInfos) {
            if (d.equals(device)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on MAC only. Each hit writes the reported did back to the table and wraps the live
     * SDK device, so the returned object carries the current did. A null did or MAC returns null
     * even when the MAC would match.
     */
    public UserDeviceInfo getDevice(GizWifiDevice gizWifiDevice) {
        String mac = gizWifiDevice.getMacAddress();
        String did = gizWifiDevice.getDid();
        if (did == null || mac == null) {
            return null;
        }
        for (UserDeviceInfo d : mDeviceInfos) {
            if (mac.equals(d.getMac())) {
                d.setDid(did);
                userDeviceInfoDao.update(d);
                d.wrap(gizWifiDevice);
                return d;
            }
        }
        return null;
    }

    /**
     * Same MAC match as getDevice but over the unbound wrappers, and nothing is written to the
     * table.
     */
    public UserDeviceInfo getTempDevice(GizWifiDevice gizWifiDevice) {
        String mac = gizWifiDevice.getMacAddress();
        String did = gizWifiDevice.getDid();
        if (did == null || mac == null) {
            return null;
        }
        for (UserDeviceInfo d : mTempInfos) {
            if (mac.equals(d.getMac())) {
                if (!did.equals(d.getDid())) {
                    d.setDid(did);
                }
                d.wrap(gizWifiDevice);
                return d;
            }
        }
        return null;
    }

    public UserDeviceInfo getTotalDevice(GizWifiDevice gizWifiDevice) {
        UserDeviceInfo device = getDevice(gizWifiDevice);
        if (device == null) {
            device = getTempDevice(gizWifiDevice);
        }
        return device;
    }

    /**
     * The second search covers only unbound devices seen in the latest update, not every wrapper
     * in mTempInfos.
     */
    public UserDeviceInfo getDeviceByDid(String did) {
        if (did == null) {
            return null;
        }
        for (UserDeviceInfo d : mDeviceInfos) {
            if (did.equals(d.getDid())) {
                return d;
            }
        }
        for (UserDeviceInfo d : mTempInfosAction) {
            if (did.equals(d.getDid())) {
                return d;
            }
        }
        return null;
    }

    public UserDeviceInfo getDeviceByMac(String mac) {
        if (mac == null) {
            return null;
        }
        for (UserDeviceInfo d : mDeviceInfos) {
            if (mac.equals(d.getMac())) {
                Log.e("gggggggg", "aa1");
                return d;
            }
        }
        for (UserDeviceInfo d : mTempInfosAction) {
            if (mac.equals(d.getMac())) {
                Log.e("gggggggg", "aa2");
                return d;
            }
        }
        return null;
    }

    /**
     * A null list leaves the previous result untouched. getDevice is called for its side effects
     * too: bound devices get their did saved and their live device wrapped. A device with a null
     * did or MAC fails both lookups, so a new wrapper is appended to mTempInfos on every call.
     */
    public void update(List<GizWifiDevice> devices) {
        if (devices == null) {
            return;
        }
        mTempInfosAction.clear();
        UserDeviceInfo device;
        for (GizWifiDevice d : devices) {
            if (getDevice(d) == null) {
                device = getTempDevice(d);
                if (device == null) {
                    device = UserDeviceInfo.wrapInstant(d, uid);
                    mTempInfos.add(device);
                }
                mTempInfosAction.add(device);
            }
        }
    }

    /**
     * The fallback object from UserDeviceInfo.get is not added to any list or table.
     */
    public UserDeviceInfo obtainDevice(GizWifiDevice gizWifiDevice) {
        UserDeviceInfo userDeviceInfo = getDevice(gizWifiDevice);
        if (userDeviceInfo == null) {
            userDeviceInfo = UserDeviceInfo.get(gizWifiDevice, uid);
        }
        return userDeviceInfo;
    }

    public void updateDevice(UserDeviceInfo userDeviceInfo) {
        userDeviceInfoDao.update(userDeviceInfo);
    }

}
