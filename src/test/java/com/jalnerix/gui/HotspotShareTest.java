package com.jalnerix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.jalnerix.ApiEndpoints;
import com.jalnerix.Await;
import com.jalnerix.R;
import com.jalnerix.gui.fragment.HotspotManagerFragment;
import com.jalnerix.StandInClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Sharing a hotspot from the hotspot screen submits it to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HotspotShareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        StandInClient.signIn(app, StandInClient.user("sharer"));
    }

    /**
     * The picture AMap hands back for getMapScreenShot. Under Robolectric its 2D map never draws
     * (its key check at restapi.amap.com cannot be reached and no frame is rendered), so the
     * callback the button asks for never comes; the test gives the fragment the map's answer.
     */
    private static Bitmap mapPicture() {
        return Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void publicHotspotNeedsANameAndReachesTheServersFeedWithItsKey() throws Exception {
        ScanResult scan = new ScanResult();
        scan.SSID = "Town Square";
        scan.BSSID = "02:00:00:00:77:01";
        scan.capabilities = "[WPA2-PSK-CCMP][ESS]";
        HotspotActivity screen = Robolectric.buildActivity(HotspotActivity.class, new Intent(app, HotspotActivity.class)
                .putExtra("scanresult", scan).putExtra("password", "square-key-1")).setup().get();
        HotspotManagerFragment form = (HotspotManagerFragment) screen.getSupportFragmentManager().findFragmentById(R.id.wifimainlayout);
        screen.findViewById(R.id.btnPublic).performClick();
        form.onMapScreenShot(mapPicture());
        final String empty = app.getString(R.string.is_empty, "\"" + app.getString(R.string.hotspot_store_name) + "\"");
        Await.until(() -> empty.equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) screen.findViewById(R.id.namePublicEditText)).setText("Town Square Free Wi-Fi");
        screen.findViewById(R.id.btnPublic).performClick();
        form.onMapScreenShot(mapPicture());
        final String submitted = app.getString(R.string.successfully_submitted);
        Await.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(submitted));
        JSONObject feed = StandInClient.post(ApiEndpoints.FEED_URL, new JSONObject().put("page", 1));
        assertTrue(feed.toString().contains("Town Square Free Wi-Fi") && feed.toString().contains("square-key-1"));
    }

    @Test
    public void storeIntroSendsASignedInUserToTheHotspotScreenAndOthersToSignIn() {
        StoreIntroActivity intro = Robolectric.buildActivity(StoreIntroActivity.class).setup().get();
        intro.onSkipPressed();
        assertEquals(HotspotActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("usertoken").commit();
        Robolectric.buildActivity(StoreIntroActivity.class).setup().get().onSkipPressed();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginRegActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("loginreg", next.getStringExtra("tag"));
    }
}
