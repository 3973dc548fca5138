/*
 * Robolectric tests of the SMS control screens. The user entry screen checks its phone and
 * password fields and passes them on to CentreSMSActivity as Intent extras. The centre and zone
 * screens then text orders to that phone through SmsManager once a confirm dialog is accepted.
 * They store state in the "CTDSharedPreferences" file only after the sent report arrives. Most
 * tests go through confirmAndSend, which accepts the dialog, takes the last text from
 * ShadowSmsManager, and fires its sent PendingIntent as the phone would.
 */
package com.peldato.ws1n;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldato.ws1n.ws1nSMSSender.CentreSMSActivity;
import com.peldato.ws1n.ws1nSMSSender.SMSZoneManagerActivity;
import com.peldato.ws1n.ws1nSMSSender.UserEditActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@org.robolectric.annotation.Config(qualifiers = "w360dp-h2400dp")
public class SmsTest extends AppTest {

    /**
     * Reads the preferences file that the SMS screens write to, so tests can check what a
     * sent-and-reported text stored.
     */
    private SharedPreferences sms() {
        return app.getSharedPreferences("CTDSharedPreferences", Context.MODE_PRIVATE);
    }

    /**
     * The phone extra becomes every text's destination address, and the password "123456" is the
     * first argument of every order string the tests expect.
     */
    private Intent host(Class<?> type) {
        return new Intent(app, type).putExtra("UserPhone", "+420600000001").putExtra("UserPassword", "123456");
    }

    /** Confirms the send dialog; the text goes out, and the phone reports it sent. */
    private ShadowSmsManager.TextSmsParams confirmAndSend() throws Exception {
        // Precondition: a click has just opened the confirm dialog; with no dialog this is null
        // and the cast and click throw.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(100);
        // If the screen sent nothing, this is null and the next line throws, so a missing text
        // fails the test here.
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Reporting RESULT_OK on the text's sent PendingIntent is what makes the screens store
        // state; without it, the preference asserts would see defaults.
        sent.getSentIntent().send(app, Activity.RESULT_OK, null);
        // The second run comes after the report so that its handling is done before callers read
        // the preferences.
        run(100);
        return sent;
    }

    @Test
    public void userEntryChecksTheFieldsAndHandsThemOn() {
        // First pass: the phone is empty and "123" is given as the password, so both fields must
        // show an error and no screen may start. Second pass: valid values are handed on as
        // extras.
        UserEditActivity entry = start(UserEditActivity.class);
        ((EditText) entry.findViewById(R.id.user_sms_ctrl)).setText("123");
        entry.findViewById(R.id.save_user).performClick();
        assertEquals(text(R.string.error_field_required), ((TextView) entry.findViewById(R.id.user_sms_phone)).getError().toString());
        assertEquals(text(R.string.error_invalid_password), ((TextView) entry.findViewById(R.id.user_sms_ctrl)).getError().toString());
        // A null from startedOf means the save click started no activity.
        assertNull(startedOf(entry));

        ((EditText) entry.findViewById(R.id.user_sms_phone)).setText("+420600000001");
        ((EditText) entry.findViewById(R.id.user_sms_ctrl)).setText("123456");
        entry.findViewById(R.id.save_user).performClick();
        Intent intent = startedOf(entry);
        assertEquals(CentreSMSActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("+420600000001", intent.getStringExtra("UserPhone"));
        assertEquals("123456", intent.getStringExtra("UserPassword"));
    }

    @Test
    public void armingTextsTheHostAndASentTextStoresTheState() throws Exception {
        CentreSMSActivity centre = start(CentreSMSActivity.class, host(CentreSMSActivity.class));
        // Tapping disarm texts order_disarm_sms to the host; DeviceState becomes 2 only after
        // confirmAndSend reports the text sent.
        centre.findViewById(R.id.disarm_btn).performClick();
        ShadowSmsManager.TextSmsParams sent = confirmAndSend();
        assertEquals("+420600000001", sent.getDestinationAddress());
        assertEquals(text(R.string.order_disarm_sms, "123456"), sent.getText());
        assertEquals(2, sms().getInt("DeviceState", 0));

        // A settings text comes back on the same action and leaves the control state as it was.
        rowWithText(settings(centre), text(R.string.wireless_siren)).findViewById(R.id.open).performClick();
        confirmAndSend();
        assertEquals(2, sms().getInt("DeviceState", 0));
        // The siren text left the toggles as the disarm set them: disarm checked and arm
        // unchecked.
        assertTrue(((android.widget.Checkable) centre.findViewById(R.id.disarm_btn)).isChecked());
        assertTrue(!((android.widget.Checkable) centre.findViewById(R.id.arm_btn)).isChecked());
    }

    @Test
    public void withoutANumberNothingIsSent() {
        // The last-sent record is cleared first, so the null check at the end can pass only if
        // this test itself sends nothing.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        // The Intent carries a password but no UserPhone, so the screen has no number to text.
        CentreSMSActivity centre = start(CentreSMSActivity.class, new Intent(app, CentreSMSActivity.class).putExtra("UserPassword", "123456"));
        centre.findViewById(R.id.arm_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(100);
        // Accepting the dialog without a number gives the empty_phone toast instead of a text.
        assertEquals(text(R.string.empty_phone), toast());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    /**
     * Moves the pager to page 1 and waits. Then it takes the first pager child that holds
     * android.R.id.list as the settings list, and fails the test if none does.
     */
    private RecyclerView settings(CentreSMSActivity centre) {
        ViewPager pager = centre.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        run(200);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View list = pager.getChildAt(i).findViewById(android.R.id.list);
            if (list != null) return (RecyclerView) list;
        }
        throw new AssertionError("no settings");
    }

    @Test
    public void settingsTextTheirOrdersAndStoreWhatWasSent() throws Exception {
        CentreSMSActivity centre = start(CentreSMSActivity.class, host(CentreSMSActivity.class));
        RecyclerView list = settings(centre);

        // Tapping the row and waiting lets its controls, such as restore, appear inside the list
        // before findViewById looks for them.
        rowWithText(list, text(R.string.delay_setting)).performClick();
        run(200);
        list.findViewById(R.id.restore).performClick();
        // The restore order carries 40, 60 and 1. Only 60 (alarmDelay) and 1 (alarmTime) are
        // checked in the preferences afterwards.
        assertEquals(text(R.string.order_delay_sms_restore, "123456", 40, 60, 1), confirmAndSend().getText());
        assertEquals(1, sms().getInt("alarmTime", 0));
        assertEquals(60, sms().getInt("alarmDelay", 0));

        rowWithText(list, text(R.string.phone_number_setting)).performClick();
        run(200);
        // The slot with id tel_phone_1 is number 2 both in the order text and in the key
        // telPhone2.
        View slot = list.findViewById(R.id.tel_phone_1);
        ((EditText) slot.findViewById(R.id.text)).setText("222");
        slot.findViewById(R.id.confirm_btn).performClick();
        assertEquals(text(R.string.order_tel_phone_sms, "123456", 2, "222"), confirmAndSend().getText());
        assertEquals("222", sms().getString("telPhone2", null));

        View siren = rowWithText(list, text(R.string.wireless_siren));
        siren.findViewById(R.id.open).performClick();
        // Opening the wireless siren sends 1 in its order and stores wirelessSiren as true.
        assertEquals(text(R.string.order_wireless_siren_sms, "123456", 1), confirmAndSend().getText());
        assertTrue(sms().getBoolean("wirelessSiren", false));
    }

    /** Drags a number picker's wheel up by this many rows and holds it there, as a user turns it. */
    private static void turnUp(View picker, int rows) {
        // Window coordinates of the picker, so that the centre point below is (left + width/2, top
        // + height/2).
        int[] at = new int[2];
        picker.getLocationInWindow(at);
        float x = at[0] + picker.getWidth() / 2f, y = at[1] + picker.getHeight() / 2f;
        // The first move only passes the touch slop; each one after it turns the wheel by a row.
        int row = picker.getHeight() / 3, slop = android.view.ViewConfiguration.get(picker.getContext()).getScaledTouchSlop() + 1;
        // Point 0 is the touch-down at the centre, and point 1 crosses the slop. Points 2 on move
        // up one row each until rows rows are reached. For rows = 14 there are 22 points; points
        // 15 to 21 all stay 14 rows up and hold the wheel there.
        float[][] points = new float[rows + 8][];
        points[0] = new float[]{x, y};
        points[1] = new float[]{x, y - slop};
        for (int i = 2; i < points.length; i++) points[i] = new float[]{x, y - slop - row * Math.min(i - 1, rows)};
        touch(picker, points);
    }

    @Test
    public void aConfirmedZoneIsShownAgainAndItsDelayToggles() throws Exception {
        SMSZoneManagerActivity zones = start(SMSZoneManagerActivity.class, host(SMSZoneManagerActivity.class));
        // As asserted below, turning by 14, 1 and 4 rows gives 15, 2 and 5 in the zone order, with
        // a final 0 while the delay is off.
        turnUp(zones.findViewById(R.id.zone_num), 14);
        turnUp(zones.findViewById(R.id.zone_name), 1);
        turnUp(zones.findViewById(R.id.alarm_tone), 4);
        zones.findViewById(R.id.confirm).performClick();
        assertEquals(text(R.string.order_delay_arm_sms, "123456", 15, 2, 5, 0), confirmAndSend().getText());

        // A fresh screen is given no turns. The order after the delay toggle still carries 15, 2
        // and 5, so the confirmed zone came back. Its last value flips to 1.
        zones = start(SMSZoneManagerActivity.class, host(SMSZoneManagerActivity.class));
        zones.findViewById(R.id.delay_alarm).performClick();
        assertEquals(text(R.string.order_delay_arm_sms, "123456", 15, 2, 5, 1), confirmAndSend().getText());
        assertTrue(sms().getBoolean("delayAlarmCheck", false));
        assertEquals(5, sms().getInt("alarmTone", -1));
    }
}
