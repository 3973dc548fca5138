package com.peldato.ws1n;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * What the app's tests share: the app as a user who allows its permissions, time that runs for
 * Rx's real-time timers and Robolectric's main looper alike, a cloud account, and the alarm
 * host's frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTest {
    protected Application app;

    @Before
    public void allowPermissions() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    /** Lets time pass: real time for Rx timers, the same on the main looper. */
    protected static void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("CTDSPData", Context.MODE_PRIVATE);
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        run(100);
        return activity;
    }

    /** The next activity that the app started, or null. */
    protected Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected Intent startedOf(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : started();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String text(int id, Object... args) {
        return app.getString(id, args);
    }

    /** A new cloud account, logged in: its name is returned and its uid and token stored as the app keeps them. */
    protected String loggedIn() {
        String user = UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
        final String[] session = new String[2];
        GizWifiSDK.sharedInstance().setListener(new GizWifiSDKListener() {
            @Override
            public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
                session[0] = uid;
                session[1] = token;
            }
        });
        GizWifiSDK.sharedInstance().registerUser(user, "secret1", null, GizUserAccountType.GizUserEmail);
        GizWifiSDK.sharedInstance().userLogin(user, "secret1");
        run(100);
        prefs().edit().putString("uid", session[0]).putString("token", session[1]).putString("pushID", "push-1")
                .putString("userName", user).putString("userPassword", "secret1").putBoolean("firstTime", false).commit();
        return user;
    }

    /** A frame from the alarm host: its mode and a CTD reply such as "63*1". */
    protected static ConcurrentHashMap<String, Object> frame(int sysState, String ctd) {
        ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<>();
        data.put("Sys_State", sysState);
        data.put("Relay_OnOff", false);
        data.put("Define_Data", (ctd + "#").getBytes());
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
        map.put("data", data);
        map.put("alerts", new ConcurrentHashMap<String, Object>());
        return map;
    }

    /** A host bound to the logged-in account in the cloud, as another phone would bind it. */
    protected GizWifiDevice boundHost(String mac) {
        GizWifiSDK sdk = GizWifiSDK.sharedInstance();
        sdk.setListener(new GizWifiSDKListener());
        String uid = prefs().getString("uid", null);
        String token = prefs().getString("token", null);
        sdk.bindRemoteDevice(uid, token, mac, "pk", "ps", false);
        sdk.getBoundDevices(uid, token);
        run(100);
        for (GizWifiDevice device : sdk.getDeviceList()) {
            if (device.getMacAddress().equals(mac)) return device;
        }
        throw new AssertionError(mac);
    }

    /** The host that hostOpened made, as the centre screens reach it. */
    protected GizWifiDevice host;

    /**
     * A logged-in account with a bound, subscribed host of this type and version that it controls
     * with password 123456, stored and handed to the host screens as the device list hands it.
     */
    protected com.peldato.ws1n.databases.UserDeviceInfo hostOpened(int deviceType, String version, boolean admin) {
        loggedIn();
        host = boundHost(String.format(java.util.Locale.ROOT, "ACCF2300%04X", new java.util.Random().nextInt(0x10000)));
        host.setSubscribe("ps", true);
        run(100);
        com.peldato.ws1n.databases.UserDeviceInfo info = com.peldato.ws1n.databases.UserDeviceInfo.get(host, prefs().getString("uid", null));
        info.setPassword("123456");
        info.setHasPassword(true);
        info.setIsAdmin(admin);
        info.setDeviceType(deviceType);
        info.setDeviceVersion(version);
        new com.peldato.ws1n.databases.gen.DaoMaster(new com.peldato.ws1n.databases.gen.DaoMaster.DevOpenHelper(app, "devices.db")
                .getWritableDb()).newSession().getUserDeviceInfoDao().insert(info);
        com.peldato.ws1n.baseactivity.Activity4Device.setDeviceInfo(info);
        return info;
    }

    /** The arguments of the last frame of this order that the app wrote to the host, or null. */
    protected static String request(GizWifiDevice device, int order) {
        String found = null;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("#0*" + order + "(?:\\*([^#]*))?#").matcher(written(device));
        while (m.find()) found = m.group(1) == null ? "" : m.group(1);
        return found;
    }

    /** The host answers with a CTD reply while in this mode. */
    protected static void reply(GizWifiDevice device, int sysState, String ctd) {
        device.receive(frame(sysState, ctd));
        run(300);
    }

    /** The list row that shows this text somewhere in it. */
    protected static android.view.View rowWithText(android.support.v7.widget.RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return list.getChildAt(i);
        }
        return null;
    }

    /** A touch on the screen: down at the first point, through the others, up at the last. */
    protected static void touch(android.view.View on, float[]... points) {
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent event = android.view.MotionEvent.obtain(down, down + 20 * i, action, points[i][0], points[i][1], 0);
            on.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        run(300);
    }

    /** Swipes a list row to the left, as a user opens the buttons behind it. */
    protected static void swipeLeft(android.view.View row) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() * 0.9f, y = at[1] + row.getHeight() / 2f;
        touch(row, new float[]{x, y}, new float[]{x - 60, y}, new float[]{x - 120, y}, new float[]{x - 200, y}, new float[]{x - 200, y});
    }

    /** Taps the screen where this view shows: a view that does not show there gets no tap. */
    protected static void tap(android.view.View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        touch(view, new float[]{x, y}, new float[]{x, y});
    }

    /** The newest dialog on screen that holds this view, or the newest of the app's alert dialogs for 0. */
    protected static android.app.Dialog dialogWith(int id) {
        List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            android.app.Dialog d = dialogs.get(i);
            if (d.isShowing() && (id == 0 ? d instanceof com.peldato.customalertdialog.CustomAlertDialog : d.findViewById(id) != null)) return d;
        }
        throw new AssertionError("no dialog");
    }

    /** Taps the button with this label on the newest of the app's alert dialogs. */
    protected static void answerDialog(int labelId) {
        android.app.Dialog dialog = dialogWith(0);
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, dialog.getContext().getString(labelId), android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        run(300);
    }

    /** The frames that the app has written to a host, as text. */
    protected static String written(GizWifiDevice device) {
        StringBuilder b = new StringBuilder();
        List<ConcurrentHashMap<String, Object>> all = device.getWritten();
        for (ConcurrentHashMap<String, Object> map : all) {
            b.append(new String((byte[]) map.get("Define_Data"))).append('\n');
        }
        return b.toString();
    }
}
