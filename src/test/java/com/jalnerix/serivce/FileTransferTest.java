package com.jalnerix.serivce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.widget.TextView;

import com.jalnerix.Await;
import com.jalnerix.Constants;
import com.jalnerix.R;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.net.server.TransferServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

/** The phone's web server, started from the transfer tool, answering a real HTTP client. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File root = Environment.getExternalStorageDirectory();
    private ServiceController<FileTransferSerivice> service;
    private Activity screen;

    @Before
    public void startFromTheTransferTool() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(root, "notes.txt"))) {
            out.write("shopping list".getBytes("UTF-8"));
        }
        screen = Robolectric.buildActivity(WiFiToolsActivity.class,
                new Intent(app, WiFiToolsActivity.class).putExtra("tag", "transfer")).setup().get();
        screen.findViewById(R.id.onImage).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FileTransferSerivice.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(FileTransferSerivice.class, started).create();
    }

    @After
    public void stop() {
        service.destroy();
    }

    private static int port() {
        return Constants.usingFallbackPort ? Constants.fallbackServerPort : Constants.serverPort;
    }

    private static HttpURLConnection open(String path) throws IOException {
        return (HttpURLConnection) new URL("http://127.0.0.1:" + port() + path).openConnection();
    }

    private static String read(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        return new String(TransferServer.readAll(in), "UTF-8");
    }

    @Test
    public void browserListsDownloadsAndUploadsThePhonesFiles() throws Exception {
        assertTrue(((TextView) screen.findViewById(R.id.linkText)).getText().toString().contains(":" + port()));
        assertTrue(read(open("/")).contains("notes.txt"));
        assertEquals("shopping list", read(open(new File(root, "notes.txt").getAbsolutePath())));

        HttpURLConnection upload = open("/uploadfiles");
        upload.setDoOutput(true);
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        upload.setRequestProperty("Referer", "http://127.0.0.1:" + port() + root.getAbsolutePath());
        try (OutputStream out = upload.getOutputStream()) {
            out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"photo.txt\"\r\n"
                    + "Content-Type: text/plain\r\n\r\nfrom the laptop\r\n--XyZ--\r\n").getBytes("UTF-8"));
        }
        assertEquals(200, upload.getResponseCode());
        assertEquals("from the laptop", read(open(new File(root, "photo.txt").getAbsolutePath())));
    }

    /** The phone's music library as MediaStore answers it, holding one song. */
    public static class MusicLibrary extends ContentProvider {
        static String songPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1, "The Band", "Morning Song", songPath, "song.mp3", 5, "First Album", 1000});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void playerPageListsTheMusicAndStreamsASong() throws Exception {
        File song = new File(root, "song.mp3");
        try (OutputStream out = new FileOutputStream(song)) {
            out.write(new byte[]{'I', 'D', '3', 4});
        }
        MusicLibrary.songPath = song.getAbsolutePath();
        Robolectric.setupContentProvider(MusicLibrary.class, MediaStore.AUTHORITY);
        String page = read(open("/player"));
        assertTrue(page.contains("Morning Song") && page.contains(song.getAbsolutePath()));
        HttpURLConnection stream = open(song.getAbsolutePath());
        assertEquals("audio/mpeg", stream.getContentType());
        assertEquals("ID3", read(stream).substring(0, 3));
    }

    private static int act(String action, File file, String value) throws IOException {
        HttpURLConnection post = open("/" + action);
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(("path=" + java.net.URLEncoder.encode(file.getAbsolutePath(), "UTF-8")
                    + "&value=" + java.net.URLEncoder.encode(value, "UTF-8")).getBytes("UTF-8"));
        }
        return post.getResponseCode();
    }

    @Test
    public void filePageButtonsMakeRenameAndDeleteInsideTheStorageOnly() throws Exception {
        act("createfolder", root, "Trips");
        assertTrue(new File(root, "Trips").isDirectory());
        act("rename", new File(root, "notes.txt"), "list.txt");
        assertTrue(new File(root, "list.txt").exists() && !new File(root, "notes.txt").exists());
        act("delete", new File(root, "list.txt"), "");
        assertTrue(!new File(root, "list.txt").exists());

        File outside = File.createTempFile("outside", ".txt");
        act("delete", outside, "");
        assertTrue(outside.exists());
        outside.delete();
    }

    @Test
    public void pathOutsideTheStorageIsRefused() throws Exception {
        assertEquals(404, open("/etc/hostname").getResponseCode());
        assertEquals(404, open(root.getAbsolutePath() + "/../../etc/hostname").getResponseCode());
    }

    @Test
    public void clipboardPageShowsWhatThePhoneCopied() throws Exception {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("text", "meet at noon"));
        Await.until(() -> read(open("/clipboard")).contains("meet at noon"));
    }

    @Test
    public void rootToolServesItsPageAfterTheSuCheck() throws Exception {
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, launcher);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        Activity rootScreen = Robolectric.buildActivity(WiFiToolsActivity.class,
                new Intent(app, WiFiToolsActivity.class).putExtra("tag", "root")).setup().get();
        rootScreen.findViewById(R.id.onImage).performClick();
        TextView link = (TextView) rootScreen.findViewById(R.id.linkText);
        Await.until(() -> link.getText().toString().endsWith(":" + port() + "/root"));
        assertEquals(FileTransferSerivice.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(read(open("/root")).contains(app.getString(R.string.manage_your_apps)));
        assertTrue(read(open("/apps")).contains("packagename=com.example.notes"));
    }

    @Test
    public void stoppingClosesThePort() throws Exception {
        int port = port();
        service.destroy();
        try (Socket socket = new Socket("127.0.0.1", port)) {
            fail("still listening");
        } catch (ConnectException expected) {
        }
        service = Robolectric.buildService(FileTransferSerivice.class).create();
    }
}
