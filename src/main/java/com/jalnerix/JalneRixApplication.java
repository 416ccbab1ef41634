package com.jalnerix;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.jalnerix.config.SkinManager;
import com.jalnerix.control.LruBitmapCache;

/**
 * The process singleton: it holds the start time and the one Volley request queue and image
 * loader that every screen shares. At the start it makes what the app needs before its first use:
 * its folder on the storage, the notification channel and the chosen skin.
 */
public class JalneRixApplication extends Application {
    public static final String TAG = "JalneRix";
    public static JalneRixApplication app;
    /** Set by the first activity that starts; 0 until then. */
    public static long startTime;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // the installation id, the skins and the downloads are written into it, none of them makes it
        new File(Environment.getExternalStorageDirectory(), "jalnerix").mkdirs();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("jalnerix", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        SkinManager.getInstance(this).reloadSavedSkin();
    }

    public static JalneRixApplication getInstance() {
        return app;
    }

    public RequestQueue getRequestQueue() {
        return getRequestQueue(this);
    }

    public RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            File cache = new File(context.getApplicationContext().getCacheDir(), "volley");
            requestQueue = new RequestQueue(new DiskBasedCache(cache), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getRequestQueue(), new LruBitmapCache());
        }
        return imageLoader;
    }

    /** Queues the request under the tag, or under the app's tag when none is given. */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        addToRequestQueue(request, null);
    }
}
