/*
 * Starts one activity from a Maven run, prints its visible texts and writes a picture of it.
 * start() takes the class from the activity property, or else from the first launcher match. It
 * copies the remaining plain system properties into string extras and launches the activity
 * through setup(). It then lays the decor view out at 720 by 1280 px and draws it into
 * target/screen.png with native graphics. printTexts walks the shown tree and prints each
 * non-empty text.
 */
package com.jalnerix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the way a user does here: {@code mvn -B test -Dtest=Start} opens the launcher
 * screen; {@code -Dactivity=<class>} opens another screen, and every other plain {@code -Dname=value}
 * becomes a string extra of its intent. Prints the texts shown and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    /**
     * These properties steer the run and must not become extras. Names with a dot, such as the
     * JVM's own properties, are left out by the check below.
     */
    private static final Set<String> NOT_EXTRAS = new HashSet<>(Arrays.asList(
            "activity", "test", "basedir", "localRepository"));

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String activity = System.getProperty("activity");
        if (activity != null) {
            // The class name is taken as given. An unknown name fails at Class.forName below.
            intent.setClassName(RuntimeEnvironment.getApplication(), activity);
        } else {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            // The first launcher match is used. An app without one throws on get(0).
            intent.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        }
        for (Map.Entry<Object, Object> property : System.getProperties().entrySet()) {
            String name = property.getKey().toString();
            // Example: -Dssid=Cafe becomes the extra ssid with the value Cafe, while
            // -Djalnerix.api=… has a dot and is skipped.
            if (!name.contains(".") && !NOT_EXTRAS.contains(name)) {
                intent.putExtra(name, property.getValue().toString());
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        View root = screen.getWindow().getDecorView();
        // 720 by 1280 px is the 360 by 640 dp screen of the Config qualifiers at xhdpi's factor of
        // 2. Exact specs fill the whole screen regardless of content.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        System.out.println("Screen: " + type.getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // With the native graphics mode set on the class, drawing fills the bitmap with rendered
        // pixels.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. FileOutputStream throws if the target
        // directory doesn't exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown needs the view and every ancestor to be visible, so a hidden branch prints
        // nothing.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped. Buttons print too, being TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
