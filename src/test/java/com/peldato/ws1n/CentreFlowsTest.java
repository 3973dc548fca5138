/*
 * Robolectric tests of multi-step centre flows against a host driven from the test: request(host,
 * n) is compared with the fields the app sent under command n, and reply(host, ...) feeds a
 * star-separated host line whose first field names the command it answers. The flows cover pairing
 * an appliance through its on and off steps, loading and saving scene linkage, storing alarm
 * records in devices.db through the generated DaoMaster, adding remotes and detectors from scanned
 * codes, resending after a rejected reply, deleting an appliance after a long press, and assigning
 * unattributed accessories to zones. pairing() is shared by two tests and leaves the first
 * confirmation dialog open for them to answer.
 */
package com.peldato.ws1n;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peldato.customalertdialog.CustomAlertDialog;
import com.peldato.ws1n.databases.AlarmRecord;
import com.peldato.ws1n.databases.HomeAppInfo;
import com.peldato.ws1n.databases.gen.DaoMaster;
import com.peldato.ws1n.utils.CTDDeviceType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

public class CentreFlowsTest extends AppTest {

    private AddHomeAppProcessActivity pairing() {
        hostOpened(CTDDeviceType.WS1N, "1.0.1", true);
        // Type 1 and number 3 from the extras are sent as the zero-padded fields 01 and 03; for
        // example the first step goes out under command 12 as 01*03*01.
        AddHomeAppProcessActivity pairing = start(AddHomeAppProcessActivity.class, new Intent(app, AddHomeAppProcessActivity.class)
                .putExtra(AddHomeAppActivity.Type, 1).putExtra(AddHomeAppActivity.Num, 3).putExtra(AddHomeAppActivity.Name, "Lamp"));
        pairing.findViewById(R.id.button_add).performClick();
        run(300);
        assertEquals("01*03*01", request(host, 12));
        // The host echoes type, number and the new state 1, and the app then asks the user to
        // confirm, which is why callers answer a dialog next.
        reply(host, 1, "12*01*03*1");
        return pairing;
    }

    @Test
    public void pairingAnApplianceStepsThroughOnAndOff() {
        AddHomeAppProcessActivity pairing = pairing();
        // Yes moves to the second step, which sends the 00 form; a second yes finishes the screen
        // with RESULT_OK.
        answerDialog(R.string.yes);
        pairing.findViewById(R.id.button_add).performClick();
        run(300);
        assertEquals("01*03*00", request(host, 12));
        reply(host, 1, "12*01*03*0");
        answerDialog(R.string.yes);
        assertTrue(pairing.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pairing).getResultCode());
    }

    @Test
    public void sayingNoRemovesTheApplianceAgain() {
        pairing();
        // No undoes the pairing: command 15 goes out with only the type and number, 01*03.
        answerDialog(R.string.no);
        assertEquals("01*03", request(host, 15));
    }

    @Test
    public void linkageLoadsAndSavesTheAppliancesOfAScene() {
        hostOpened(CTDDeviceType.WS1N1, "1.0.1", true);
        HomeAppInfo lamp = new HomeAppInfo();
        lamp.setType(1);
        lamp.setNum(3);
        lamp.setName("Lamp");
        ArrayList<HomeAppInfo> apps = new ArrayList<>();
        apps.add(lamp);
        HomeAppLinkageActivity scenes = start(HomeAppLinkageActivity.class,
                new Intent(app, HomeAppLinkageActivity.class).putParcelableArrayListExtra(HomeAppLinkageActivity.HOME_APP_LIST_KEY, apps));
        scenes.findViewById(R.id.arm_btn).performClick();
        Intent intent = startedOf(scenes);
        assertEquals(HomeAppLinkageSetActivity.ARM, intent.getIntExtra(HomeAppLinkageSetActivity.STATUS_KEY, -1));

        HomeAppLinkageSetActivity set = start(HomeAppLinkageSetActivity.class, intent);
        // Opening the set screen queries the scene's linked appliances under command 17 with 2.
        assertEquals("2", request(host, 17));
        // Each linked entry is type, number and one state digit, so 01031 is type 01, number 03
        // with 1, and the lamp's row indicator shows checked.
        reply(host, 1, "17*2*01031");
        RecyclerView list = set.findViewById(android.R.id.list);
        assertTrue(((CheckedTextView) list.getChildAt(0).findViewById(R.id.indicator)).isChecked());
        list.getChildAt(0).findViewById(R.id.checked_view).performClick();
        set.findViewById(R.id.confirm).performClick();
        run(300);
        // Clicking checked_view flips the lamp's trailing digit, so on confirm the scene is saved
        // under command 18 as 2*01030; the echoing reply brings up the success toast.
        assertEquals("2*01030", request(host, 18));
        reply(host, 1, "18*2*01030");
        assertEquals(text(R.string.modify_success), toast());
    }

    @Test
    public void aRowReusedAfterScrollingShowsItsOwnOnOffState() {
        hostOpened(CTDDeviceType.WS1N1, "1.0.1", true);
        ArrayList<HomeAppInfo> apps = new ArrayList<>();
        // Thirty appliances, far more than fit on screen, so rows have to be reused while
        // scrolling.
        for (int i = 1; i <= 30; i++) {
            HomeAppInfo appliance = new HomeAppInfo();
            appliance.setType(1);
            appliance.setNum(i);
            appliance.setName("A" + i);
            apps.add(appliance);
        }
        HomeAppLinkageSetActivity set = start(HomeAppLinkageSetActivity.class, new Intent(app, HomeAppLinkageSetActivity.class)
                .putParcelableArrayListExtra(HomeAppLinkageActivity.HOME_APP_LIST_KEY, apps)
                .putExtra(HomeAppLinkageSetActivity.STATUS_KEY, HomeAppLinkageSetActivity.ARM));
        // Only the first appliance is linked, and switched on.
        reply(host, 1, "17*2*01011");
        RecyclerView list = set.findViewById(android.R.id.list);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // Touch points are inset 10 pixels from the list's top and bottom so every drag stays
        // inside it.
        float x = at[0] + list.getWidth() / 2f, top = at[1] + 10, bottom = at[1] + list.getHeight() - 10;
        for (int k = 0; k < 3; k++) {
            // Each drag runs from the bottom edge up to the top; three of them scroll down far
            // enough that A27 is laid out in a row reused from a higher one.
            touch(list, new float[]{x, bottom}, new float[]{x, bottom - 50}, new float[]{x, (top + bottom) / 2}, new float[]{x, top}, new float[]{x, top});
        }
        View row = rowWithText(list, "A27");
        tap(row.findViewById(R.id.indicator));
        // The tapped row must not carry over the checked state of the row it reused, only A1 is
        // switched on.
        assertTrue(!((CheckedTextView) row.findViewById(R.id.checked_view)).isChecked());
        tap(set.findViewById(R.id.confirm));
        // Entries are joined with '-': A1 keeps 01011 and A27 is added as 01270, type 01, number
        // 27, state 0.
        assertEquals("2*01011-01270", request(host, 18));
    }

    @Test
    public void recordsAreStoredNewestFirstNamedAndMarkedRead() {
        hostOpened(CTDDeviceType.WS1N, "1.0.1", true);
        CentreActivity centre = start(CentreActivity.class);
        ((RadioGroup) centre.findViewById(R.id.radio_group)).check(R.id.tab_record);
        run(300);
        assertEquals("1", request(host, 102));
        // The host lists its newest record first.
        reply(host, 1, "102*1*2020-01-02 03:05:00 5-03-15*2020-01-02 03:04:05 2-00-00");
        // The names of zone 03 and accessory 15 are answered next; they make up the first row's
        // label, Hall Door.
        reply(host, 1, "41*03*Hall");
        reply(host, 1, "35*15*Door");
        // A fresh DaoMaster on devices.db reads what the app stored, independent of the app's own
        // session.
        List<AlarmRecord> stored = new DaoMaster(new DaoMaster.DevOpenHelper(app, "devices.db").getWritableDb())
                .newSession().getAlarmRecordDao().loadAll();
        assertEquals(2, stored.size());
        ViewPager pager = centre.findViewById(R.id.view_pager);
        RecyclerView list = null;
        // The pager's pages may all contain an android.R.id.list, so the record list is picked as
        // the one whose adapter holds exactly the two records.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i).findViewById(android.R.id.list);
            if (v != null && ((RecyclerView) v).getAdapter().getItemCount() == 2) list = (RecyclerView) v;
        }
        assertNotNull(list);
        assertEquals("Hall Door " + text(R.string.wireless_zone_alarm), ((TextView) list.getChildAt(0).findViewById(R.id.zone_name)).getText().toString());
        assertEquals(text(R.string.host_emergency_alarm), ((TextView) list.getChildAt(1).findViewById(R.id.zone_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.see_btn).performClick();
        run(100);
        boolean read = false;
        for (AlarmRecord r : new DaoMaster(new DaoMaster.DevOpenHelper(app, "devices.db").getWritableDb())
                .newSession().getAlarmRecordDao().loadAll()) {
            // Read is true once any stored record of type 5 has been marked read by the see
            // button.
            read |= r.getType() == 5 && r.getHasRead();
        }
        assertTrue(read);
        // A swipe opens the older record's delete button, and a tap on it removes the record.
        swipeLeft(list.getChildAt(1));
        tap(list.getChildAt(1).findViewById(R.id.del_view));
        assertEquals(1, list.getAdapter().getItemCount());
        for (AlarmRecord r : new DaoMaster(new DaoMaster.DevOpenHelper(app, "devices.db").getWritableDb())
                .newSession().getAlarmRecordDao().loadAll()) {
            // Checks each stored record: it is flagged removed exactly when it is the type 2 one.
            assertEquals(r.getType() == 2, r.getIsRemoved());
        }
    }

    @Test
    public void scannedCodesAddRemotesAndDetectors() {
        hostOpened(CTDDeviceType.WS1N, "1.0.1", true);
        CentreActivity centre = start(CentreActivity.class);
        // Both counts start at 00 before any code is scanned.
        reply(host, 1, "85*00");
        reply(host, 1, "86*00");
        centre.findViewById(R.id.ib_qr_code).performClick();
        run(300);
        Intent scan = startedOf(centre);
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity2", scan.getComponent().getClassName());

        shadowOf(centre).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "12AB3"));
        run(100);
        // Three outcomes are checked in turn: 12AB3 is rejected as invalid, 123400 as not
        // matching, and only the third code reaches the host.
        assertEquals(text(R.string.scan_code_invalid), toast());
        shadowOf(centre).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "123400"));
        run(100);
        assertEquals(text(R.string.scan_code_not_match), toast());

        shadowOf(centre).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "1234C0"));
        run(300);
        assertEquals("1234C0", request(host, 85));
        reply(host, 1, "85*01");
        // The remote count rose from 00 to 01 after the add, so the toast reports a new remote.
        assertEquals(text(R.string.scan_code_add_remote), toast());
        // The count queried before the next scan is its baseline, so the same remote again exists.
        tap(centre.findViewById(R.id.ib_qr_code));
        run(300);
        // The new baseline is 01; after the same code is sent again the host still reports 01, an
        // unchanged count, which gives the already-exists toast.
        reply(host, 1, "85*01");
        shadowOf(centre).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "1234C0"));
        run(300);
        reply(host, 1, "85*01");
        assertEquals(text(R.string.scan_code_remote_exist), toast());

        shadowOf(centre).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "123450"));
        run(300);
        // This code is sent under command 86, and the count rising to 01 reports an added
        // detector.
        assertEquals("123450", request(host, 86));
        reply(host, 1, "86*01");
        assertEquals(text(R.string.scan_code_add_sensor), toast());
    }

    @Test
    public void aRejectedReplyIsSentAgainAndAPasswordErrorLeaves() {
        hostOpened(CTDDeviceType.WS1N, "1.0.1", true);
        CentreActivity centre = start(CentreActivity.class);
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count is always the
        // number of #85# occurrences plus one.
        int before = written(host).split("#85#", -1).length;
        reply(host, 1, "85");
        // A bare 85 reply with no fields is not accepted; after six idle seconds the request is
        // written again, one more occurrence.
        idleMainLooper(6, TimeUnit.SECONDS);
        run(200);
        assertEquals(before + 1, written(host).split("#85#", -1).length);

        reply(host, 1, "99*0*123456");
        assertEquals(text(R.string.password_error), toast());
        Intent intent = startedOf(centre);
        // Started intents are taken in turn until one targets DeviceListActivity; the loop ends
        // with null if none does, which the assertion catches.
        while (intent != null && !DeviceListActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = startedOf(centre);
        }
        assertNotNull(intent);
    }

    @Test
    public void longPressThenDeleteRemovesAnAppliance() {
        hostOpened(CTDDeviceType.WS1N, "1.0.1", true);
        CentreActivity centre = start(CentreActivity.class);
        // The host reports one appliance, Lamp, type 01 and number 03; the delete later sends
        // those two fields.
        reply(host, 1, "16*1*1*01*03*0*Lamp");
        RecyclerView list = (RecyclerView) ((ViewPager) centre.findViewById(R.id.view_pager)).getChildAt(0).findViewById(android.R.id.list);
        View lamp = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.text);
            if ("Lamp".equals(label.getText().toString())) lamp = list.getChildAt(i);
        }
        // The event coordinates are relative to the list, because the events are dispatched to the
        // list itself.
        float x = lamp.getLeft() + lamp.getWidth() / 2f;
        float y = lamp.getTop() + lamp.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for a second before the up event goes past the platform's long-press timeout, so
        // the press counts as a long press that shows the delete button.
        idleMainLooper(1, TimeUnit.SECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        run(300);
        lamp.findViewById(R.id.del_btn).performClick();
        run(300);
        assertEquals("01*03", request(host, 15));
    }

    @Test
    public void unattributedAccessoriesGoToTheZonePicked() {
        hostOpened(CTDDeviceType.WM2FX, "1.0.2", true);
        ActivityController<UnattributedActivity> controller = Robolectric.buildActivity(UnattributedActivity.class).setup();
        UnattributedActivity screen = controller.get();
        run(100);
        // The screen opens by asking command 32 with no fields; the zone name for 02, Hall, is
        // answered next.
        assertEquals("", request(host, 32));
        reply(host, 1, "32*5*0*0*0*0*0*0*0*0*0*0*0*0");
        reply(host, 1, "40*02*1*1*Hall");
        RecyclerView list = screen.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        run(200);
        // Tapping the accessory adds a zone row at position 2, a RadioGroup with one button per
        // named zone.
        RadioGroup zones = (RadioGroup) list.getChildAt(2);
        assertEquals("Hall", ((TextView) zones.getChildAt(0)).getText().toString());
        // RadioGroup.check selects by view id; id 2 matches zone 02 here, and the assignment goes
        // out under 30 as 02*03.
        zones.check(2);
        run(300);
        assertEquals("02*03", request(host, 30));

        // Back on the screen, renamed zones show in the reused zone row and the one tapped is sent.
        controller.pause().resume();
        reply(host, 1, "32*5*0*0*0*0*0*0*0*0*0*0*0*0");
        reply(host, 1, "40*03*1*1*Porch");
        tap(list.getChildAt(1));
        run(200);
        zones = (RadioGroup) list.getChildAt(2);
        // The reused zone row must drop the old Hall button and hold only Porch.
        assertEquals(1, zones.getChildCount());
        assertEquals("Porch", ((TextView) zones.getChildAt(0)).getText().toString());
        tap(zones.getChildAt(0));
        run(300);
        assertEquals("03*03", request(host, 30));
    }
}
