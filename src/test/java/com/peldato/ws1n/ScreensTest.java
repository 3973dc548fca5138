/*
 * Covers smaller screens and the push path: intro, guide and help, feedback, language, push alarm
 * switches, and notification broadcasts. Each test starts a screen through the base class, clicks
 * or taps views, and checks started intents, stored preferences and view state. The language test
 * recreates its activity through a Robolectric controller, and the push test drives the broadcast
 * receiver with package-scoped intents.
 */
package com.peldato.ws1n;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.peldato.ws1n.baseactivity.Activity0Base;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTest {

    /**
     * When started with the splash flag, skip starts LoginActivity, writes the first-time
     * preference as false, and finishes. When started directly, the screen has four dots, and skip
     * only finishes without starting anything.
     */
    @Test
    public void introSkipGoesOnFromTheSplashAndBackFromTheDrawer() {
        AboutActivity intro = start(AboutActivity.class, new Intent(app, AboutActivity.class).putExtra(WelcomeActivity.from, true));
        intro.findViewById(R.id.skip_btn).performClick();
        assertEquals(LoginActivity.class.getName(), startedOf(intro).getComponent().getClassName());
        // The default of true makes the assertion fail if the key was never written.
        assertFalse(prefs().getBoolean(WelcomeActivity.firstTimeKey, true));
        assertTrue(intro.isFinishing());

        intro = start(AboutActivity.class);
        assertEquals(4, ((android.view.ViewGroup) intro.findViewById(R.id.dot_layout)).getChildCount());
        intro.findViewById(R.id.skip_btn).performClick();
        assertNull(startedOf(intro));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void guideOpensEachModelsHelpPageAndTheVideo() {
        GuideActivity guide = start(GuideActivity.class);
        guide.findViewById(R.id.wp1_help).performClick();
        Intent intent = startedOf(guide);
        // The wp1 help button passes type 2, and the help page then loads the English wp1 asset.
        assertEquals(2, intent.getIntExtra(GuideActivity.TYPE, -1));
        HelpActivity help = start(HelpActivity.class, intent);
        assertEquals("file:///android_asset/wp1_en.html", shadowOf((WebView) help.findViewById(R.id.pdf_view)).getLastLoadedUrl());

        // The video button must start an ACTION_VIEW intent whose data is the demo video address.
        guide.findViewById(R.id.video_demo).performClick();
        intent = startedOf(guide);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://youtu.be/XQ3H1TWYbZI"), intent.getData());
    }

    @Test
    public void feedbackCountsDownAndHandsOnAMail() {
        FeedbackActivity feedback = start(FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.edit_text)).setText("It works");
        // "It works" is 8 characters, so the tip reads 792 remaining out of 800.
        assertEquals(text(R.string.feedback_limit, 792), ((TextView) feedback.findViewById(R.id.text_tip)).getText().toString());
        feedback.findViewById(R.id.confirm_btn).performClick();
        Intent mail = startedOf(feedback);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("It works", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void languageTapSetsTheAppLocaleAndASecondTapClearsIt() {
        // The default locale is set to German before setup, so the first row is German; it is
        // restored to US at the end because the default is JVM-wide.
        Locale.setDefault(Locale.GERMAN);
        org.robolectric.android.controller.ActivityController<LanguageActivity> screen =
                org.robolectric.Robolectric.buildActivity(LanguageActivity.class).setup();
        LanguageActivity language = screen.get();
        RecyclerView list = language.findViewById(android.R.id.list);
        assertEquals(text(R.string.german), ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
        // Tapping the second row sets the app language to "cs" and recreates the screen.
        tap(list.getChildAt(1));
        assertEquals("cs", Activity0Base.getAppLanguage());
        run(100);
        // The screen comes back in Czech, with Czech checked; a tap on it clears the choice.
        assertTrue(screen.get() != language);
        language = screen.get();
        assertEquals("cs", language.getResources().getConfiguration().locale.getLanguage());
        list = language.findViewById(android.R.id.list);
        View czech = rowWithText(list, text(R.string.czech));
        assertEquals(View.VISIBLE, czech.findViewById(R.id.checked_view).getVisibility());
        tap(czech);
        // A second tap on the checked language clears the choice back to null, and the check mark
        // becomes invisible.
        assertNull(Activity0Base.getAppLanguage());
        run(100);
        list = screen.get().findViewById(android.R.id.list);
        assertEquals(View.INVISIBLE, rowWithText(list, text(R.string.czech)).findViewById(R.id.checked_view).getVisibility());
        Locale.setDefault(Locale.US);
    }

    @Test
    public void pushAlarmSwitchesAreStored() {
        // Both switches start on, so one click each turns them off. Turning the main switch off
        // hides the group of detail switches.
        PushAlarmActivity settings = start(PushAlarmActivity.class);
        settings.findViewById(R.id.vibrate_btn).performClick();
        settings.findViewById(R.id.switch_btn).performClick();
        assertFalse(prefs().getBoolean(PushAlarmActivity.isVibrateKey, true));
        assertFalse(prefs().getBoolean(PushAlarmActivity.isOpenKey, true));
        assertEquals(View.GONE, settings.findViewById(R.id.view_group).getVisibility());
    }

    /**
     * Restricts the broadcast to the app's package and carries the did "did-7" inside the JSON
     * extra, along with notification id 3.
     */
    private Intent push(String action) {
        return new Intent(action).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"did\":\"did-7\"}").putExtra("cn.jpush.android.NOTIFICATION_ID", 3);
    }

    @Test
    public void aPushedAlarmOpensTheAlarmScreenWhileAlarmsAreOn() {
        // A received notification starts the alarm screen with the did from the JSON extra while
        // alarms are on.
        app.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_RECEIVED"));
        run(100);
        Intent intent = started();
        assertEquals(AlarmWithPictureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("did-7", intent.getStringExtra("did"));
        // With the vibrate and sound switches on, as they start, the alarm vibrates and rings.
        final java.util.List<android.media.MediaPlayer> players = new java.util.ArrayList<>();
        // Records every MediaPlayer created, so the test can check the one the alarm screen made.
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The phone's default alarm sound, a three-second clip.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app,
                android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_ALARM)),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        android.os.Vibrator vibrator = (android.os.Vibrator) app.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        start(AlarmWithPictureActivity.class, intent);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(players.get(0).isPlaying());

        // Clears the vibration and the recorded players from the first run before both switches
        // are turned off.
        vibrator.cancel();
        players.clear();
        PushAlarmActivity settings = start(PushAlarmActivity.class);
        tap(settings.findViewById(R.id.vibrate_btn));
        tap(settings.findViewById(R.id.voice_btn));
        start(AlarmWithPictureActivity.class, intent);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(players.isEmpty());

        // commit writes synchronously, so the receiver sees alarms switched off on the next
        // broadcast.
        prefs().edit().putBoolean(PushAlarmActivity.isOpenKey, false).commit();
        app.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_RECEIVED"));
        run(100);
        assertNull(started());

        // Opening a notification without a stored token leads to WelcomeActivity; once a token is
        // stored, it leads to DeviceListActivity.
        app.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_OPENED"));
        run(100);
        assertEquals(WelcomeActivity.class.getName(), started().getComponent().getClassName());
        prefs().edit().putString("token", "t").commit();
        app.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_OPENED"));
        run(100);
        assertEquals(DeviceListActivity.class.getName(), started().getComponent().getClassName());
    }
}
