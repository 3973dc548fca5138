/*
 * Robolectric tests of the centre screens: the queries they send on opening, arming and SOS, the
 * open-door prompt with its paging, the simple centre, and appliance loading and limits. centre()
 * opens a host of the given type and version, starts CentreActivity and waits so the first queries
 * have gone out; tile() and ctrlList() find a labelled tile in the control page, page 0 of the
 * pager. Host replies are fed line by line, and the requests are read back per command number to
 * check what the app sent.
 */
package com.peldato.ws1n;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peldato.ws1n.utils.CTDDeviceType;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CentreTest extends AppTest {

    /**
     * Type -1 with a null version is used to check the queries sent to a host of no known type.
     */
    private CentreActivity centre(int type, String version) {
        hostOpened(type, version, true);
        CentreActivity centre = start(CentreActivity.class);
        run(500);
        return centre;
    }

    /**
     * Returns null when no laid-out row has exactly this label; rows without a text view are
     * skipped.
     */
    private static View tile(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.text);
            if (label != null && label.getText().toString().equals(text)) return list.getChildAt(i);
        }
        return null;
    }

    private RecyclerView ctrlList(CentreActivity centre) {
        ViewPager pager = centre.findViewById(R.id.view_pager);
        return (RecyclerView) pager.getChildAt(0).findViewById(android.R.id.list);
    }

    @Test
    public void theCentreAsksItsQueriesAndShowsTheHostsMode() {
        CentreActivity centre = centre(-1, null);
        assertEquals("", request(host, 25));
        assertEquals("", request(host, 85));
        assertEquals("", request(host, 40));
        assertEquals("", request(host, 86));
        // Command 9 only has to have been sent; the other queries go out with empty fields.
        assertNotNull(request(host, 9));
        reply(host, 1, "85*00");
        assertEquals(text(R.string.arm_status), ((TextView) centre.findViewById(R.id.device_mode)).getText().toString());

        RadioGroup tabs = centre.findViewById(R.id.radio_group);
        tabs.check(R.id.tab_record);
        // Tabs and pager stay in step both ways: the record tab selects page 2, and moving the
        // pager to page 1 checks the set tab.
        assertEquals(2, ((ViewPager) centre.findViewById(R.id.view_pager)).getCurrentItem());
        ((ViewPager) centre.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals(R.id.tab_set, tabs.getCheckedRadioButtonId());
    }

    @Test
    public void armingSendsTheHostStateAndTheHostsModeShows() {
        CentreActivity centre = centre(CTDDeviceType.WS1N, "1.0.1");
        tile(ctrlList(centre), text(R.string.arm)).findViewById(R.id.image_btn).performClick();
        run(300);
        // On a WS1N host arming goes straight out as 63 with 1, and SOS uses the same command with
        // 4.
        assertEquals("1", request(host, 63));
        reply(host, 1, "63*1");
        assertEquals(text(R.string.arm_status), ((TextView) centre.findViewById(R.id.device_mode)).getText().toString());
        tile(ctrlList(centre), text(R.string.sos)).findViewById(R.id.image_btn).performClick();
        run(300);
        assertEquals("4", request(host, 63));
    }

    @Test
    public void armingWithTheDoorPromptListsTheOpenDoors() {
        CentreActivity centre = centre(CTDDeviceType.WS1N1, "1.0.1");
        tile(ctrlList(centre), text(R.string.arm)).findViewById(R.id.image_btn).performClick();
        run(300);
        // On a WS1N1 host arming first asks command 82 for open doors; the reply 03-15 leads to
        // name queries for zone 03 and accessory 15, joined as Hall Door.
        assertEquals("1", request(host, 82));
        reply(host, 1, "82*1*03-15");
        reply(host, 1, "41*03*Hall");
        reply(host, 1, "35*15*Door");
        // The accessory name is asked for once, so no late second reply opens the screen again.
        assertEquals(2, written(host).split("#35\\*", -1).length);
        Intent doors = startedOf(centre);
        assertEquals(DoorWithPictureActivity.class.getName(), doors.getComponent().getClassName());
        assertArrayEquals(new String[]{"Hall Door"}, doors.getStringArrayExtra("DOOR_ITEM"));

        DoorWithPictureActivity list = start(DoorWithPictureActivity.class, doors);
        RecyclerView rows = list.findViewById(android.R.id.list);
        assertEquals("Hall Door", ((TextView) rows.getChildAt(0).findViewById(R.id.text)).getText().toString());
        list.findViewById(R.id.cancel).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void aFullPageOfDoorsAsksForTheNextPage() {
        CentreActivity centre = centre(CTDDeviceType.WS1N1, "1.0.1");
        tile(ctrlList(centre), text(R.string.arm)).findViewById(R.id.image_btn).performClick();
        run(300);
        StringBuilder page = new StringBuilder("82*1");
        // Five entries, 01-01 to 05-05, fill a page; formatting i = 1 with %02d gives *01-01.
        for (int i = 1; i <= 5; i++) page.append(String.format(java.util.Locale.ROOT, "*%02d-%02d", i, i));
        reply(host, 1, page.toString());
        assertEquals("2", request(host, 82));
        // A short second page ends the scan, and the names of its entries are asked for.
        reply(host, 1, "82*2*06-06");
        // Name queries start from the first entry, so command 41 asks for zone 01.
        assertEquals("01", request(host, 41));
    }

    @Test
    public void simpleCentreArmsAndQueriesTheDoors() {
        hostOpened(CTDDeviceType.WS1N1, "1.0.1", false);
        SimpleCentreActivity centre = start(SimpleCentreActivity.class);
        run(300);
        RecyclerView list = centre.findViewById(android.R.id.list);
        tile(list, text(R.string.arm)).findViewById(R.id.image_btn).performClick();
        run(300);
        // The simple centre sends the arm command and the open-door query together.
        assertEquals("1", request(host, 63));
        assertEquals("1", request(host, 82));
        reply(host, 1, "82*1*03-15");
        reply(host, 1, "41*03*Hall");
        reply(host, 1, "35*15*Door");
        assertEquals(2, written(host).split("#35\\*", -1).length);
        assertArrayEquals(new String[]{"Hall Door"}, startedOf(centre).getStringArrayExtra("DOOR_ITEM"));
        reply(host, 2, "63*2");
        assertEquals(text(R.string.disarm_status), ((TextView) centre.findViewById(R.id.device_mode)).getText().toString());
    }

    @Test
    public void appliancesLoadToggleAndShowTheirCapWhenFull() {
        CentreActivity centre = centre(CTDDeviceType.WS1N, "1.0.1");
        assertEquals("", request(host, 16));
        // Four appliances are listed, and Lamp ends in 0; tapping it sends 01*01*01.
        reply(host, 1, "16*4*1*01*01*0*Lamp");
        reply(host, 1, "16*4*2*02*01*0*Fan");
        reply(host, 1, "16*4*3*03*01*0*Tv");
        reply(host, 1, "16*4*4*04*01*1*Air");
        RecyclerView list = ctrlList(centre);
        tile(list, "Lamp").findViewById(R.id.image_btn).performClick();
        run(300);
        assertEquals("01*01*01", request(host, 12));
        tile(list, text(R.string.add)).findViewById(R.id.image_btn).performClick();
        run(300);
        // The add tile refuses once four appliances are listed, and the toast shows that limit of
        // 4.
        assertEquals(text(R.string.home_app_is_full, 4), toast());
    }

    @Test
    public void addingAnApplianceToAFullHostShowsTheCap() {
        hostOpened(CTDDeviceType.WS1N, "1.0.1", true);
        AddHomeAppActivity add = start(AddHomeAppActivity.class);
        add.findViewById(R.id.plug).performClick();
        ((TextView) add.findViewById(R.id.text)).setText("Lamp");
        add.findViewById(R.id.confirm_btn).performClick();
        run(300);
        String sent = request(host, 14);
        assertNotNull(sent);
        // The reply reuses the first two characters the app sent; a 0 field yields the full toast,
        // while a later reply with 3 opens the pairing process.
        reply(host, 1, "14*" + sent.substring(0, 2) + "*0*Lamp");
        assertEquals(text(R.string.home_app_is_full, 4), toast());
        add.findViewById(R.id.confirm_btn).performClick();
        run(300);
        reply(host, 1, "14*" + sent.substring(0, 2) + "*3*Lamp");
        assertEquals(AddHomeAppProcessActivity.class.getName(), startedOf(add).getComponent().getClassName());
    }
}
