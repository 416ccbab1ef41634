/*
 * Inflates every file under src/main/res/layout with the app theme and fills its empty texts. Each
 * layout is then measured at 720 px wide and up to 1280 px high, and the tree is walked to check
 * that visible texts and pictures with a drawable have width and end within the screen. Four tool
 * layouts are then checked for the order of their children, and two layouts for views of given
 * types under given ids.
 */
package com.jalnerix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout of the app inflates, with the views of the kinds its classes look up, and shows what it holds. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * The width in pixels the layouts are measured at, and the right edge that assertOnScreen
     * checks against.
     */
    private static final int SCREEN_WIDTH = 720;

    /**
     * Every layout inflates and, filled with text at a phone's width (720 px), has no text, field,
     * button or picture 0 px wide or pushed off the screen; the tools that turn on show their
     * address above the circle that grows over the screen.
     */
    @Test
    public void everyLayoutInflatesWithEveryTextFieldButtonAndPictureOnTheScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The theme is set before the inflater is taken, so the theme attributes in the layouts
        // resolve.
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The relative path resolves against the working directory, so the test runs from the
        // module root. Elsewhere list() returns null and the loop throws.
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            // A parent given with attachToRoot false lets the root's layout params apply without
            // adding it anywhere. getIdentifier returns 0 for an unknown name, and inflate then
            // throws.
            View root = inflater.inflate(activity.getResources().getIdentifier(name, "layout", activity.getPackageName()),
                    new FrameLayout(activity), false);
            assertNotNull(name, root);
            fillTexts(root);
            root.measure(View.MeasureSpec.makeMeasureSpec(SCREEN_WIDTH, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            assertOnScreen(name, root, 0);
        }
        // In each of these layouts the background shape must come before the link text's container
        // among the screen's children. Later children draw on top, so the address shows above the
        // circle. If the container isn't a direct child, indexOfChild gives -1 and the check
        // fails.
        for (int tool : new int[]{R.layout.wifitransferlayout, R.layout.wifimusiclayout, R.layout.wificlipboardlayout,
                R.layout.wifirootlayout}) {
            ViewGroup screen = (ViewGroup) inflater.inflate(tool, null);
            assertTrue(screen.indexOfChild(screen.findViewById(R.id.backgroundShape))
                    < screen.indexOfChild((View) screen.findViewById(R.id.linkText).getParent()));
        }
        assertNotNull(inflater.inflate(R.layout.wifirowlayout, null).findViewById(R.id.wifi_row_ssid));
        // The cast throws if the view under that id isn't a MaterialTabs, so this checks its type
        // as well as its presence.
        assertNotNull((com.jalnerix.ui.tabs.MaterialTabs) inflater.inflate(R.layout.hotspotmanagerlayout, null)
                .findViewById(R.id.materialTabs));
    }

    private static void fillTexts(View view) {
        // Only empty texts are filled, so texts the layout sets keep their own width. A view still
        // 0 px wide with text in it fails the check below.
        if (view instanceof TextView && ((TextView) view).getText().length() == 0) {
            ((TextView) view).setText("Sample text");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            fillTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void assertOnScreen(String layout, View view, int left) {
        // Views that are invisible or gone are skipped with their whole subtree, because they take
        // no visible room.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // && binds tighter than ||, so every TextView is checked, and an ImageView only when it
        // has a drawable. Example: a text 200 px wide at left 600 ends at 800, past 720, and
        // fails.
        if (view instanceof TextView || view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            assertTrue(layout + ": " + view + " is " + view.getWidth() + " px wide at " + left,
                    view.getWidth() > 0 && left + view.getWidth() <= SCREEN_WIDTH);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            // left adds each ancestor's getLeft, giving the x position from the root. A child at
            // 16 inside a parent at 24 is checked from 40.
            assertOnScreen(layout, child, left + child.getLeft());
        }
    }
}
