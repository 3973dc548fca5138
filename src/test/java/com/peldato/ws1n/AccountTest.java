/*
 * Drives the account screens end to end against the cloud SDK: logging in, the login screen's
 * clear buttons and links, the terms screen, registering by phone or mail, resetting a password,
 * and recovering from a token the cloud drops. Each test starts activities through AppTest and
 * lets time pass with run so the SDK's answers arrive. It then checks the started activity, the
 * latest toast, field errors and the stored preferences. Codes a user would read from an image or
 * a text message are taken from what the SDK logs under its tag.
 */
package com.peldato.ws1n;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTest {

    /** The app starts the cloud SDK with its context at launch, before any of these screens. */
    @org.junit.Before
    public void startTheSdk() {
        com.gizwits.gizwifisdk.api.GizWifiSDK.sharedInstance().setListener(new com.gizwits.gizwifisdk.listener.GizWifiSDKListener());
        com.gizwits.gizwifisdk.api.GizWifiSDK.sharedInstance().startWithAppInfo(app, null, null, null, false);
        run(100);
    }

    private LoginActivity login(String user, String password) {
        // The push id is stored before the screen starts, so a push id is present when the login
        // runs.
        prefs().edit().putString("pushID", "push-1").commit();
        LoginActivity activity = start(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.user_name)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.confirm).performClick();
        // Half a second lets the cloud's login answer come back and the screen act on it before
        // the caller checks anything.
        run(500);
        return activity;
    }

    @Test
    public void loginBindsThePushIdAndOpensTheDeviceList() {
        String user = loggedIn();
        // Clearing the preferences drops the uid, token and name that loggedIn stored, so the
        // token and user name checked below can only come from this login.
        prefs().edit().clear().commit();
        LoginActivity activity = login(user, "secret1");
        assertEquals(DeviceListActivity.class.getName(), startedOf(activity).getComponent().getClassName());
        assertNotNull(prefs().getString("token", null));
        assertEquals(user, prefs().getString("userName", null));
    }

    @Test
    public void loginErrors() {
        String user = loggedIn();
        prefs().edit().clear().commit();
        // The account exists with password secret1, so this password must give the password error
        // and start no screen.
        LoginActivity activity = login(user, "wrong");
        assertEquals(text(R.string.user_password_error), toast());
        assertNull(startedOf(activity));

        activity = login("", "");
        assertEquals(text(R.string.error_field_required), ((TextView) activity.findViewById(R.id.user_name)).getError().toString());
        assertEquals(text(R.string.error_field_required), ((TextView) activity.findViewById(R.id.password)).getError().toString());
    }

    @Test
    public void clearButtonsEmptyTheFieldsAndTheStoredCredentials() {
        prefs().edit().putString("userName", "a@mail.example").putString("userPassword", "secret1").commit();
        LoginActivity activity = start(LoginActivity.class);
        // Each clear button shows while its field has focus, and clears as it takes the focus.
        activity.findViewById(R.id.user_name).requestFocus();
        run(100);
        // Moving the focus from the name field onto its clear button is what empties it; no click
        // is performed on either clear button.
        activity.findViewById(R.id.user_del).requestFocus();
        run(100);
        ((TextView) activity.findViewById(R.id.password)).setText("typed");
        activity.findViewById(R.id.password).requestFocus();
        run(100);
        activity.findViewById(R.id.password_del).requestFocus();
        run(100);
        assertEquals("", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.password)).getText().toString());
        assertNull(prefs().getString("userName", null));
        assertNull(prefs().getString("userPassword", null));
    }

    @Test
    public void linksOpenTermsAndRegistrationWithTheirActions() {
        LoginActivity activity = start(LoginActivity.class);
        activity.findViewById(R.id.read_link).performClick();
        // startedOf hands back each started intent once, so each check below reads the intent of
        // the click just before it.
        assertEquals(LoginActivity.ACTION_READ_LINK, startedOf(activity).getAction());
        activity.findViewById(R.id.sign_up).performClick();
        Intent intent = startedOf(activity);
        assertEquals(ReadLinkActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(LoginActivity.ACTION_SIGN_UP, intent.getAction());
        activity.findViewById(R.id.forget_password).performClick();
        intent = startedOf(activity);
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(LoginActivity.ACTION_FORGET_PASSWORD, intent.getAction());
    }

    @Test
    public void termsLeadToRegistrationOrBackToLogin() {
        // Opened for sign-up, the terms screen shows re_link; agreeing passes the same action on,
        // and disagreeing goes back to login.
        ReadLinkActivity terms = start(ReadLinkActivity.class, new Intent(app, ReadLinkActivity.class).setAction(LoginActivity.ACTION_SIGN_UP));
        assertEquals(View.VISIBLE, terms.findViewById(R.id.re_link).getVisibility());
        terms.findViewById(R.id.agree).performClick();
        assertEquals(LoginActivity.ACTION_SIGN_UP, startedOf(terms).getAction());
        terms.findViewById(R.id.disagree).performClick();
        assertEquals(LoginActivity.class.getName(), startedOf(terms).getComponent().getClassName());

        terms = start(ReadLinkActivity.class, new Intent(app, ReadLinkActivity.class).setAction(LoginActivity.ACTION_READ_LINK));
        assertEquals(View.GONE, terms.findViewById(R.id.re_link).getVisibility());
    }

    /**
     * Walks every message logged under the SDK's tag and keeps group 1 of the last one that
     * matches, so after a second request the newest code wins. It returns null when none matches,
     * and only the first match within a message counts.
     */
    private static String lastLogged(String pattern) {
        String found = null;
        Pattern p = Pattern.compile(pattern);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GizWifiSDK")) {
            Matcher m = p.matcher(item.msg);
            if (m.find()) found = m.group(1);
        }
        return found;
    }

    /**
     * Returns the view of the first fragment of this type on the register screen; the test fails
     * with the type's name when none is attached.
     */
    private static View page(RegisterActivity activity, Class<?> type) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type.getName());
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void registerByPhoneWithCaptchaAndSmsCode() {
        RegisterActivity activity = start(RegisterActivity.class, new Intent(app, RegisterActivity.class).setAction(LoginActivity.ACTION_SIGN_UP));
        View page = page(activity, PhoneFragment.class);
        type(page, R.id.phone_number, "420600111222");
        // The four-digit captcha is the one the SDK most recently logged.
        type(page, R.id.image_content, lastLogged("captcha \\S+: (\\d{4})"));
        page.findViewById(R.id.get_code).performClick();
        run(300);
        type(page, R.id.password, "secret1");
        // Picks a code sure to be wrong: 111111 if the logged code is 000000, otherwise 000000.
        // For example, a logged 482913 gives 000000, which must be refused as invalid.
        type(page, R.id.verification_code, "000000".equals(lastLogged("SMS to 420600111222: (\\d{6})")) ? "111111" : "000000");
        page.findViewById(R.id.confirm_btn).performClick();
        run(300);
        assertEquals(text(R.string.verification_code_is_invalid), toast());

        type(page, R.id.verification_code, lastLogged("SMS to 420600111222: (\\d{6})"));
        page.findViewById(R.id.confirm_btn).performClick();
        run(300);
        assertEquals(LoginActivity.class.getName(), startedOf(activity).getComponent().getClassName());

        // The same number again is already registered.
        activity = start(RegisterActivity.class, new Intent(app, RegisterActivity.class).setAction(LoginActivity.ACTION_SIGN_UP));
        page = page(activity, PhoneFragment.class);
        type(page, R.id.phone_number, "420600111222");
        type(page, R.id.image_content, lastLogged("captcha \\S+: (\\d{4})"));
        page.findViewById(R.id.get_code).performClick();
        run(300);
        type(page, R.id.password, "secret2");
        // Even with the valid code just logged, the number already has an account, so the
        // already-registered toast shows.
        type(page, R.id.verification_code, lastLogged("SMS to 420600111222: (\\d{6})"));
        page.findViewById(R.id.confirm_btn).performClick();
        run(300);
        assertEquals(text(R.string.phone_has_been_registered), toast());
    }

    @Test
    public void registerAndResetByMail() {
        RegisterActivity activity = start(RegisterActivity.class, new Intent(app, RegisterActivity.class).setAction(LoginActivity.ACTION_SIGN_UP));
        ((android.widget.RadioGroup) activity.findViewById(R.id.radio_group)).check(R.id.tab_email);
        // Checking the mail tab switches to the mail page; 100 ms lets its fragment attach before
        // page looks it up.
        run(100);
        View page = page(activity, EmailFragment.class);
        type(page, R.id.email_address, "new@mail.example");
        type(page, R.id.password, "secret1");
        page.findViewById(R.id.confirm_btn).performClick();
        run(300);
        assertEquals(LoginActivity.class.getName(), startedOf(activity).getComponent().getClassName());
        page.findViewById(R.id.confirm_btn).performClick();
        run(300);
        assertEquals(text(R.string.email_has_been_registered), toast());

        // The same screen opened for a forgotten password: an unknown address is refused, and the
        // registered one finishes the screen.
        activity = start(RegisterActivity.class, new Intent(app, RegisterActivity.class).setAction(LoginActivity.ACTION_FORGET_PASSWORD));
        ((android.widget.RadioGroup) activity.findViewById(R.id.radio_group)).check(R.id.tab_email);
        run(100);
        page = page(activity, EmailFragment.class);
        type(page, R.id.email_address, "nobody@mail.example");
        page.findViewById(R.id.confirm_btn).performClick();
        run(300);
        assertEquals(text(R.string.email_does_not_exist), toast());
        type(page, R.id.email_address, "new@mail.example");
        page.findViewById(R.id.confirm_btn).performClick();
        run(300);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTokenThatTheCloudDropsLogsInAgainOrSendsToLogin() {
        loggedIn();
        // The cloud does not know this token, so the device list must log in again with the stored
        // name and password and store a new token.
        prefs().edit().putString("token", "stale").commit();
        DeviceListActivity list = start(DeviceListActivity.class);
        run(1000);
        String token = prefs().getString("token", null);
        assertNotNull(token);
        assertTrue(!"stale".equals(token));

        // Now the stored password is wrong too, so logging in again fails; the app must show the
        // password error, drop the token and send the user to login.
        prefs().edit().putString("token", "stale").putString("userPassword", "changed").commit();
        list.setToken(null);
        list = start(DeviceListActivity.class);
        run(1000);
        Intent intent;
        boolean toLogin = false;
        // Drains every intent started since, because the list may start other screens too; toLogin
        // records whether any of them was the login screen.
        while ((intent = startedOf(list)) != null) {
            toLogin |= LoginActivity.class.getName().equals(intent.getComponent().getClassName());
        }
        assertTrue(toLogin);
        assertEquals(text(R.string.user_password_error), toast());
        assertNull(prefs().getString("token", null));
    }
}
