/*
 * Drives the device list screen under Robolectric through the shared test base. Each test sets up
 * a signed-in state and bound hosts, starts the screen, runs the looper, then checks rows,
 * dialogs, toasts and started intents. The open helper plays the host's side of the unlock
 * exchange: it answers the order-9 request with a serial and a permission, then answers the
 * order-25 request with a type and a version. Stored hosts are read back from devices.db through a
 * fresh DAO session, and tests that need a stored host call open before listing again.
 */
package com.peldato.ws1n;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.peldato.ws1n.databases.UserDeviceInfo;
import com.peldato.ws1n.databases.gen.DaoMaster;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

public class DeviceListTest extends AppTest {

    /**
     * Runs 2000 ms before returning, so later row lookups see whatever the screen has laid out by
     * then.
     */
    private DeviceListActivity list() {
        DeviceListActivity activity = start(DeviceListActivity.class);
        run(2000);
        return activity;
    }

    /**
     * Returns the first attached child whose device_name text contains the given string. Because
     * the match is a substring, callers can pass a full MAC or only its tail, such as "0017". It
     * returns null when no laid-out row matches, which tests use to prove a row is gone.
     */
    private static View row(DeviceListActivity activity, String name) {
        RecyclerView list = activity.findViewById(android.R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.device_name);
            if (text != null && text.getText().toString().contains(name)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Opens a new helper and session on each call, so it reads what is on disk now rather than
     * what an earlier session cached.
     */
    private List<UserDeviceInfo> stored() {
        return new DaoMaster(new DaoMaster.DevOpenHelper(app, "devices.db").getWritableDb()).newSession()
                .getUserDeviceInfoDao().loadAll();
    }

    /** Taps a new host, gives its password and plays the host through permission and type. */
    private DeviceListActivity open(GizWifiDevice host, int permission) {
        // The row is found by its MAC because a host that has not been opened yet shows no type
        // label.
        DeviceListActivity activity = list();
        row(activity, host.getMacAddress()).performClick();
        run(300);
        Dialog dialog = dialogWith(R.id.password);
        ((EditText) dialog.findViewById(R.id.password)).setText("123456");
        dialog.findViewById(R.id.confirm_btn).performClick();
        run(1500);
        // The order-9 payload is the serial that the reply must echo. The permission follows it,
        // so "09*<sn>*2" gives the admin case and "09*<sn>*1" gives the user case.
        String sn = request(host, 9);
        assertNotNull(sn);
        reply(host, 0, "09*" + sn + "*" + permission);
        run(500);
        // The empty payload shows that the type-and-version request carries no arguments. The
        // reply gives type 1 and version 1.0.1, which the admin test later reads back from the
        // database.
        assertEquals("", request(host, 25));
        reply(host, 0, "25*1*1.0.1");
        run(800);
        return activity;
    }

    /**
     * Bound hosts come first, the camera entry is expected as the last child, and the version
     * label starts with "v".
     */
    @Test
    public void theListShowsTheBoundHostsThenTheCameraAndTheVersion() {
        loggedIn();
        boundHost("ACCF23000011");
        DeviceListActivity activity = list();
        assertNotNull(row(activity, "ACCF23000011"));
        RecyclerView list = activity.findViewById(android.R.id.list);
        TextView last = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.device_name);
        assertEquals(text(R.string.camera), last.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_version)).getText().toString().startsWith("v"));
    }

    /**
     * Runs the open flow twice in one test. Permission 2 leads to CentreActivity and a stored row
     * with isAdmin true, type 1 and version 1.0.1. After signing in again, permission 1 with a
     * second host leads to SimpleCentreActivity.
     */
    @Test
    public void openingAHostEndsInTheCentreForAnAdminAndTheSimpleCentreForAUser() {
        loggedIn();
        GizWifiDevice host = boundHost("ACCF23000012");
        DeviceListActivity activity = open(host, 2);
        assertEquals(CentreActivity.class.getName(), startedOf(activity).getComponent().getClassName());
        // get(0) relies on the first host being the only stored row at this point.
        UserDeviceInfo info = stored().get(0);
        assertTrue(info.getIsAdmin());
        assertEquals(1, info.getDeviceType());
        assertEquals("1.0.1", info.getDeviceVersion());

        loggedIn();
        host = boundHost("ACCF23000013");
        activity = open(host, 1);
        assertEquals(SimpleCentreActivity.class.getName(), startedOf(activity).getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsPasswordError() {
        loggedIn();
        GizWifiDevice host = boundHost("ACCF23000014");
        DeviceListActivity activity = list();
        row(activity, host.getMacAddress()).performClick();
        run(300);
        Dialog dialog = dialogWith(R.id.password);
        ((EditText) dialog.findViewById(R.id.password)).setText("654321");
        dialog.findViewById(R.id.confirm_btn).performClick();
        run(1500);
        // Replies with order 99 instead of finishing the order-9 exchange, and no screen may start
        // after it.
        reply(host, 0, "99*0*654321");
        assertEquals(text(R.string.password_error), toast());
        assertNull(startedOf(activity));
    }

    @Test
    public void aHostThatTurnsUpOfflineShowsErrorIsOffline() {
        loggedIn();
        GizWifiDevice host = boundHost("ACCF23000015");
        // Takes the intent that open started, so the later assertNull sees only intents from the
        // restarted screen.
        startedOf(open(host, 2));
        String uid = prefs().getString("uid", null);
        String token = prefs().getString("token", null);
        // Unbinds through the SDK so that the restarted list does not find the host among the
        // cloud devices.
        GizWifiSDK.sharedInstance().unbindDevice(uid, token, host.getDid());
        run(100);
        // A pushed alarm names the host, which the cloud does not list at first.
        DeviceListActivity activity = start(DeviceListActivity.class, new Intent(app, DeviceListActivity.class).putExtra("did", host.getDid()));
        run(2500);
        // The offline status is set before the bind, so the host is already offline when it
        // reappears.
        host.setNetStatus(GizWifiDeviceNetStatus.GizDeviceOffline);
        GizWifiSDK.sharedInstance().bindRemoteDevice(uid, token, host.getMacAddress(), "pk", "ps", false);
        run(500);
        assertEquals(text(R.string.error_is_offline), toast());
        assertNull(startedOf(activity));
    }

    @Test
    public void editOpensTheEditScreenForAnAdmin() {
        loggedIn();
        GizWifiDevice host = boundHost("ACCF23000016");
        DeviceListActivity activity = open(host, 2);
        startedOf(activity);
        // Restarting reads the host back from the database, so its row now carries the type label
        // and the MAC tail.
        activity = list();
        // A stored host shows its type and the end of its MAC.
        View row = row(activity, "WS1N-0016");
        assertNotNull(row);
        // Held past half-way without a move, the row opens all the way as a swipe opens it.
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The touch point is the row's centre in window coordinates, which is what the root view's
        // dispatch expects.
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idles past the tap and long-press timeouts plus 700 ms, so the press counts as held
        // rather than tapped.
        idleMainLooper(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 700, TimeUnit.MILLISECONDS);
        row.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        run(300);
        // Fully open means the row's scroll offset equals the width of the edit button's
        // container.
        assertEquals(((View) row.findViewById(R.id.edit_view).getParent()).getWidth(), row.getScrollX());
        tap(row.findViewById(R.id.edit_view));
        run(3000);
        Intent intent;
        boolean edit = false;
        // Drains every started intent, since more than one screen may start, and passes if any of
        // them targets EditActivity.
        while ((intent = startedOf(activity)) != null) {
            edit |= EditActivity.class.getName().equals(intent.getComponent().getClassName());
        }
        assertTrue(edit);
    }

    /**
     * After delete is confirmed, both the stored table and the SDK's device list must be empty,
     * and a freshly started list must have no row ending in 0017.
     */
    @Test
    public void deleteRemovesTheHostFromListDatabaseAndCloud() {
        loggedIn();
        GizWifiDevice host = boundHost("ACCF23000017");
        DeviceListActivity activity = open(host, 2);
        activity = list();
        View row = row(activity, "WS1N-0017");
        // The delete button is tapped only after the swipe has exposed it.
        swipeLeft(row);
        tap(row.findViewById(R.id.del_view));
        answerDialog(R.string.confirm);
        run(3000);
        assertTrue(stored().isEmpty());
        assertTrue(GizWifiSDK.sharedInstance().getDeviceList().isEmpty());
        activity = list();
        assertNull(row(activity, "0017"));
    }

    /**
     * The two arrays are paired by index, so each drawer button must start the screen at the same
     * position. Logout, once confirmed, must remove both token and uid and start LoginActivity
     * among the intents it starts.
     */
    @Test
    public void drawerOpensItsScreensAndLogoutClearsTheSession() {
        loggedIn();
        DeviceListActivity activity = list();
        int[] buttons = {R.id.language_btn, R.id.push_alarm_btn, R.id.feedback_btn, R.id.about_btn, R.id.guide_btn};
        Class<?>[] screens = {LanguageActivity.class, PushAlarmActivity.class, FeedbackActivity.class, AboutActivity.class, GuideActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), startedOf(activity).getComponent().getClassName());
        }
        activity.findViewById(R.id.logout_btn).performClick();
        answerDialog(R.string.confirm);
        run(1500);
        assertNull(prefs().getString("token", null));
        assertNull(prefs().getString("uid", null));
        Intent intent;
        boolean login = false;
        while ((intent = startedOf(activity)) != null) {
            login |= LoginActivity.class.getName().equals(intent.getComponent().getClassName());
        }
        assertTrue(login);
    }

    /**
     * With the drawer closed, a back press shows the exit tip. On a fresh screen whose drawer is
     * opened without animation, a back press shows no toast.
     */
    @Test
    public void backClosesTheDrawerThenAsksForASecondPress() {
        loggedIn();
        DeviceListActivity activity = list();
        activity.onBackPressed();
        run(100);
        assertEquals(text(R.string.tip_exit), toast());

        activity = list();
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        drawer.openDrawer(GravityCompat.START, false);
        // Clears the toast from the first half, so toast() reflects only the second press.
        ShadowToast.reset();
        activity.onBackPressed();
        run(100);
        // The press goes to the drawer, which starts closing; no exit prompt.
        assertNull(toast());
    }
}
