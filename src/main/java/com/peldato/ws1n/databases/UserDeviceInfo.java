package com.peldato.ws1n.databases;

import android.text.TextUtils;
import android.util.Log;

import com.peldato.ws1n.databases.gen.AlarmRecordDao;
import com.peldato.ws1n.databases.gen.DaoSession;
import com.peldato.ws1n.databases.gen.UserDeviceInfoDao;
import com.peldato.ws1n.utils.CTDDeviceMode;
import com.peldato.ws1n.utils.CTDDeviceType;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;

import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.JoinProperty;
import org.greenrobot.greendao.annotation.Property;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.Transient;
import org.greenrobot.greendao.annotation.Unique;

@Entity
public class UserDeviceInfo {

    public static final String Key= "userDeviceInfo";

    public static final int controlMode = 1;
    public static final int editMode = 2;
    public static final int noPassword = 3;
    public static final int unbound = 4;



    @Id(autoincrement = true)
    private Long id;
    @Unique
    private String mac;
    @Unique
    private String did;
    @Property
    private String username;
    @Property
    private String password;
    private String productName;
    @Property
    private String alias;
    @Property
    private String uid;
    @Property
    private boolean isAdmin;
    @Property
    private int deviceType;
    private String deviceVersion;
    @Property
    private boolean hasPassword;


    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        if (alias == null)
            return;
        this.alias = alias;
    }

    @Transient
    private int deviceListState = 0;
    @Transient
    private GizWifiDevice device;
    @Transient
    private CTDDeviceMode mode = CTDDeviceMode.CTD_MODE_UNKNOWN;

    @ToMany(joinProperties = {
            @JoinProperty(name = "mac", referencedName = "mac"),
            @JoinProperty(name = "uid", referencedName = "uid")
    }
    )
    private List<AlarmRecord> alarmRecords;

    public UserDeviceInfo() {
        deviceType = -1;
    }

    public int getDeviceListState() {
        return deviceListState;
    }

    public void setDeviceListState(int deviceListState) {
        this.deviceListState = deviceListState;
    }

    public GizWifiDevice getDevice() {
        if (device != null && device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceUnavailable){
            List<GizWifiDevice> devices = GizWifiSDK.sharedInstance().getDeviceList();
            for (GizWifiDevice d : devices){
                if (TextUtils.equals(device.getMacAddress(), d.getMacAddress())){
                    device = d;
                    Log.e("Test", "UserDeviceInfo GizDeviceUnavailable更换了新的Device");
                }
            }
        }
        return device;
    }

    public void setDevice(GizWifiDevice device) {
        this.device = device;
    }

    public CTDDeviceMode getMode() {
        return mode;
    }

    public void setMode(CTDDeviceMode mode) {
        this.mode = mode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDisplayName(){
        if (!TextUtils.isEmpty(alias)){
            return alias;
        }else if (deviceType == -1){
            return mac;
        }else{
            return CTDDeviceType.getTypeName(deviceType) + "-" + mac.substring(mac.length() - 4, mac.length());
        }
    }

    public int getDisplayDrawable(boolean isWifi){
        return CTDDeviceType.getTypeDrawable(deviceType, isWifi);
    }


    public void reset() {
        username = null;
        password = null;
        productName = null;
        alias = null;
        hasPassword = false;
        mode = CTDDeviceMode.CTD_MODE_UNKNOWN;
        deviceListState = 0;
    }

    public static UserDeviceInfo get(GizWifiDevice device, String uid){
        UserDeviceInfo userDevice = new UserDeviceInfo();
        userDevice.setDid(device.getDid());
        userDevice.setMac(device.getMacAddress());
        userDevice.setProductName(device.getProductName());
        userDevice.setAlias(device.getAlias());
        userDevice.setUid(uid);
        userDevice.wrap(device);

        return userDevice;
    }

    public static UserDeviceInfo emptyMac(String mac){
        UserDeviceInfo userDevice = new UserDeviceInfo();
        userDevice.setMac(mac);

        return userDevice;
    }


    public static UserDeviceInfo wrapInstant(GizWifiDevice device, String uid){
        UserDeviceInfo userDevice = get(device, uid);
        userDevice.device = device;

        return userDevice;
    }

    public void wrap(GizWifiDevice device){
        if (this.device == null)
            this.device = device;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof UserDeviceInfo))
            return false;
        UserDeviceInfo d = (UserDeviceInfo)o;
        if (did != null && mac != null && did.equals(d.did) && mac.equals(d.mac))
            return true;
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(did, mac);
    }

    /** Used to resolve relations */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    @Generated(hash = 555690186)
    private transient UserDeviceInfoDao myDao;

    @Generated(hash = 1273564924)
    public UserDeviceInfo(Long id, String mac, String did, String username, String password,
            String productName, String alias, String uid, boolean isAdmin, int deviceType,
            String deviceVersion, boolean hasPassword) {
        this.id = id;
        this.mac = mac;
        this.did = did;
        this.username = username;
        this.password = password;
        this.productName = productName;
        this.alias = alias;
        this.uid = uid;
        this.isAdmin = isAdmin;
        this.deviceType = deviceType;
        this.deviceVersion = deviceVersion;
        this.hasPassword = hasPassword;
    }

    public boolean getIsAdmin() {
        return this.isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public boolean getHasPassword() {
        return this.hasPassword;
    }

    public String getDeviceVersion() {
        return this.deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated(hash = 646817482)
    public List<AlarmRecord> getAlarmRecords() {
        if (alarmRecords == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AlarmRecordDao targetDao = daoSession.getAlarmRecordDao();
            List<AlarmRecord> alarmRecordsNew = targetDao
                    ._queryUserDeviceInfo_AlarmRecords(mac, uid);
            synchronized (this) {
                if (alarmRecords == null) {
                    alarmRecords = alarmRecordsNew;
                }
            }
        }
        return alarmRecords;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    @Generated(hash = 2140268778)
    public synchronized void resetAlarmRecords() {
        alarmRecords = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 128553479)
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 1942392019)
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 1810285917)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getUserDeviceInfoDao() : null;
    }




}
