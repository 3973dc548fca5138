package com.peldato.ws1n;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldato.ws1n.utils.CTDDeviceType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// A tall screen, so that every settings row is laid out.
@org.robolectric.annotation.Config(qualifiers = "w360dp-h2400dp")
public class SettingsTest extends AppTest {

    /**
     * Opens a host of the given type and version, starts the centre, moves the pager to its second
     * page, and runs 500 ms so the settings list is laid out.
     */
    private CentreActivity settings(int type, String version) {
        hostOpened(type, version, true);
        CentreActivity centre = start(CentreActivity.class);
        ((ViewPager) centre.findViewById(R.id.view_pager)).setCurrentItem(1);
        run(500);
        return centre;
    }

    /**
     * Several pager pages may hold a view with the list id. The settings list is the one that is a
     * direct child of its page, on a page that is not a SwipeRefreshLayout; when none matches,
     * this throws so the test fails.
     */
    private static RecyclerView list(CentreActivity centre) {
        ViewPager pager = centre.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i).findViewById(android.R.id.list);
            if (v != null && v.getParent() == pager.getChildAt(i) && !(pager.getChildAt(i) instanceof android.support.v4.widget.SwipeRefreshLayout)) {
                return (RecyclerView) v;
            }
        }
        throw new AssertionError("no settings list");
    }

    /** The settings row that shows this text. */
    private static View row(CentreActivity centre, String text) {
        // Matches the label exactly, so a partial text finds no row and returns null.
        RecyclerView list = list(centre);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.text);
            if (label != null && text.equals(label.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Taps a group row and runs 300 ms so the group can expand before its fields are read.
     */
    private void open(CentreActivity centre, int group) {
        row(centre, text(group)).performClick();
        run(300);
    }

    /**
     * A WM2FX host at 1.0.2 gets empty requests for orders 70, 81 and 54 as soon as the tab shows.
     */
    @Test
    public void showingTheTabAsksSirenDoorPromptAndDelay() {
        settings(CTDDeviceType.WM2FX, "1.0.2");
        assertEquals("", request(host, 70));
        assertEquals("", request(host, 81));
        assertEquals("", request(host, 54));
    }

    /**
     * The same type at 1.0.1 is asked for order 54 but never for order 81.
     */
    @Test
    public void aHostWithoutTheDoorPromptIsNotAskedForIt() {
        settings(CTDDeviceType.WM2FX, "1.0.1");
        assertEquals("", request(host, 54));
        assertNull(request(host, 81));
    }

    /**
     * The reply "54*10*20*03" sets the pickers to 10 and 20. Confirming without changes sends the
     * same three fields back, and the host's echo brings the success toast.
     */
    @Test
    public void delaySettingShowsTheHostsValuesAndSendsTheChange() {
        CentreActivity centre = settings(CTDDeviceType.WM2FX, "1.0.1");
        reply(host, 1, "54*10*20*03");
        open(centre, R.string.delay_setting);
        // The pickers show the host's two delays, and confirming sends them with its alarm time.
        assertEquals(10, ((com.peldato.numberpicker.NumberPicker) list(centre).findViewById(R.id.picker_1)).getValue());
        assertEquals(20, ((com.peldato.numberpicker.NumberPicker) list(centre).findViewById(R.id.picker_2)).getValue());
        list(centre).findViewById(R.id.confirm).performClick();
        run(300);
        assertEquals("10*20*03", request(host, 54));
        reply(host, 1, "54*10*20*03");
        assertEquals(text(R.string.modify_success), toast());
    }

    /**
     * Opening the remote group asks order 47, and a "Key" row appears from the reply. Adding a
     * remote then shows the need-disarm toast.
     */
    @Test
    public void remotesAreListedAndNeedTheHostDisarmedToAdd() {
        CentreActivity centre = settings(CTDDeviceType.WS1N, "1.0.1");
        open(centre, R.string.remote_control_manage);
        assertEquals("", request(host, 47));
        reply(host, 1, "47*01*1*1*Key");
        assertNotNull(row(centre, "Key"));
        row(centre, text(R.string.add_remote_control)).performClick();
        run(300);
        assertEquals(text(R.string.need_disarm), toast());
    }

    /**
     * The zone group asks order 40. Tapping Hall starts ZoneManageActivity with zoneNum 2, parsed
     * from "02".
     */
    @Test
    public void zonesAreListedAndOpenTheirZoneScreen() {
        CentreActivity centre = settings(CTDDeviceType.WS1N, "1.0.1");
        open(centre, R.string.zone_manage);
        assertEquals("", request(host, 40));
        reply(host, 1, "40*02*1*1*Hall");
        row(centre, "Hall").performClick();
        run(300);
        android.content.Intent intent = startedOf(centre);
        assertEquals(ZoneManageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("zoneNum", -1));
    }

    /**
     * A WM2FX host is asked for orders 21 and 22. The first value of the order-21 reply fills the
     * first phone slot. Setting the first GSM slot to 999 sends "01*999": slot index 0 goes out as
     * the two-digit number 01.
     */
    @Test
    public void phoneNumbersLoadAndASlotIsSet() {
        CentreActivity centre = settings(CTDDeviceType.WM2FX, "1.0.1");
        open(centre, R.string.phone_number_setting);
        assertEquals("", request(host, 21));
        assertEquals("", request(host, 22));
        reply(host, 1, "21*111*222*333*444*555*666*777");
        View slot = list(centre).findViewById(R.id.tel_phone_0);
        assertEquals("111", ((TextView) slot.findViewById(R.id.text)).getText().toString());
        View free = list(centre).findViewById(R.id.gsm_phone_0);
        ((EditText) free.findViewById(R.id.text)).setText("999");
        free.findViewById(R.id.confirm_btn).performClick();
        run(300);
        assertEquals("01*999", request(host, 22));
    }

    /**
     * A WP1 host is asked for order 21 but never for order 22.
     */
    @Test
    public void aLandlineHostIsNotAskedForGsmNumbers() {
        CentreActivity centre = settings(CTDDeviceType.WP1, "1.0.1");
        open(centre, R.string.phone_number_setting);
        assertEquals("", request(host, 21));
        assertNull(request(host, 22));
    }

    /**
     * The network group asks orders 23 and 24, and the ring count group asks order 26. After the
     * reply "26*05", confirming unchanged sends "05".
     */
    @Test
    public void centreNetworkAndRingCount() {
        CentreActivity centre = settings(CTDDeviceType.WP1, "1.0.1");
        open(centre, R.string.centre_net_setting);
        assertEquals("", request(host, 23));
        assertEquals("", request(host, 24));
        open(centre, R.string.ring_count);
        assertEquals("", request(host, 26));
        reply(host, 1, "26*05");
        View confirm = null;
        RecyclerView rows = list(centre);
        // The confirm button is taken from the first row that holds a picker; the loop stops once
        // it is found.
        for (int i = 0; i < rows.getChildCount() && confirm == null; i++) {
            if (rows.getChildAt(i).findViewById(R.id.picker) != null) confirm = rows.getChildAt(i).findViewById(R.id.confirm_btn);
        }
        confirm.performClick();
        run(300);
        assertEquals("05", request(host, 26));
    }

    /**
     * Opening the group must request each order from 72 to 78. Tapping the low-power prompt then
     * sends "1" on order 72.
     */
    @Test
    public void otherSwitchesAreAskedAndOneIsTurnedOn() {
        CentreActivity centre = settings(CTDDeviceType.WM2FX, "1.0.2");
        open(centre, R.string.other_switches);
        for (int order = 72; order <= 78; order++) {
            assertNotNull("order " + order, request(host, order));
        }
        View lowPower = row(centre, text(R.string.low_power_prompt));
        lowPower.performClick();
        run(300);
        assertEquals("1", request(host, 72));
        reply(host, 1, "72*1");
        assertEquals(text(R.string.modify_success), toast());
    }

    /**
     * The wireless siren tap sends "1" on order 70, and the door prompt tap sends "1" on order 81,
     * whose echo brings the success toast.
     */
    @Test
    public void wirelessSirenAndDoorPromptSwitch() {
        CentreActivity centre = settings(CTDDeviceType.WM2FX, "1.0.2");
        row(centre, text(R.string.wireless_siren)).performClick();
        run(300);
        assertEquals("1", request(host, 70));
        row(centre, text(R.string.door_open_prompt)).performClick();
        run(300);
        assertEquals("1", request(host, 81));
        reply(host, 1, "81*1");
        assertEquals(text(R.string.modify_success), toast());
    }

    /**
     * With zone 01 already listed, the new zone named Garage goes out on order 42 as "02*Garage".
     */
    @Test
    public void aZoneIsAddedWithItsName() {
        CentreActivity centre = settings(CTDDeviceType.WS1N, "1.0.1");
        open(centre, R.string.zone_manage);
        reply(host, 1, "40*01*1*1*Hall");
        row(centre, text(R.string.add_zone)).performClick();
        run(300);
        android.app.Dialog dialog = dialogWith(R.id.text);
        ((EditText) dialog.findViewById(R.id.text)).setText("Garage");
        dialog.findViewById(R.id.confirm_btn).performClick();
        run(300);
        assertEquals("02*Garage", request(host, 42));
    }

    /**
     * Only the third field of order 54 changes on each tap; the delays 10 and 20 are carried from
     * the host's reply.
     */
    @Test
    public void sirenResponseSendsTheAlarmTimeOrZero() {
        CentreActivity centre = settings(CTDDeviceType.WM2FX, "1.0.1");
        reply(host, 1, "54*10*20*03");
        row(centre, text(R.string.siren_response)).performClick();
        run(300);
        String sent = request(host, 54);
        // The host's siren answers (alarm time 3): the tap turns it off, keeping both delays.
        assertEquals("10*20*00", sent);
        reply(host, 1, "54*" + sent);
        // Back on after an alarm time of 0 means 3.
        row(centre, text(R.string.siren_response)).performClick();
        run(300);
        assertEquals("10*20*03", request(host, 54));
    }
}
