/*
 * Robolectric tests that call the camera SDK's setting listener directly and check how the app
 * reacts: broadcasts, the FList contact cache, rows in camera.db, alarm screens and the camera
 * login shown on the device list. deviceList() has to run before camera() in each test, because it
 * starts the list and creates MainService, which hands the SDK the listener that camera() returns.
 * Screens opened through screen() are collected in screens, and closeScreens destroys them after
 * every test so one test's activities do not outlive it.
 */
package com.peldato.ws1n;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landalia.MainService;
import com.landalia.activity.AlarmWithPictrueActivity;
import com.landalia.activity.YooseeMainActivity;
import com.landalia.buglog.CrashHandler;
import com.landalia.global.FList;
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
        // Resolving the started intent through the package manager checks that it really targets
        // MainService, not only that some service was started.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), app.getPackageManager().resolveService(service, 0).serviceInfo.name);
        // Robolectric does not run started services by itself, so the service is built from the
        // same intent and created here before any listener call.
        Robolectric.buildService(MainService.class, service).create();
        return list;
    }

    private P2PInterface.ISetting camera() {
        return P2PHandler.getInstance().getSetting();
    }

    /**
     * Scans from the end, so when an action was broadcast several times the newest intent is
     * returned; returns null when the action was never sent.
     */
    private Intent lastBroadcast(String action) {
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (action.equals(all.get(i).getAction())) return all.get(i);
        }
        return null;
    }

    private int rows(String table) {
        // Checking for the file first matters: openOrCreateDatabase would create an empty
        // camera.db, and COUNT(*) on a table that does not exist would throw instead of giving the
        // baseline 0.
        if (!app.getDatabasePath("camera.db").exists()) return 0;
        SQLiteDatabase db = app.openOrCreateDatabase("camera.db", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
        // COUNT(*) always yields exactly one row, so moving to the first row and reading column 0
        // is enough.
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    @Test
    public void cameraAnswersAreRelayedAsBroadcasts() {
        deviceList();
        // The result code 9999 must come back unchanged in the "result" extra; the default 0 would
        // show that the extra is missing.
        camera().ACK_vRetCheckDevicePassword(1, 9999, "dev1");
        assertEquals(9999, lastBroadcast("com.peldato.yoosee.ACK_RET_CHECK_PASSWORD").getIntExtra("result", 0));
        camera().vRetFishEyeData(7, new byte[]{0, 10, 3}, 3);
        Intent fishEye = lastBroadcast("com.peldato.yoosee.RET_GET_CURRENT_WORKMODE");
        assertEquals(7, fishEye.getIntExtra("iSrcID", 0));
        // The byte array's last element and the length argument are both 3, so this only pins that
        // boption equals 3.
        assertEquals(3, fishEye.getByteExtra("boption", (byte) 0));
        camera().vACK_RecvSetLAMPStatus(5, 9998);
        assertEquals(9998, lastBroadcast("com.peldato.yoosee.ACK_SET_LAMP_STATUS").getIntExtra("result", 0));
    }

    @Test
    public void presenceAndArmingStateUpdateTheContactCache() {
        deviceList();
        // Reports one contact, 1234567, with status 1; afterwards the cache shows it online, a
        // state broadcast is sent and a getNpcSettings request goes out for it.
        camera().vRetGetFriendStatus(1, new String[]{"1234567"}, new int[]{1}, new int[]{7}, false);
        assertEquals(1, FList.getInstance().isContact("1234567").onLineState);
        assertNotNull(lastBroadcast("com.peldato.yoosee.GET_FRIENDS_STATE"));
        assertTrue(P2PHandler.getInstance().getRequests().contains("getNpcSettings 1234567"));

        camera().ACK_vRetGetDefenceStates("1234567", 1, 9998);
        // The defence value 1 passed to the listener is stored and broadcast as 4, so these checks
        // pin that conversion rather than a pass-through.
        assertEquals(4, FList.getInstance().isContact("1234567").defenceState);
        assertEquals(4, lastBroadcast("com.peldato.yoosee.RET_GET_REMOTE_DEFENCE").getIntExtra("state", 0));

        // The request count is taken just before the call, so only requests caused by the
        // set-defence answer are counted: exactly one.
        int asked = P2PHandler.getInstance().getRequests().size();
        camera().ACK_vRetSetRemoteDefence("1234567", 0, 9997);
        assertEquals(asked + 1, P2PHandler.getInstance().getRequests().size());
    }

    @Test
    public void messagesAreStored() {
        deviceList();
        // The contact has to be registered through a status report first; otherwise isContact
        // would have no entry whose messageCount could be read.
        camera().vRetGetFriendStatus(1, new String[]{"7654321"}, new int[]{1}, new int[]{7}, false);
        int before = rows("message");
        camera().vRetMessage("7654321", "hello");
        assertEquals(before + 1, rows("message"));
        assertEquals(1, FList.getInstance().isContact("7654321").messageCount);
        camera().vRetSysMessage("maintenance");
        // No baseline is taken for sys_message, so the check is only that at least one row exists.
        assertTrue(rows("sys_message") > 0);
    }

    @Test
    public void aDoorBellCallIsStoredAndOpensTheAlarmUnlessSetAside() {
        deviceList();
        int before = rows("alarm_record");
        // Each ring carries alarm id 42; run(100) lets the posted work finish before rows and
        // started activities are read.
        camera().vRetCustomCmd(42, 0, "anerfa:call".getBytes());
        run(100);
        assertEquals(before + 1, rows("alarm_record"));
        Intent alarm = started();
        assertEquals(AlarmWithPictrueActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals(42, alarm.getIntExtra("alarm_id", 0));
        // Back closes the alarm screen without setting alarms aside: the next ring opens it again.
        AlarmWithPictrueActivity screen = screen(AlarmWithPictrueActivity.class, alarm);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        camera().vRetCustomCmd(42, 0, "anerfa:call".getBytes());
        run(100);
        alarm = started();
        assertNotNull(alarm);

        // Ignore sets alarms aside: a ring within the interval is stored but opens no screen.
        screen = screen(AlarmWithPictrueActivity.class, alarm);
        tap(screen.findViewById(R.id.confirm_btn));
        assertTrue(screen.isFinishing());
        camera().vRetCustomCmd(42, 0, "anerfa:call".getBytes());
        run(100);
        // Three rings have been stored by now (the first, the one after Back and the one after
        // Ignore), even though the last opened no screen.
        assertEquals(before + 3, rows("alarm_record"));
        assertNull(started());

        // Non-call payloads become broadcasts instead of alarms: "anerfa:disconnect" gets its own
        // action, and any other text falls through to the generic user-defined message.
        camera().vRetCustomCmd(42, 0, "anerfa:disconnect".getBytes());
        assertNotNull(lastBroadcast("com.peldato.yoosee.RET_CUSTOM_CMD_DISCONNECT"));
        camera().vRetCustomCmd(42, 0, "other".getBytes());
        assertNotNull(lastBroadcast("com.peldato.yoosee.USER_DEFINDE_MESSAGE"));
    }

    /**
     * Holds controllers created by screen() only; activities built with Robolectric.buildActivity
     * directly in a test are not closed by closeScreens.
     */
    private final List<ActivityController<?>> screens = new java.util.ArrayList<>();

    /** A camera screen as the app starts it with this intent; it is closed after the test. */
    private <T extends android.app.Activity> T screen(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    @org.junit.After
    public void closeScreens() {
        // Each controller went through setup(), so pausing, stopping and destroying it in this
        // order follows the normal lifecycle, including for screens that are already finishing.
        for (ActivityController<?> controller : screens) controller.pause().stop().destroy();
    }

    /** The device list's last row, the camera's. */
    private static View cameraRow(DeviceListActivity list) {
        RecyclerView rows = list.findViewById(android.R.id.list);
        // RecyclerView children are only the rows laid out on screen, so this is the last visible
        // row.
        return rows.getChildAt(rows.getChildCount() - 1);
    }

    private static boolean shownLoggedIn(View cameraRow) {
        for (int state : cameraRow.findViewById(R.id.imageView).getDrawableState()) {
            // The logged-in look is read from the image's drawable state: true when state_checked
            // is among the current states.
            if (state == android.R.attr.state_checked) return true;
        }
        return false;
    }

    /** Taps the camera row and opens the camera screen that it starts. */
    private YooseeMainActivity openCamera(DeviceListActivity list) {
        tap(cameraRow(list));
        Intent intent = startedOf(list);
        assertEquals(YooseeMainActivity.class.getName(), intent.getComponent().getClassName());
        // The camera screen needs the language extra; the locale test passes language and country
        // to set its resources.
        assertTrue(intent.hasExtra("language"));
        return screen(YooseeMainActivity.class, intent);
    }

    private static void logIn(YooseeMainActivity screen, String account, String password) {
        ((EditText) screen.findViewById(R.id.user_name)).setText(account);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        tap(screen.findViewById(R.id.confirm_btn));
    }

    @Test
    public void loginElsewhereLogsOutOfTheCamera() {
        DeviceListActivity list = deviceList();
        // Waits so the device list has laid out its rows, including the camera row, before it is
        // tapped.
        run(1500);
        logIn(openCamera(list), "0123456", "secret");
        assertTrue(YooseeMainActivity.verifyLogin(app));
        // LOGIN_ELSEWHERE is sent app-wide; run(100) lets the receivers handle it before the login
        // is checked again.
        app.sendBroadcast(new Intent("LOGIN_ELSEWHERE"));
        run(100);
        assertTrue(!YooseeMainActivity.verifyLogin(app));
        // The list stops listening once it is gone.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(list);
        // No receiver may remain for the action once the list is destroyed, which also shows that
        // no other component registered for it.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("LOGIN_ELSEWHERE")).isEmpty());
    }

    @Test
    public void theCameraRowOpensTheCameraLoginAndShowsItsOutcome() {
        loggedIn();
        // The list gets its own controller so the test can stop it while the camera screen is on
        // top and restart it afterwards, as when the user comes back.
        ActivityController<DeviceListActivity> controller = Robolectric.buildActivity(DeviceListActivity.class).setup();
        DeviceListActivity list = controller.get();
        run(1500);
        assertEquals(text(R.string.camera), ((TextView) cameraRow(list).findViewById(R.id.device_name)).getText().toString());
        assertTrue(!shownLoggedIn(cameraRow(list)));

        YooseeMainActivity screen = openCamera(list);
        controller.pause().stop();
        // Validation runs one field at a time: an empty account marks user_name, then an account
        // with an empty password marks password, and the screen stays open until both are given.
        logIn(screen, "", "");
        assertEquals(text(R.string.error_field_required), ((TextView) screen.findViewById(R.id.user_name)).getError().toString());
        logIn(screen, "0123456", "");
        assertEquals(text(R.string.error_field_required), ((TextView) screen.findViewById(R.id.password)).getError().toString());
        assertTrue(!screen.isFinishing());
        logIn(screen, "0123456", "secret");
        assertTrue(screen.isFinishing());

        controller.restart().resume();
        // After restart and resume the list needs time to refresh before the camera row shows the
        // checked state.
        run(300);
        assertTrue(shownLoggedIn(cameraRow(list)));
        screen = openCamera(list);
        // Once logged in, a second open shows the camera label followed by the account and hides
        // the login form.
        assertEquals(text(R.string.camera) + " 0123456", ((TextView) screen.findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.login_form).getVisibility());
    }

    @Test
    public void cameraScreensTakeTheLocaleNotifyInTheBackgroundAndShowTheLoadingDialog() {
        deviceList();
        ActivityController<YooseeMainActivity> controller = Robolectric.buildActivity(YooseeMainActivity.class,
                new Intent(app, YooseeMainActivity.class).putExtra("language", "de").putExtra("country", "DE")).setup();
        YooseeMainActivity screen = controller.get();
        assertEquals(new Locale("de", "DE"), screen.getResources().getConfiguration().locale);
        // Creating a camera screen installs CrashHandler as the default uncaught-exception handler
        // for the process.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        controller.pause().stop();
        // Stopping the camera screen posts one notification, and starting and resuming it again
        // clears it.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        controller.start().resume();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        screen.showLoadingDialog(null, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }
}
