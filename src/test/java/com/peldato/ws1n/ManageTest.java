/*
 * Exercises the host management screens: the edit screen, the zone screen and the centre's
 * scanned-detector flow. Each test first opens a host of a given type and version through the base
 * class, then drives a screen. It checks the requests written to the host for each order number
 * and replies as the host would, using "order*fields" strings. Results are read from toasts, views
 * and the stored record; storedId ties the record that the edit screen shows to the stored lookup.
 */
package com.peldato.ws1n;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldato.ws1n.databases.UserDeviceInfo;
import com.peldato.ws1n.databases.gen.DaoMaster;
import com.peldato.ws1n.utils.CTDDeviceType;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The tall qualifier gives the lists room to lay out every row, which rowWithText and getChildAt
 * depend on.
 */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h2400dp")
public class ManageTest extends AppTest {

    /**
     * Opens a WS1N host at version 1.0.1, starts the edit screen, and taps the row labelled with
     * the given string resource to expand that group.
     */
    private EditActivity edit(int group) {
        hostOpened(CTDDeviceType.WS1N, "1.0.1", true);
        EditActivity edit = start(EditActivity.class);
        rowWithText((RecyclerView) edit.findViewById(android.R.id.list), text(group)).performClick();
        run(200);
        return edit;
    }

    /**
     * Loads by storedId, so a test must set storedId before calling this.
     */
    private UserDeviceInfo stored() {
        return new DaoMaster(new DaoMaster.DevOpenHelper(app, "devices.db").getWritableDb()).newSession()
                .getUserDeviceInfoDao().load(storedId);
    }

    private Long storedId;

    /**
     * The new alias must show on the host object and in the stored record, and the success toast
     * must appear.
     */
    @Test
    public void renamingSetsTheAliasUntilItComesBackThenStoresIt() {
        EditActivity edit = edit(R.string.set_host_name);
        storedId = edit.getDeviceInfo().getId();
        ((EditText) edit.findViewById(R.id.name)).setText("Cottage");
        ((View) edit.findViewById(R.id.name).getParent()).findViewById(R.id.confirm_btn).performClick();
        run(300);
        assertEquals("Cottage", host.getAlias());
        assertEquals("Cottage", stored().getAlias());
        assertEquals(text(R.string.modify_success), toast());
    }

    /**
     * The control password goes out as order 11 with the password alone as payload. The success
     * toast follows once the host echoes "11*222222".
     */
    @Test
    public void controlPasswordIsSent() {
        EditActivity edit = edit(R.string.set_control_password);
        ((EditText) edit.findViewById(R.id.password)).setText("222222");
        ((View) edit.findViewById(R.id.password).getParent()).findViewById(R.id.confirm_btn).performClick();
        run(300);
        assertEquals("222222", request(host, 11));
        reply(host, 1, "11*222222");
        assertEquals(text(R.string.modify_success), toast());
    }

    @Test
    public void settingPasswordChecksTheOldOneAndStoresTheNew() {
        // The first attempt uses a wrong old password: the error toast appears and no order-10
        // request is written. The second uses 123456: the new password goes out as order 10, and
        // once the host echoes it, the stored record holds it.
        EditActivity edit = edit(R.string.set_setting_password);
        storedId = edit.getDeviceInfo().getId();
        View form = (View) edit.findViewById(R.id.new_password).getParent();
        ((EditText) form.findViewById(R.id.old_password)).setText("000000");
        ((EditText) form.findViewById(R.id.new_password)).setText("654321");
        form.findViewById(R.id.confirm_btn).performClick();
        run(300);
        assertEquals(text(R.string.old_password_error), toast());
        assertNull(request(host, 10));

        ((EditText) form.findViewById(R.id.old_password)).setText("123456");
        form.findViewById(R.id.confirm_btn).performClick();
        run(300);
        assertEquals("654321", request(host, 10));
        reply(host, 1, "10*654321");
        assertEquals("654321", stored().getPassword());
    }

    @Test
    public void shareShowsTheMacAsQrAndInfoTheHostsFacts() throws Exception {
        EditActivity edit = edit(R.string.device_share);
        // The row under the share group shows the host's MAC as a QR code.
        RecyclerView rows = edit.findViewById(android.R.id.list);
        // The QR row is the child directly after the share group's row, located by index plus one.
        View qr = rows.getChildAt(rows.indexOfChild(rowWithText(rows, text(R.string.device_share))) + 1);
        android.graphics.Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.image)).getDrawable()).getBitmap();
        // Copies the bitmap's ARGB pixels into an array, which ZXing's RGBLuminanceSource reads
        // and HybridBinarizer turns into a binary image before decoding.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        assertEquals(host.getMacAddress(), new com.google.zxing.MultiFormatReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText());
        rowWithText((RecyclerView) edit.findViewById(android.R.id.list), text(R.string.device_infomation)).performClick();
        run(200);
        // The information group shows the type as the three-digit "001", the version, and the MAC.
        assertEquals("001", ((TextView) edit.findViewById(R.id.device_type)).getText().toString());
        assertEquals("1.0.1", ((TextView) edit.findViewById(R.id.device_version)).getText().toString());
        assertEquals(host.getMacAddress(), ((TextView) edit.findViewById(R.id.mac_address)).getText().toString());
    }

    @Test
    public void restoreFactoryAfterItsConfirm() {
        hostOpened(CTDDeviceType.WS1N, "1.0.1", true);
        EditActivity edit = start(EditActivity.class);
        rowWithText((RecyclerView) edit.findViewById(android.R.id.list), text(R.string.restore)).performClick();
        run(100);
        answerDialog(R.string.confirm);
        // The raw output written to the host must contain this exact framed string. The host's
        // echo of the same digits then yields the success toast.
        org.junit.Assert.assertTrue(written(host).contains("#95175308246#"));
        reply(host, 1, "95175308246");
        assertEquals(text(R.string.modify_success), toast());
    }

    /**
     * Opens zone 2, named Hall. The screen is expected to ask at once for order 33 with the zone
     * number zero-padded to "02".
     */
    private ZoneManageActivity zone() {
        hostOpened(CTDDeviceType.WS1N, "1.0.1", true);
        ZoneManageActivity zone = start(ZoneManageActivity.class, new Intent(app, ZoneManageActivity.class)
                .putExtra("zoneNum", 2).putExtra("zoneName", "Hall"));
        assertEquals("02", request(host, 33));
        return zone;
    }

    @Test
    public void aZoneListsItsAccessoriesAndDeletesOne() {
        ZoneManageActivity zone = zone();
        // A header reply followed by an accessory reply for zone 02 produces the Door row.
        reply(host, 1, "33*02*1*0*1*0*0");
        reply(host, 1, "33*02*1*1*07*Door");
        RecyclerView list = zone.findViewById(android.R.id.list);
        View door = rowWithText(list, "Door");
        assertNotNull(door);
        swipeLeft(door);
        tap(door.findViewById(R.id.del_view));
        // Deleting Door sends order 31 with the accessory number 07 taken from the accessory
        // reply.
        assertEquals("07", request(host, 31));
        rowWithText(list, text(R.string.accessory_coding)).performClick();
        run(100);
        // With the accessory listed, tapping accessory coding shows the need-disarm toast instead
        // of starting coding.
        assertEquals(text(R.string.need_disarm), toast());
    }

    @Test
    public void aRejectedZoneReplyIsAskedAgainAndThenAccepted() {
        ZoneManageActivity zone = zone();
        // Splitting with limit -1 keeps trailing empty strings, so the length is always the number
        // of "#33*02#" occurrences plus one.
        int before = written(host).split("#33\\*02#", -1).length;
        // The reply names zone 05 while zone 02 was asked for. After six idle seconds the zone
        // request must be written exactly once more, and then the zone 02 replies must fill the
        // list.
        reply(host, 1, "33*05*1*0*1*0*0");
        idleMainLooper(6, TimeUnit.SECONDS);
        run(200);
        assertEquals(before + 1, written(host).split("#33\\*02#", -1).length);
        reply(host, 1, "33*02*1*0*1*0*0");
        reply(host, 1, "33*02*1*1*07*Door");
        assertNotNull(rowWithText((RecyclerView) zone.findViewById(android.R.id.list), "Door"));
    }

    @Test
    public void zoneAttributesAreAskedThenChanged() {
        ZoneManageActivity zone = zone();
        // The zone's reply carries its attributes: normal zone, no siren, no home arm.
        reply(host, 1, "33*02*0*0*1*0*0");
        // Tapping the delay radio sends order 60 with zone 02, one digit for the zone type, and
        // 0*0 for the two attributes carried over from the reply.
        zone.findViewById(R.id.radio_zone_delay).performClick();
        run(300);
        String sent = request(host, 60);
        // The sent payload is the failure message, so a mismatch shows what was actually written.
        org.junit.Assert.assertTrue(sent, sent.matches("02\\*\\d\\*0\\*0"));
        reply(host, 1, "60*" + sent);
        assertEquals(text(R.string.modify_success), toast());
    }

    @Test
    public void aGsmZoneSendsItsLocationAndPaddedAlarmTime() {
        // Uses a WM2FX host at 1.0.2, whose zone reply carries location, alarm time and delay
        // fields.
        hostOpened(CTDDeviceType.WM2FX, "1.0.2", true);
        ZoneManageActivity zone = start(ZoneManageActivity.class, new Intent(app, ZoneManageActivity.class)
                .putExtra("zoneNum", 2).putExtra("zoneName", "Hall"));
        // Location 3, alarm time 5, delayed alarm on, no accessories.
        reply(host, 1, "33*02*0*0*3*5*1*6");
        tap(zone.findViewById(R.id.confirm));
        run(300);
        // Confirming unchanged values pads location 3 and alarm time 5 to "03" and "05" and keeps
        // the delay flag as 1.
        assertEquals("02*03*05*1", request(host, 60));
    }

    @Test
    public void aScannedDetectorIsCodedIntoTheZoneChosenFromTheHostsZones() {
        hostOpened(CTDDeviceType.WS1N1, "1.0.1", true);
        CentreActivity centre = start(CentreActivity.class);
        // The order-40 zone replies sit between the "85*00" and "86*00" replies; the second zone
        // has an empty name.
        reply(host, 1, "85*00");
        reply(host, 1, "40*02*2*1*Hall");
        reply(host, 1, "40*05*2*2*");
        reply(host, 1, "86*00");
        tap(centre.findViewById(R.id.ib_qr_code));
        // Delivers an OK scan result carrying "123450" for the intent that the QR button started.
        org.robolectric.Shadows.shadowOf(centre).receiveResult(startedOf(centre), android.app.Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "123450"));
        run(300);
        Dialog dialog = dialogWith(R.id.lv_zone_list);
        android.widget.ListView zones = dialog.findViewById(R.id.lv_zone_list);
        // An unnamed zone is offered under its own number.
        assertEquals("Hall", ((TextView) zones.getChildAt(0).findViewById(R.id.tv_menu_title)).getText().toString());
        assertEquals("Zone 5", ((TextView) zones.getChildAt(1).findViewById(R.id.tv_menu_title)).getText().toString());
        tap(zones.getChildAt(1));
        tap(dialog.findViewById(R.id.confirm_btn));
        // Choosing the second zone sends order 86 with the zone number and the scanned code, as
        // "05*123450".
        assertEquals("05*123450", request(host, 86));
    }
}
