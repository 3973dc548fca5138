/*
 * Launch screen that prepares push messaging, permissions and local data, and then chooses the
 * next screen. onCreate starts JPush and requests storage permission, and copies any legacy
 * afinal.db records into the greenDAO devices.db on a background thread. onResume calls initApp
 * and waits for both a 3-second delay and flowableProcessor to complete. The base class's
 * onComplete and onError feed that processor. After the wait, a first run opens AboutActivity.
 * Later runs call start, which waits for a JPush registration ID and then opens LoginActivity or
 * DeviceListActivity depending on whether a token is stored.
 */
package com.peldato.ws1n;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.annotation.NonNull;

import cn.jpush.android.api.JPushInterface;

import com.peldato.ws1n.baseactivity.Activity3Init;
import com.peldato.ws1n.databases.AlarmRecord;
import com.peldato.ws1n.databases.UserDeviceInfo;
import com.peldato.ws1n.databases.gen.AlarmRecordDao;
import com.peldato.ws1n.databases.gen.DaoMaster;
import com.peldato.ws1n.databases.gen.DaoSession;
import com.peldato.ws1n.databases.gen.UserDeviceInfoDao;
import com.peldato.ws1n.jpush.JPushReceiver;
import com.peldato.ws1n.rxjava.ActivityEvent;
import com.peldato.ws1n.utils.CTDDeviceType;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizLogPrintLevel;
import com.landalia.utils.DefaultRationale;
import com.landalia.utils.PermissionSetting;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.subscribers.ResourceSubscriber;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class WelcomeActivity extends Activity3Init {

    private boolean isFirstTime;
    /**
     * Stored flag key, read with a default of true. The extra named by from is put on the intent
     * that opens AboutActivity from this screen.
     */
    public static final String firstTimeKey = "firstTime";
    public static final String from = "fromWelcome";
    private BroadcastReceiver mJPushReceiver;
    private Rationale<List<String>> mRationale;
    private PermissionSetting mSetting;
    /**
     * Set by start when no push ID exists yet, so the registration broadcast knows to call start
     * again.
     */
    private boolean waitPushID = false;
    /**
     * Joined with the 3-second delay in onResume. The merged stream finishes only after both the
     * delay and this processor have completed.
     */
    private FlowableProcessor<Object> flowableProcessor = BehaviorProcessor.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getPushID() == null) {
            // Registered only when no push ID exists at creation, and before JPush is initialised.
            // A registration broadcast that follows init therefore finds the receiver in place.
            mJPushReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (waitPushID) {
                        start();
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter(JPushReceiver.getRegistrationID);
            registerReceiver(mJPushReceiver, intentFilter);
        }
        JPushInterface.setDebugMode(true);
        JPushInterface.init(getApplicationContext());
        super.onCreate(savedInstanceState);
        mRationale = new DefaultRationale();
        mSetting = new PermissionSetting(this);
        requestPermission();
        isFirstTime = restoreBoolean(firstTimeKey, true);
        getServer();
        initAppLocal();
        // The migration does disk I/O for every legacy row, so it runs off the main thread, one
        // run at a time: a screen created again waits, then finds the legacy file gone.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (WelcomeActivity.class) {
                    changeToGreenDao();
                }
            }
        }).start();
    }

    // Copies records from the legacy afinal database into the greenDAO one, then deletes it
    private void changeToGreenDao() {
        File f = getDatabasePath("afinal.db");
        if (f != null && f.exists()) {
            // The target database is deleted first, so the copy starts from an empty devices.db.
            deleteDatabase("devices.db");
            SQLiteDatabase db = openOrCreateDatabase("afinal.db", MODE_PRIVATE, null);
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "devices.db");
            DaoSession daoSession = new DaoMaster(helper.getWritableDb()).newSession();
            try {
                Cursor cursor = db.query("device_info", new String[]{"uid", "username", "alias",
                                "deviceType", "did", "isAdmin", "mac", "hasPassword", "password", "productName"},
                        null, null, null, null, null);
                final UserDeviceInfoDao userDeviceInfoDao = daoSession.getUserDeviceInfoDao();
                // Each table is copied in its own try block. A missing legacy table raises
                // SQLiteException, which skips only that table's copy.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    UserDeviceInfo deviceInfo = new UserDeviceInfo();
                    deviceInfo.setUid(cursor.getString(0));
                    deviceInfo.setUsername(cursor.getString(1));
                    deviceInfo.setAlias(cursor.getString(2));
                    deviceInfo.setDeviceType(cursor.getInt(3));
                    deviceInfo.setDid(cursor.getString(4));
                    deviceInfo.setIsAdmin(cursor.getInt(5) != 0);
                    deviceInfo.setMac(cursor.getString(6));
                    deviceInfo.setHasPassword(cursor.getInt(7) != 0);
                    deviceInfo.setPassword(cursor.getString(8));
                    // The product name comes from the device type, not from the productName
                    // column, even though that column is queried.
                    deviceInfo.setProductName(CTDDeviceType.getTypeName(deviceInfo.getDeviceType()));
                    userDeviceInfoDao.save(deviceInfo);
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            try {
                Cursor cursor = db.query("alarm_record", new String[]{"uid", "isUpdateName",
                                "isRemoved", "accessoryNum", "hasRead", "zoneNum", "accessoryName", "mac",
                                "type", "date", "zoneName"},
                        null, null, null, null, null);
                AlarmRecordDao alarmRecordDao = daoSession.getAlarmRecordDao();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    AlarmRecord alarmRecord = new AlarmRecord();
                    alarmRecord.setUid(cursor.getString(0));
                    alarmRecord.setIsRemoved(cursor.getInt(2) != 0);
                    alarmRecord.setAccessoryNum(cursor.getInt(3));
                    alarmRecord.setHasRead(cursor.getInt(4) != 0);
                    alarmRecord.setZoneNum(cursor.getInt(5));
                    alarmRecord.setAccessoryName(cursor.getString(6));
                    alarmRecord.setMac(cursor.getString(7));
                    alarmRecord.setType(cursor.getInt(8));
                    // After setType, which would otherwise overwrite the stored flag.
                    alarmRecord.setIsUpdateName(cursor.getInt(1) != 0);
                    alarmRecord.setDate(cursor.getString(9));
                    alarmRecord.setZoneName(cursor.getString(10));
                    alarmRecordDao.save(alarmRecord);
                    cursor.moveToNext();
                }
                cursor.close();
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            // The legacy file is deleted whether or not either table copied, so the migration runs
            // at most once per install.
            daoSession.clear();
            helper.close();
            db.close();
            deleteDatabase("afinal.db");
        }
    }

    @Override
    protected void onComplete() {
        super.onComplete();
        // The error or completion is passed on only while a subscriber from onResume is attached.
        if (flowableProcessor.hasSubscribers())
            flowableProcessor.onComplete();
    }

    @Override
    protected void onError(Throwable e) {
        super.onError(e);
        if (flowableProcessor.hasSubscribers())
            flowableProcessor.onError(e);
    }

    private void start() {
        // Navigation is deferred until the receiver registered in onCreate reports a registration
        // ID.
        if (getPushID() == null) {
            waitPushID = true;
            return;
        }
        // The token is reloaded before it is read, so the choice between the login screen and the
        // device list uses the stored value.
        reloadToken();
        Intent intent = new Intent(this, getToken() == null ? LoginActivity.class : DeviceListActivity.class);
        // Clears the task stack so back from the next screen does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        GizWifiSDK.sharedInstance().setLogLevel(GizLogPrintLevel.GizLogPrintNone);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initApp();
        // Flowable.empty() delayed by 3 seconds completes after 3 seconds. mergeWith then
        // completes only when the processor has completed too, so the screen lasts at least 3
        // seconds.
        Flowable.empty().delay(3, TimeUnit.SECONDS).mergeWith(flowableProcessor)
                .compose(this.<Object>bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe(new ResourceSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Only a timeout is reported. It shows a toast and leaves the screen 2
                        // seconds later. Other errors are dropped and no navigation happens.
                        if (t instanceof TimeoutException) {
                            showErrorToast(R.string.time_out);
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    onBackPressed();
                                }
                            }, 2, TimeUnit.SECONDS);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (isFirstTime) {
                            Intent intent = new Intent(WelcomeActivity.this, AboutActivity.class);
                            intent.putExtra(from, true);
                            startActivity(intent);
                            finish();
                        } else {
                            start();
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Push is stopped on pause only once a registration ID exists and push is still running.
        if (getPushID() != null && !JPushInterface.isPushStopped(getApplicationContext())) {
            JPushInterface.stopPush(getApplicationContext());
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered only when onCreate registered it.
        if (mJPushReceiver != null) {
            unregisterReceiver(mJPushReceiver);
        }
        super.onDestroy();
    }

    private void requestPermission() {
        AndPermission.with(this)
                .runtime().permission(Permission.Group.STORAGE)
                .rationale(mRationale)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // A denial is escalated only when the user has chosen not to be asked
                        // again. In that case the settings prompt is shown. A plain denial is
                        // ignored.
                        if (AndPermission.hasAlwaysDeniedPermission(WelcomeActivity.this, permissions)) {
                            mSetting.showSetting(permissions);
                        }
                    }
                }).start();
    }
}
