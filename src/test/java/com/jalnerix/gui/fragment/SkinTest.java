/*
 * Packages a real skin APK with the aapt tool and fetches it through the browser's download
 * listener. It then checks that the skin tool lists it, applies it, keeps it across a restart and
 * removes it. Control runs from the skin tool's download menu to BrowserActivity, and from a link
 * in the page to the WebView's download listener. It then returns to a new skin tool, whose grid
 * shows a default entry and the downloaded skin. The test reads SkinManager.currentColors and
 * clears it to act like a restart. The "skin_path" default preference carries the choice across
 * that restart.
 */
package com.jalnerix.gui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.jalnerix.ApiEndpoints;
import com.jalnerix.Await;
import com.jalnerix.Constants;
import com.jalnerix.JalneRixManagerActivity;
import com.jalnerix.R;
import com.jalnerix.config.SkinManager;
import com.jalnerix.gui.BrowserActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.net.server.TransferServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Skins: one is downloaded from the stand-in's skins page in the browser, applied to the main
 * screen, kept over a new start of the app, and undone.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A skin package as skin makers build one: its marker meta-data and the colours it sets. */
    private static void buildSkin(File apk) throws Exception {
        // The manifest and one colour resource go into a temporary directory. The test then fails
        // unless aapt exits with 0. The framework.res system property can replace the default
        // framework-res.apk path that aapt links against. The colour #FF006994 set here is the
        // value every later colour assertion expects.
        File source = Files.createTempDirectory("skin").toFile();
        new File(source, "res/values").mkdirs();
        write(new File(source, "AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.example.skin.ocean\"><application><meta-data android:name=\"com.jalnerix.skin\""
                + " android:value=\"true\"/><activity android:name=\"Ocean\"/></application></manifest>");
        write(new File(source, "res/values/colors.xml"),
                "<resources><color name=\"actionbar_bg\">#FF006994</color></resources>");
        // aapt's -F writes only the file, so its parent folders must exist first.
        apk.getParentFile().mkdirs();
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", source + "/AndroidManifest.xml", "-S", source + "/res",
                "-I", System.getProperty("framework.res", "/usr/share/android-framework-res/framework-res.apk"),
                "-F", apk.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
    }

    private static void write(File file, String text) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    private FragmentActivity openSkinTool() {
        // Each call builds a new activity, so its grid reflects the skins present at that moment.
        return Robolectric.buildActivity(WiFiToolsActivity.class,
                new Intent(app, WiFiToolsActivity.class).putExtra("tag", "skin")).setup().get();
    }

    /** The colour the main screen's action bar draws, read off its pixels. */
    private static int mainScreenActionBarColour() {
        // A new main activity is built on each call, so the colour shows whatever SkinManager
        // holds when it is called. The centre pixel is read so that edges and shadows don't affect
        // it.
        View bar = Robolectric.buildActivity(JalneRixManagerActivity.class).setup().get()
                .findViewById(android.support.v7.appcompat.R.id.action_bar_container);
        // ARGB_8888 makes getPixel return the full 0xAARRGGBB value, which is compared with
        // 0xFF006994. Real pixels need the NATIVE graphics mode set on the test.
        Bitmap pixels = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(pixels));
        return pixels.getPixel(bar.getWidth() / 2, bar.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void skinFromTheSkinsPageIsListedAppliedAndUndone() throws Exception {
        // The download is saved to external storage, so the storage must report itself as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The APK goes under skins/ in the standin.files folder (default target/standin-files).
        // The link search below requires the skins page to point at this file.
        buildSkin(new File(System.getProperty("standin.files", "target/standin-files"), "skins/ocean.apk"));

        shadowOf(openSkinTool()).clickMenuItem(R.id.menu_download_skin);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ApiEndpoints.SKIN_DOWNLOAD_URL, page.getStringExtra(Constants.EXTRA_URL));
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        String html;
        // The HTML is read straight from the URL, not from the WebView, so the link can be found
        // with a regex.
        try (InputStream in = new URL(ApiEndpoints.SKIN_DOWNLOAD_URL).openStream()) {
            html = new String(TransferServer.readAll(in), "UTF-8");
        }
        // Group 1 is the href value that ends in ocean.apk. The whole page is the assertion
        // message, so a failure shows what was served.
        Matcher link = Pattern.compile("href='([^']*ocean\\.apk)'").matcher(html);
        assertTrue(html, link.find());
        // A link the WebView cannot show goes to its download listener.
        shadowOf((WebView) browser.findViewById(R.id.payWebView)).getDownloadListener()
                .onDownloadStart(link.group(1), "", "", "application/vnd.android.package-archive", 0);
        // The download finishes in the background. Waiting for the completion toast orders it
        // before the grid is read.
        Await.until(() -> app.getString(R.string.skin_download_complete).equals(ShadowToast.getTextOfLatestToast()));

        final GridView skins = (GridView) openSkinTool().findViewById(R.id.toolsGridView);
        // Two entries: index 0 is the default, whose click later clears the skin, and index 1 is
        // the ocean skin.
        Await.until(() -> skins.getAdapter().getCount() == 2);
        skins.performItemClick(skins.getAdapter().getView(1, null, skins), 1, 1);
        assertEquals(0xFF006994, SkinManager.currentColors.actionBarBg);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("skin_path", "").endsWith("/jalnerix/skin/ocean.apk"));
        // Applying a skin starts the main screen again. The pixel checks that follow build their
        // own copy of it.
        assertEquals(JalneRixManagerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0xFF006994, mainScreenActionBarColour());
        // the app starts again: the skin it saved is the one it shows
        SkinManager.currentColors = null;
        app.onCreate();
        assertEquals(0xFF006994, mainScreenActionBarColour());

        skins.performItemClick(skins.getAdapter().getView(0, null, skins), 0, 0);
        assertNull(SkinManager.currentColors);
        // Undoing stores an empty path rather than removing the key. A missing key would make the
        // null default come back instead.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("skin_path", null));
    }
}
