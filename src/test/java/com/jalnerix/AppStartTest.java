/*
 * Robolectric tests that start the app through its launcher intent and check what the main
 * activity shows and whether it starts another screen. launch() resolves the launcher activity
 * from the package manager, asserts that it is the main activity, builds it through setup() and
 * drains the main looper. texts() walks the resulting view tree and gathers the text of every
 * TextView. The first test turns the first-run flag off, so no screen opens. The second leaves the
 * flag as a fresh test has it, expects the intro after a global layout, and skips the intro before
 * the main screen comes back.
 */
package com.jalnerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnerix.gui.IntroActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The app starts on the main screen with its four tabs and the tools grid. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Depth-first, in child order, this appends each TextView's text. A TextView subclass such as
     * a Button counts as text and isn't descended into, and other views that aren't groups add
     * nothing. It returns the list it was given, so a caller can pass a fresh one inline.
     */
    static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static ActivityController<JalneRixManagerActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws when no activity answers the launcher intent, so a manifest without a
        // launcher entry fails here.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        assertEquals(JalneRixManagerActivity.class.getName(), name);
        ActivityController<JalneRixManagerActivity> controller =
                Robolectric.buildActivity(JalneRixManagerActivity.class, launcher).setup();
        // setup() runs create, start, resume and visible. Idling afterwards runs the handlers
        // posted during those callbacks, so callers see the screen after that work.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    @Test
    public void launcherShowsTabsAndTools() {
        // commit() writes synchronously, so the flag is stored before the activity reads it during
        // setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Constants.KEY_FIRST_RUN, false).commit();
        JalneRixManagerActivity activity = launch().get();
        List<String> shown = texts(activity.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Tools", "Wi-Fi", "Discovery", "Settings",
                "Speed test", "Security check")));
        // With first run off, no activity may be started, not even the intro.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void firstRunOpensTheIntroAndTheToolsHeaderStaysAfterIt() {
        ActivityController<JalneRixManagerActivity> main = launch();
        JalneRixManagerActivity activity = main.get();
        // The global layout is dispatched by hand, so listeners registered on the view tree run
        // before the started intent is checked.
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), started.getComponent().getClassName());

        // The main screen is paused and stopped before the intro is built, as when the intro
        // covers it. Skipping then brings the main screen back through restart and resume.
        main.pause().stop();
        Robolectric.buildActivity(IntroActivity.class, started).setup().get().onSkipPressed();
        main.restart().resume();
        ShadowLooper.idleMainLooper();
        View header = activity.findViewById(R.id.summaryText);
        // The null check guards the isShown call. The assertion fails if the header is missing
        // from the layout or if it or any ancestor is hidden.
        assertTrue(header != null && header.isShown());
    }
}
