package com.peldato.ws1n;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.landalia.MainService;
import com.landalia.activity.AlarmWithPictrueActivity;
import com.landalia.activity.YooseeMainActivity;
import com.landalia.buglog.CrashHandler;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.global.FList;
import com.landalia.utils.Utils;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraTest extends AppTest {

    /** The device list as the app opens it: it hands the camera SDK its listeners and starts the camera service. */
    private DeviceListActivity deviceList() {
        loggedIn();
        DeviceListActivity list = start(DeviceListActivity.class);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), app.getPackageManager().resolveService(service, 0).serviceInfo.name);
        Robolectric.buildService(MainService.class, service).create();
        return list;
    }

    private P2PInterface.ISetting camera() {
        return P2PHandler.getInstance().getSetting();
    }

    private Intent lastBroadcast(String action) {
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (action.equals(all.get(i).getAction())) return all.get(i);
        }
        return null;
    }

    private int rows(String table) {
        if (!app.getDatabasePath("camera.db").exists()) return 0;
        SQLiteDatabase db = app.openOrCreateDatabase("camera.db", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    @Test
    public void cameraAnswersAreRelayedAsBroadcasts() {
        deviceList();
        camera().ACK_vRetCheckDevicePassword(1, 9999, "dev1");
        assertEquals(9999, lastBroadcast("com.peldato.yoosee.ACK_RET_CHECK_PASSWORD").getIntExtra("result", 0));
        camera().vRetFishEyeData(7, new byte[]{0, 10, 3}, 3);
        Intent fishEye = lastBroadcast("com.peldato.yoosee.RET_GET_CURRENT_WORKMODE");
        assertEquals(7, fishEye.getIntExtra("iSrcID", 0));
        assertEquals(3, fishEye.getByteExtra("boption", (byte) 0));
    }

    @Test
    public void presenceAndArmingStateUpdateTheContactCache() {
        deviceList();
        camera().vRetGetFriendStatus(1, new String[]{"1234567"}, new int[]{1}, new int[]{7}, false);
        assertEquals(1, FList.getInstance().isContact("1234567").onLineState);
        assertNotNull(lastBroadcast("com.peldato.yoosee.GET_FRIENDS_STATE"));
        assertTrue(P2PHandler.getInstance().getRequests().contains("getNpcSettings 1234567"));

        camera().ACK_vRetGetDefenceStates("1234567", 1, 9998);
        assertEquals(4, FList.getInstance().isContact("1234567").defenceState);
        assertEquals(4, lastBroadcast("com.peldato.yoosee.RET_GET_REMOTE_DEFENCE").getIntExtra("state", 0));

        int asked = P2PHandler.getInstance().getRequests().size();
        camera().ACK_vRetSetRemoteDefence("1234567", 0, 9997);
        assertEquals(asked + 1, P2PHandler.getInstance().getRequests().size());
    }

    @Test
    public void messagesAreStored() {
        deviceList();
        camera().vRetGetFriendStatus(1, new String[]{"7654321"}, new int[]{1}, new int[]{7}, false);
        int before = rows("message");
        camera().vRetMessage("7654321", "hello");
        assertEquals(before + 1, rows("message"));
        assertEquals(1, FList.getInstance().isContact("7654321").messageCount);
        camera().vRetSysMessage("maintenance");
        assertTrue(rows("sys_message") > 0);
    }

    @Test
    public void aDoorBellCallIsStoredAndOpensTheAlarmUnlessWithinTheInterval() {
        deviceList();
        int before = rows("alarm_record");
        camera().vRetCustomCmd(42, 0, "anerfa:call".getBytes());
        run(100);
        assertEquals(before + 1, rows("alarm_record"));
        Intent alarm = started();
        assertEquals(AlarmWithPictrueActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals(42, alarm.getIntExtra("alarm_id", 0));
        // The alarm screen shows, and is closed again.
        Robolectric.buildActivity(AlarmWithPictrueActivity.class, alarm).setup().pause().stop().destroy();

        app.getSharedPreferences(SharedPreferencesManager.SP_FILE, Context.MODE_PRIVATE).edit()
                .putLong(SharedPreferencesManager.IGNORE_ALARM_TIME, System.currentTimeMillis()).commit();
        camera().vRetCustomCmd(42, 0, "anerfa:call".getBytes());
        run(100);
        assertEquals(before + 2, rows("alarm_record"));
        assertNull(started());

        camera().vRetCustomCmd(42, 0, "anerfa:disconnect".getBytes());
        assertNotNull(lastBroadcast("com.peldato.yoosee.RET_CUSTOM_CMD_DISCONNECT"));
        camera().vRetCustomCmd(42, 0, "other".getBytes());
        assertNotNull(lastBroadcast("com.peldato.yoosee.USER_DEFINDE_MESSAGE"));
    }

    @Test
    public void loginElsewhereLogsOutOfTheCamera() {
        app.getSharedPreferences(Utils.SP_ACCOUNT, Context.MODE_PRIVATE).edit().putString(Utils.KEY_THREE_NUM, "0123456").commit();
        deviceList();
        app.sendBroadcast(new Intent("LOGIN_ELSEWHERE"));
        run(100);
        assertTrue(!YooseeMainActivity.verifyLogin(app));
    }

    @Test
    public void theCameraRowFollowsTheLoginAndOpensTheCameraScreen() {
        app.getSharedPreferences(Utils.SP_ACCOUNT, Context.MODE_PRIVATE).edit().putString(Utils.KEY_THREE_NUM, "0123456").commit();
        DeviceListActivity list = deviceList();
        run(1500);
        RecyclerView rows = list.findViewById(android.R.id.list);
        android.view.View camera = rows.getChildAt(rows.getChildCount() - 1);
        assertEquals(text(R.string.camera), ((TextView) camera.findViewById(R.id.device_name)).getText().toString());
        assertTrue(java.util.Arrays.asList(camera.findViewById(R.id.imageView).getDrawableState() == null ? new Integer[0]
                : toBoxed(((android.widget.ImageView) camera.findViewById(R.id.imageView)).getDrawableState())).contains(android.R.attr.state_checked));
        camera.performClick();
        Intent intent = startedOf(list);
        assertEquals(YooseeMainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.hasExtra("language"));
    }

    private static Integer[] toBoxed(int[] values) {
        Integer[] boxed = new Integer[values.length];
        for (int i = 0; i < values.length; i++) boxed[i] = values[i];
        return boxed;
    }

    @Test
    public void cameraScreensTakeTheLocaleNotifyInTheBackgroundAndShowTheLoadingDialog() {
        ActivityController<YooseeMainActivity> controller = Robolectric.buildActivity(YooseeMainActivity.class,
                new Intent(app, YooseeMainActivity.class).putExtra("language", "de").putExtra("country", "DE")).setup();
        YooseeMainActivity screen = controller.get();
        com.landalia.global.MyApp.app = app;
        assertEquals(new Locale("de", "DE"), screen.getResources().getConfiguration().locale);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        controller.pause().stop();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        controller.start().resume();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        screen.showLoadingDialog(null, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }
}
