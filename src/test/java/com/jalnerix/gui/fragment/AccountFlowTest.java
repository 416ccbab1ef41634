/*
 * Drives the account screens end to end: a test opens a screen through its "tag" extra, types into
 * its fields, clicks a button, and then reads the resulting toast and the default
 * SharedPreferences, where the app keeps the username, tokens and profile fields. Server answers
 * arrive off the main thread, so awaitToast polls the main looper until a toast appears.
 * ShadowToast.reset must come before any step whose toast is awaited, or the earlier toast is
 * returned at once. Each test builds its account names with unique, and one test registers the
 * same name twice on purpose.
 */
package com.jalnerix.gui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnerix.R;
import com.jalnerix.gui.LoginRegActivity;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Register, log in and edit the profile against the stand-in server, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {
    /**
     * Read after each flow to see what the app stored.
     */
    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Builds WiFiToolsActivity through create, start and resume. The "tag" extra picks the screen,
     * for example "reg", "login" or "userprofile".
     */
    private static Activity open(String tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WiFiToolsActivity.class).putExtra("tag", tag);
        return Robolectric.buildActivity(WiFiToolsActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper until the toast shows or the server's answer is overdue. */
    private static String awaitToast() throws InterruptedException {
        // Caps the wait at 200 rounds of 25 ms, about five seconds. Each round sleeps so the
        // background request can finish, then idles the main looper so the callback it posted runs
        // and shows the toast.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Formats the app's own string resource with the given arguments, so each expectation follows
     * the app's wording rather than hard-coded text.
     */
    private static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private Activity register(String account, String captcha) throws InterruptedException {
        Activity activity = open("reg");
        type(activity, R.id.emailEditText, account + "@example.org");
        type(activity, R.id.accountEditText, account);
        type(activity, R.id.passwordEditText, "secret-pass");
        type(activity, R.id.repasswordEditText, "secret-pass");
        type(activity, R.id.captchaEditText, captcha);
        activity.findViewById(R.id.btnReg).performClick();
        awaitToast();
        return activity;
    }

    /**
     * Resets the toast first, so awaitToast waits for this login's answer and not for a toast left
     * over from registering. Returns that toast's text.
     */
    private String logIn(String account, String password) throws InterruptedException {
        ShadowToast.reset();
        Activity activity = open("login");
        type(activity, R.id.accountEditText, account);
        type(activity, R.id.passwordEditText, password);
        activity.findViewById(R.id.btnLogin).performClick();
        return awaitToast();
    }

    /**
     * The remainder is below 100,000,000, which needs at most six base-36 digits. For example, a
     * remainder of 35 gives "z", so unique("reg") is "regz".
     */
    private static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 100000000L, 36);
    }

    /**
     * The choice screen's register button must start an activity whose "tag" is "reg".
     * RevealActivity, built from that same intent, must then show the repeat-password box that
     * only the register form has.
     */
    @Test
    public void loginOrRegisterChoiceOpensTheRegisterForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginRegActivity.class).putExtra("tag", "loginreg");
        Activity choice = Robolectric.buildActivity(LoginRegActivity.class, intent).setup().get();
        choice.findViewById(R.id.btnReg).performClick();
        Intent next = Shadows.shadowOf(choice).getNextStartedActivity();
        assertEquals("reg", next.getStringExtra("tag"));
        Activity form = Robolectric.buildActivity(RevealActivity.class, next).setup().get();
        assertTrue(form.findViewById(R.id.repasswordEditText).isShown());
    }

    /**
     * A blank captcha is enough for a fresh name. On success the toast reads the quoted register
     * label, a space and the success word. The form then finishes itself and stores the name and a
     * usertoken shaped as five or more digits, a dot and at least one more character.
     */
    @Test
    public void newUserRegistersAndKeepsTheTokens() throws Exception {
        String account = unique("reg");
        Activity activity = register(account, "");
        assertEquals("\"" + string(R.string.register) + "\" " + string(R.string.success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(account, preferences.getString("username", ""));
        assertTrue(preferences.getString("usertoken", "").matches("\\d{5,}\\..+"));
    }

    /**
     * Registering the same name again must be refused with the already-exists toast and must
     * reveal the captcha row. A made-up captcha then gets the captcha error.
     */
    @Test
    public void takenNameAsksForTheCaptchaAndRefusesAWrongOne() throws Exception {
        String account = unique("twice");
        register(account, "");
        // Without this reset, register's awaitToast would return the first registration's toast
        // immediately.
        ShadowToast.reset();
        Activity again = register(account, "");
        assertEquals(string(R.string.username_already_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, again.findViewById(R.id.captchaLayout).getVisibility());
        type(again, R.id.captchaEditText, "abcd");
        ShadowToast.reset();
        again.findViewById(R.id.btnReg).performClick();
        assertEquals(string(R.string.captcha_is_error), awaitToast());
    }

    /**
     * Keeps the login token from registering, then clears preferences, so the username and token
     * checked afterwards can only have come from the login.
     */
    @Test
    public void registeredUserLogsInWithANewLoginToken() throws Exception {
        String account = unique("login");
        register(account, "");
        String registered = preferences.getString("logintoken", "");
        preferences.edit().clear().commit();
        logIn(account, "secret-pass");
        assertEquals(account, preferences.getString("username", ""));
        assertTrue(!preferences.getString("logintoken", "").isEmpty()
                && !registered.equals(preferences.getString("logintoken", "")));
    }

    /**
     * After the cleared preferences, a wrong password must leave no login token behind.
     */
    @Test
    public void wrongPasswordAndEmptyFieldShowTheAppsMessages() throws Exception {
        String account = unique("wrong");
        register(account, "");
        preferences.edit().clear().commit();
        assertEquals("\"" + string(R.string.login) + "\" " + string(R.string.failure), logIn(account, "not-the-pass"));
        assertEquals("", preferences.getString("logintoken", ""));
        // A blank account is refused with the is_empty message, formatted around the quoted
        // account label.
        assertEquals(string(R.string.is_empty, "\"" + string(R.string.account) + "\""), logIn("", "secret-pass"));
    }

    /**
     * Registering leaves the user signed in, so the profile screen shows the account name. On this
     * screen the save button has the id btnLogin. Once the server accepts, the phone, address and
     * gender are kept in preferences, with the female choice stored as 2.
     */
    @Test
    public void profileShowsTheAccountAndSavesWhatTheServerAccepted() throws Exception {
        String account = unique("prof");
        register(account, "");
        ShadowToast.reset();
        Activity profile = open("userprofile");
        assertEquals(account, ((TextView) profile.findViewById(R.id.accountText)).getText().toString());
        type(profile, R.id.phoneEditText, "5550100");
        type(profile, R.id.addressEditText, "1 Main Street");
        profile.findViewById(R.id.femaleRadio).performClick();
        // The toast is reset above, so this wait ends only on the save's own answer.
        profile.findViewById(R.id.btnLogin).performClick();
        assertEquals(string(R.string.success), awaitToast());
        assertEquals("5550100", preferences.getString("phone", ""));
        assertEquals("1 Main Street", preferences.getString("address", ""));
        assertEquals(2, preferences.getInt("gender", 0));
    }
}
