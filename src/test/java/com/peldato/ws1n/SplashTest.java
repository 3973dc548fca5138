/*
 * Robolectric tests of WelcomeActivity's routing after its start-up wait. A first run opens
 * AboutActivity, flagged with the from extra. Once firstTimeKey is false, it opens LoginActivity
 * without a login and DeviceListActivity after loggedIn(). Routing holds until a push id is in the
 * preferences, which the JPush registration broadcast can supply and which is saved under
 * "pushID". An SDK whose answers never reach the screen ends in the time_out toast with the screen
 * finishing.
 */
package com.peldato.ws1n;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SplashTest extends AppTest {

    @Test
    public void firstRunOpensTheIntro() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // run(4000) covers the splash wait before the next screen starts.
        run(4000);
        Intent intent = startedOf(welcome);
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra(WelcomeActivity.from, false));
    }

    @Test
    public void withoutTokenOpensLoginAndWithTokenTheDeviceList() {
        // Marks the intro as seen, so the screen routes by login state instead of opening
        // AboutActivity.
        prefs().edit().putBoolean(WelcomeActivity.firstTimeKey, false).commit();
        WelcomeActivity welcome = start(WelcomeActivity.class);
        run(4000);
        assertEquals(LoginActivity.class.getName(), startedOf(welcome).getComponent().getClassName());

        loggedIn();
        welcome = start(WelcomeActivity.class);
        run(4000);
        assertEquals(DeviceListActivity.class.getName(), startedOf(welcome).getComponent().getClassName());
    }

    @Test
    public void waitsForThePushIdThatTheRegistrationBroadcastBrings() {
        prefs().edit().putBoolean(WelcomeActivity.firstTimeKey, false).commit();
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // The push id is removed after start, so when the wait ends the screen has none and must
        // start nothing.
        prefs().edit().remove("pushID").commit();
        run(4000);
        assertNull(startedOf(welcome));

        // setPackage sends the registration broadcast to this app only, with "push-2" as the new
        // id.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "push-2"));
        run(200);
        assertEquals("push-2", prefs().getString("pushID", null));
        assertEquals(LoginActivity.class.getName(), startedOf(welcome).getComponent().getClassName());
    }

    @Test
    public void anSdkThatNeverAnswersEndsInTimeOut() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).create().start();
        // Swaps the SDK's listener after create and start. The SDK's later answers then reach this
        // new listener and not the screen, which is left waiting.
        GizWifiSDK.sharedInstance().setListener(new GizWifiSDKListener());
        WelcomeActivity welcome = controller.resume().visible().get();
        // Runs 33 seconds of the clock so that the screen's timeout passes.
        run(33000);
        assertEquals(text(R.string.time_out), toast());
        assertTrue(welcome.isFinishing());
    }
}
