/*
 * Drives the phone's file-transfer web server end to end under Robolectric, talking to it over
 * real HTTP on the loopback address. Before every test the storage root is marked mounted and
 * seeded with notes.txt. The transfer tool's on-switch must then start FileTransferSerivice, whose
 * controller is created from that very intent and destroyed after the test. The helpers open
 * connections on the port Constants selects, read bodies, check that each local link a page names
 * answers 200, and post multipart uploads or form actions. The tests then assert on responses, on
 * files under root, and on intents and dialogs the app produces.
 */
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
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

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
import org.robolectric.shadows.ShadowDialog;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The phone's web server, started from the transfer tool, answering a real HTTP client. */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every path the tests send or check is built from this folder, so the server must treat it as
     * the storage it serves.
     */
    private final File root = Environment.getExternalStorageDirectory();
    private ServiceController<FileTransferSerivice> service;
    private Activity screen;

    @Before
    public void startFromTheTransferTool() throws IOException {
        // Set before the screen is built, so the app sees mounted storage whenever it checks
        // during setup.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder must exist before the seed file can be written into it.
        root.mkdirs();
        // The seed file that the listing, download and rename tests expect to find in root.
        try (OutputStream out = new FileOutputStream(new File(root, "notes.txt"))) {
            out.write("shopping list".getBytes("UTF-8"));
        }
        // The "tag" extra selects which tool the shared screen hosts; setup() runs it through
        // create, start and resume so its views can be clicked.
        screen = Robolectric.buildActivity(WiFiToolsActivity.class,
                new Intent(app, WiFiToolsActivity.class).putExtra("tag", "transfer")).setup().get();
        // The click must start the service, and the next line checks that through the
        // started-service record.
        screen.findViewById(R.id.onImage).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FileTransferSerivice.class.getName(), started.getComponent().getClassName());
        // Only onCreate is driven, not onStartCommand, yet the tests reach the server right after,
        // so it must be listening once create returns.
        service = Robolectric.buildService(FileTransferSerivice.class, started).create();
    }

    @After
    public void stop() {
        // Destroying the service closes its listening port (see stoppingClosesThePort), so the
        // next test's server can bind again.
        service.destroy();
    }

    private static int port() {
        // Read at each call rather than cached, so it reflects the fallback flag as it stands when
        // a request is made.
        return Constants.usingFallbackPort ? Constants.fallbackServerPort : Constants.serverPort;
    }

    private static HttpURLConnection open(String path) throws IOException {
        // The path is appended raw, so it must begin with "/"; an absolute file path such as root
        // + "/notes.txt" therefore doubles as the URL that downloads that file.
        return (HttpURLConnection) new URL("http://127.0.0.1:" + port() + path).openConnection();
    }

    private static String read(HttpURLConnection connection) throws IOException {
        // getResponseCode sends the request; for codes of 400 and above HttpURLConnection throws
        // from getInputStream, so the body comes from the error stream.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        return new String(TransferServer.readAll(in), "UTF-8");
    }

    /** The page, once each picture, script and link it names on the phone's server has answered. */
    private static String page(String path) throws IOException {
        String page = read(open(path));
        Matcher link = Pattern.compile("(?:src|href)=[\"']((?:http://[^/\"']+:" + port() + ")?/?)([^\"'#:]*)[\"']").matcher(page);
        while (link.find()) {
            // && binds tighter than ||, so a link is checked if it carried "/" or a same-port
            // prefix, or if its bare name is non-empty and not "http…". An empty href="" is
            // skipped.
            if (!link.group(1).isEmpty() || !link.group(2).isEmpty() && !link.group(2).startsWith("http")) {
                // Relative names are requested from the server root, not from the page's folder.
                assertTrue(path + " links " + link.group(2), open("/" + link.group(2)).getResponseCode() == 200);
            }
        }
        return page;
    }

    /** Sends a file as a browser's form does; the answer. */
    private HttpURLConnection postFile(String path, String fileName, String content) throws IOException {
        HttpURLConnection upload = open(path);
        upload.setDoOutput(true);
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        // The Referer is the storage root's listing URL, as a browser on that page would send; the
        // upload test expects the file to land in root.
        upload.setRequestProperty("Referer", "http://127.0.0.1:" + port() + root.getAbsolutePath());
        try (OutputStream out = upload.getOutputStream()) {
            out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n" + content + "\r\n--XyZ--\r\n").getBytes("UTF-8"));
        }
        // The body is already written; the request completes when the caller reads the response
        // code or body.
        return upload;
    }

    @Test
    public void browserListsDownloadsAndUploadsThePhonesFiles() throws Exception {
        // The on-screen link must carry the same port the tests connect to.
        assertTrue(((TextView) screen.findViewById(R.id.linkText)).getText().toString().contains(":" + port()));
        assertTrue(page("/").contains("notes.txt"));
        // A download is a GET on the file's absolute path; the body must be the seeded bytes.
        assertEquals("shopping list", read(open(new File(root, "notes.txt").getAbsolutePath())));

        HttpURLConnection upload = postFile("/uploadfiles", "photo.txt", "from the laptop");
        assertEquals(200, upload.getResponseCode());
        // Reading the upload back through the server proves it was stored at root/photo.txt with
        // its exact content.
        assertEquals("from the laptop", read(open(new File(root, "photo.txt").getAbsolutePath())));
    }

    /** The phone's media library as MediaStore answers it, holding one song and one video. */
    public static class MusicLibrary extends ContentProvider {
        /**
         * Static, so the test can set both paths before the provider instance is created; they
         * stay set for later tests in the same run.
         */
        static String songPath;
        static String videoPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            java.util.Map<String, Object> media = new java.util.HashMap<String, Object>();
            media.put("_id", 1);
            media.put("artist", "The Band");
            media.put("title", "Morning Song");
            media.put("_data", uri.toString().contains("video") ? videoPath : songPath);
            media.put("album_id", 5);
            media.put("album", "First Album");
            // The cursor's columns are exactly the requested projection, so the app reads values
            // by the names it asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = media.get(projection[i]);
            }
            cursor.addRow(row);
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

    private File file(String name, String content) throws IOException {
        // Created or overwritten directly under root, so the server lists and serves it.
        File file = new File(root, name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    @Test
    public void playerPageListsTheMusicWithItsCoversStreamsASongAndLeadsToTheVideos() throws Exception {
        // The apostrophe, space and plus in the name exercise escaping in the page script and in
        // the streamed URL.
        MusicLibrary.songPath = file("Rock'n Roll + Blues.mp3", "ID3 song").getAbsolutePath();
        MusicLibrary.videoPath = file("trip.mp4", "ftyp video").getAbsolutePath();
        // From here, queries on MediaStore URIs reach MusicLibrary, so the player and video pages
        // list its one row.
        Robolectric.setupContentProvider(MusicLibrary.class, MediaStore.AUTHORITY);
        // Album art for album_id 5, the value MusicLibrary gives in the "album_id" column;
        // /music?albumid=5 must return these bytes.
        shadowOf(app.getContentResolver()).registerInputStream(Uri.parse("content://media/external/audio/albumart/5"),
                new java.io.ByteArrayInputStream("JFIF cover".getBytes("UTF-8")));
        String player = page("/player");
        // the song's path stands in the playlist script as its other fields do, quote escaped
        assertTrue(player.contains("Morning Song") && player.contains("Rock\\'n Roll"));
        assertEquals("JFIF cover", read(open("/music?albumid=5")));
        // Only spaces are percent-encoded; "+" and the apostrophe are legal in a URL path and are
        // sent as is.
        HttpURLConnection stream = open(MusicLibrary.songPath.replace(" ", "%20"));
        // The .mp3 extension must yield an audio/mpeg content type for the player to stream it.
        assertEquals("audio/mpeg", stream.getContentType());
        assertEquals("ID3 song", read(stream));

        assertTrue(page("/video").contains("Morning Song"));
        // albumid=1 matches MusicLibrary's "_id" of 1.
        assertEquals(200, open("/videoalbum?albumid=1").getResponseCode());
        // videoid=1 must resolve, through the provider's video URI, to trip.mp4's "_data" path and
        // stream its bytes.
        assertEquals("ftyp video", read(open("/downloadvideo?videoid=1")));
    }

    /**
     * Posts the fields path and value as a URL-encoded form and returns the status; the tests
     * judge the outcome by the files on disk, not by this code.
     */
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
        // For createfolder, path is the parent folder and value is the new folder's name.
        act("createfolder", root, "Trips");
        assertTrue(new File(root, "Trips").isDirectory());
        act("rename", new File(root, "notes.txt"), "list.txt");
        assertTrue(new File(root, "list.txt").exists() && !new File(root, "notes.txt").exists());
        act("delete", new File(root, "list.txt"), "");
        assertTrue(!new File(root, "list.txt").exists());

        // A temp file lies outside root, so a delete request for it must leave it in place.
        File outside = File.createTempFile("outside", ".txt");
        act("delete", outside, "");
        assertTrue(outside.exists());
        // Removes the temp file the refused delete left behind.
        outside.delete();
    }

    @Test
    public void pathOutsideTheStorageIsRefused() throws Exception {
        assertEquals(404, open("/etc/hostname").getResponseCode());
        // The path starts inside root but climbs out with "..", so it must be refused like any
        // outside path.
        assertEquals(404, open(root.getAbsolutePath() + "/../../etc/hostname").getResponseCode());
        // nor a folder beside the storage whose name begins with the storage's
        File beside = new File(root.getParentFile(), root.getName() + "-beside");
        beside.mkdirs();
        File secret = new File(beside, "secret.txt");
        secret.createNewFile();
        assertEquals(404, open(secret.getAbsolutePath()).getResponseCode());
        // The delete action must refuse the same file the GET refused.
        act("delete", secret, "");
        assertTrue(secret.exists());
    }

    @Test
    public void clipboardPageShowsWhatThePhoneCopied() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "meet at noon"));
        // The repeated copy must still appear only once on the page.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "meet at noon"));
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "bring the map"));
        // the copies are kept in order, so once the last is there the repeated one was handled
        Await.until(() -> read(open("/clipboard")).contains("bring the map"));
        // each text once, with the copy buttons' script and its library
        String page = page("/clipboard");
        // Equal first and last positions mean the text appears at most once.
        assertEquals(page.indexOf("meet at noon"), page.lastIndexOf("meet at noon"));
        // The page wires clipboard.js to elements of class "btn", and the server must also serve
        // that library.
        assertTrue(page.contains("new Clipboard('.btn')") && read(open("/clipboard.min.js")).contains("Clipboard"));
    }

    @Test
    public void rootToolServesItsPageAfterTheSuCheck() throws Exception {
        // A launcher app that the apps page must list.
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, launcher);
        // A second launcher app, marked a system app in the loop below; the apps page must list it
        // too.
        ComponentName clock = new ComponentName("com.example.clock", "com.example.clock.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(clock);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(clock, launcher);
        for (android.content.pm.ActivityInfo activity : shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.example.clock").activities) {
            activity.applicationInfo.flags |= android.content.pm.ApplicationInfo.FLAG_SYSTEM;
        }
        // A connected Wi-Fi network is set as active before the root screen is built.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        // The same screen opened on the "root" tool instead of the transfer tool.
        Activity rootScreen = Robolectric.buildActivity(WiFiToolsActivity.class,
                new Intent(app, WiFiToolsActivity.class).putExtra("tag", "root")).setup().get();
        rootScreen.findViewById(R.id.onImage).performClick();
        TextView link = (TextView) rootScreen.findViewById(R.id.linkText);
        // The link text is filled in later, so the test polls until it ends in ":port/root".
        Await.until(() -> link.getText().toString().endsWith(":" + port() + "/root"));
        // The root tool is served by the same FileTransferSerivice.
        assertEquals(FileTransferSerivice.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        String rootPage = page("/root");
        assertTrue(rootPage.contains(app.getString(R.string.manage_your_apps)) && rootPage.contains("function uploadFile()")
                && rootPage.contains(app.getString(R.string.this_is_not_an_apk)));
        String apps = page("/apps");
        assertTrue(apps.contains("packagename=com.example.notes") && apps.contains("packagename=com.example.clock"));
        // this host has no screencap: the answer is the failure page, not a missing one
        assertEquals(200, open("/command?id=screenshot").getResponseCode());

        // The filename alone decides here: a .txt upload gets the "not an APK" text back.
        assertTrue(read(postFile("/installapk", "notes.txt", "plain text")).contains(app.getString(R.string.this_is_not_an_apk)));
        // The body is read only so the upload completes before the install intent is checked.
        read(postFile("/installapk", "notes.apk", "PK apk"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data path must be served by the server and hold the uploaded bytes,
        // so the APK was saved under a served path.
        assertEquals("PK apk", read(open(install.getData().getPath())));
        HttpURLConnection uninstall = open("/uninstall");
        uninstall.setDoOutput(true);
        uninstall.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = uninstall.getOutputStream()) {
            // For uninstall, the field "path" carries the package name, not a file path.
            out.write("path=com.example.notes".getBytes("UTF-8"));
        }
        // Read so the request is sent and answered before the delete intent is checked.
        read(uninstall);
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // The uninstall leads to the system's delete screen for the package.
        assertEquals("package:com.example.notes", delete.getDataString());
    }

    @Test
    public void qrMenuShowsTheAddressAsACodeDrawnByTheQrLibrary() throws Exception {
        // The QR menu item opens a MaterialDialog whose custom view is a WebView; its HTML is read
        // back from the last loadDataWithBaseURL call.
        shadowOf(screen).clickMenuItem(R.id.menu_qr);
        WebView code = (WebView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        String html = shadowOf(code).getLastLoadDataWithBaseURL().data;
        // The page must build the code from a script string, so the address appears in quotes
        // ending ":port'".
        assertTrue(html.contains("new QRCode(") && html.contains(":" + port() + "'"));
        Matcher library = Pattern.compile("src=\"file:///android_asset/([^\"]+)\"").matcher(html);
        assertTrue(library.find());
        // The asset the page loads must exist and define QRCode.
        try (InputStream in = app.getAssets().open(library.group(1))) {
            assertTrue(new String(TransferServer.readAll(in), "UTF-8").contains("QRCode"));
        }
    }

    @Test
    public void stoppingClosesThePort() throws Exception {
        // Taken before destroy so the check uses the port that was in use.
        int port = port();
        service.destroy();
        // A refused connection (ConnectException) proves nothing is listening; any successful
        // connect fails the test.
        try (Socket socket = new Socket("127.0.0.1", port)) {
            fail("still listening");
        } catch (ConnectException expected) {
        }
        // A fresh service is created so the @After destroy has one to stop.
        service = Robolectric.buildService(FileTransferSerivice.class).create();
    }
}
