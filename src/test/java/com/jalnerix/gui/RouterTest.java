/*
 * Checks that both routing activities, WiFiToolsActivity and RevealActivity, turn an intent's
 * "tag" extra into a fragment in the wifimainlayout container, with Paper404Fragment as the
 * fallback for an unknown tag. It also checks that tapping a tile in the Tools tab's grid starts
 * an activity carrying that tile's tag.
 */
package com.jalnerix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import com.jalnerix.ui.HeaderGridView;
import android.widget.ListAdapter;

import com.jalnerix.Constants;
import com.jalnerix.JalneRixManagerActivity;
import com.jalnerix.R;
import com.jalnerix.gui.fragment.Paper404Fragment;
import com.jalnerix.gui.fragment.ToolsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Tools tab's grid opens its tools, and the router gives every tag its screen. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    /**
     * Every tag WiFiToolsActivity is expected to resolve to a real screen.
     */
    private static final String[] TAGS = {"backups", "clipboard", "comment", "create", "createwifi", "hotspots", "likes",
            "log", "login", "loginreg", "messages", "music", "other", "portable", "powersave", "reg", "root", "rubnetwork",
            "search", "security", "securitycheck", "skin", "storesnearby", "traffic", "transfer",
            "userprofile", "wifidetail", "wifikey", "wifilogin", "xiu"};
    /** The tags the app opens through the reveal screen: the tools grid's, sign-in and connect. */
    private static final String[] REVEAL_TAGS = {"wifikey", "xiu", "security", "securitycheck", "rubnetwork", "portable",
            "traffic", "transfer", "clipboard", "music", "root", "powersave", "log", "login", "reg", "create",
            "createwifi", "wifilogin", "comment", "userprofile"};
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the router with the tag and a reveal start point of 360, 640, then returns the
     * fragment in wifimainlayout, or null if the router put none there.
     */
    private Fragment route(Class<? extends android.support.v4.app.FragmentActivity> router, String tag) {
        Intent intent = new Intent(app, router).putExtra("tag", tag).putExtra("reveal_start_location", new int[]{360, 640});
        return Robolectric.buildActivity(router, intent).setup().get().getSupportFragmentManager()
                .findFragmentById(R.id.wifimainlayout);
    }

    @Test
    public void everyTagOfBothRoutersOpensItsScreenAndAnUnknownOneThe404Page() {
        for (String tag : TAGS) {
            Fragment screen = route(WiFiToolsActivity.class, tag);
            // The tag is the assertion message, so a failure names the screen that fell through to
            // the 404 page.
            assertTrue(tag, screen != null && !(screen instanceof Paper404Fragment));
        }
        for (String tag : REVEAL_TAGS) {
            Fragment screen = route(RevealActivity.class, tag);
            assertTrue("reveal " + tag, screen != null && !(screen instanceof Paper404Fragment));
        }
        // An unknown tag must still produce a fragment: the 404 page, not an empty container.
        assertTrue(route(WiFiToolsActivity.class, "no-such-tool") instanceof Paper404Fragment);
    }

    @Test
    public void toolsGridOpensTheToolTapped() {
        // Turning off the first-run flag makes the main screen open its tabs instead of the intro.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Constants.KEY_FIRST_RUN, false).commit();
        JalneRixManagerActivity main = Robolectric.buildActivity(JalneRixManagerActivity.class).setup().get();
        ToolsFragment tools = null;
        // The tabs live in the child fragment manager of the fragment in wifimainlayout. The loop
        // keeps the last ToolsFragment it sees, and stays null if there is none.
        for (Fragment page : main.getSupportFragmentManager().findFragmentById(R.id.wifimainlayout)
                .getChildFragmentManager().getFragments()) {
            tools = page instanceof ToolsFragment ? (ToolsFragment) page : tools;
        }
        HeaderGridView grid = (HeaderGridView) tools.getView().findViewById(R.id.dragGridView);
        ListAdapter adapter = grid.getAdapter();
        int position = -1;
        // Each cell is inflated through the adapter, and its icon's tag names the tool. The loop
        // keeps the last position tagged "traffic", or -1 if no cell carries that tag.
        for (int i = 0; i < adapter.getCount(); i++) {
            android.view.View icon = adapter.getView(i, null, grid).findViewById(R.id.icomImage);
            Object tag = icon == null ? null : icon.getTag();
            position = "traffic".equals(tag) ? i : position;
        }
        assertFalse(position < 0);
        // The position is also passed as the item id.
        grid.performItemClick(adapter.getView(position, null, grid), position, position);
        // The grid starts the tool from the main activity, so the intent is read from that
        // activity's shadow.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("traffic", opened.getStringExtra("tag"));
    }
}
