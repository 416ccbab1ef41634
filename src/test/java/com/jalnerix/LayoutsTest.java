package com.jalnerix;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout of the app inflates, with the views of the kinds its classes look up. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            assertNotNull(name, inflater.inflate(id, new FrameLayout(activity), false));
        }
        View row = inflater.inflate(R.layout.wifirowlayout, null);
        assertNotNull(row.findViewById(R.id.wifi_row_ssid));
        assertNotNull((com.jalnerix.ui.tabs.MaterialTabs) inflater.inflate(R.layout.hotspotmanagerlayout, null)
                .findViewById(R.id.materialTabs));
    }
}
