package com.jalnerix.net.server;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import com.jalnerix.R;
import com.jalnerix.common.MimeUtils;

import eu.chainfire.libsuperuser.Shell;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The phone's web server for Wi-Fi transfer, music, clipboard and root: a browser on the same
 * network lists the phone's storage, downloads a file, uploads files into the folder it shows,
 * plays the phone's music and videos, sees the clipboard history and, on a rooted phone, installs
 * and removes apps, takes a screenshot and fixes the Wi-Fi captive check. Pages are built by
 * PageBuilder from the templates in assets/html, which also holds their script and pictures.
 */
public class TransferServer extends HttpServer {
    private final Context context;
    private final File root;

    public TransferServer(Context context, int port) {
        super(null, port);
        this.context = context.getApplicationContext();
        this.root = Environment.getExternalStorageDirectory();
    }

    private String template(String name) throws IOException {
        try (InputStream in = context.getAssets().open("html/" + name)) {
            return new String(readAll(in), "UTF-8");
        }
    }

    /** Everything the stream holds, read to its end. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Response html(String page) {
        return new Response("200 OK", "text/html; charset=utf-8", page);
    }

    @Override
    protected Response serve(Request request) throws IOException {
        String path = request.path;
        if ("/".equals(path)) {
            return html(PageBuilder.buildFilePage(context, template("page.html"), root, root));
        } else if ("/player".equals(path)) {
            return html(PageBuilder.buildMusicPage(context, template("music.html")));
        } else if ("/music".equals(path)) {
            return image(PageBuilder.openAlbumArt(context, Long.parseLong(request.params.get("albumid"))), "image/jpeg");
        } else if ("/video".equals(path)) {
            return html(PageBuilder.buildVideoPage(context, template("page.html")));
        } else if ("/videoalbum".equals(path)) {
            return image(PageBuilder.getVideoThumbnail(context, request.params.get("albumid")), "image/png");
        } else if ("/downloadvideo".equals(path)) {
            String video = PageBuilder.getVideoPath(context, request.params.get("videoid"));
            path = video == null ? "" : video;
        } else if ("/clipboard".equals(path)) {
            return html(PageBuilder.buildClipboardPage(context, template("clipboard.html")));
        } else if ("/root".equals(path)) {
            return html(PageBuilder.buildMiscPage(context, template("root.html")));
        } else if ("/apps".equals(path)) {
            return html(PageBuilder.buildAppsPage(context, template("apps.html")));
        } else if ("/appicon".equals(path)) {
            return appIcon(request.params.get("packagename"));
        } else if ("/command".equals(path) && "screenshot".equals(request.params.get("id"))) {
            return screenshot();
        } else if ("/captive".equals(path)) {
            // the exclamation mark on the Wi-Fi signal comes from the captive portal check, which
            // cannot reach its server
            return done(Shell.SU.run("settings put global captive_portal_detection_enabled 0") != null, "captive");
        } else if (path.startsWith("/images/") || "/page.js".equals(path) || "/clipboard.min.js".equals(path)) {
            return asset("html/" + path.substring(1));
        } else if ("/uploadfiles".equals(path) && "POST".equals(request.method)) {
            return upload(request);
        } else if ("/installapk".equals(path) && "POST".equals(request.method)) {
            return install(request);
        } else if ("/uninstall".equals(path) && "POST".equals(request.method)) {
            context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + request.params.get("path")))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return done(true, "");
        } else if ("POST".equals(request.method) && request.params.containsKey("path")) {
            return manage(path, new File(request.params.get("path")), request.params.get("value"));
        }
        File file = new File(path);
        if (!inside(file) || !file.exists()) {
            return new Response("404 Not Found", "text/html; charset=utf-8",
                    PageBuilder.buildFailurePage(context, template("page.html"), "404"));
        }
        if (file.isDirectory()) {
            return html(PageBuilder.buildFilePage(context, template("page.html"), root, file));
        }
        return new Response("200 OK", MimeUtils.getInstance().getMimeType(MimeUtils.getExtension(file.getName())),
                new FileInputStream(file), file.length());
    }

    /** The served storage itself or a file inside it; a folder beside it with a longer name is not. */
    private boolean inside(File file) throws IOException {
        String path = file.getCanonicalPath();
        String rootPath = root.getCanonicalPath();
        return path.equals(rootPath) || path.startsWith(rootPath + File.separator);
    }

    private Response done(boolean done, String what) throws IOException {
        return done ? html(PageBuilder.buildSuccessPage(context, template("page.html"), what))
                : html(PageBuilder.buildFailurePage(context, template("page.html"), what));
    }

    /** The picture the stream holds; a plain file picture when there is none. */
    private Response image(InputStream picture, String type) throws IOException {
        if (picture == null) {
            return asset("html/images/ic_file.png");
        }
        try (InputStream in = picture) {
            return data(readAll(in), type);
        }
    }

    private static Response data(byte[] data, String type) {
        return new Response("200 OK", type, new ByteArrayInputStream(data), data.length);
    }

    private Response asset(String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            return data(readAll(in), MimeUtils.getInstance().getMimeType(MimeUtils.getExtension(name)));
        } catch (FileNotFoundException e) {
            return new Response("404 Not Found", "text/html; charset=utf-8",
                    PageBuilder.buildFailurePage(context, template("page.html"), "404"));
        }
    }

    /** The app's launcher icon as a PNG, for the apps page. */
    private Response appIcon(String packageName) throws IOException {
        try {
            Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()),
                    Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            icon.draw(new Canvas(bitmap));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            return data(png.toByteArray(), "image/png");
        } catch (PackageManager.NameNotFoundException e) {
            return image(null, null);
        }
    }

    /** Takes a picture of the phone's screen through su, which screencap needs. */
    private Response screenshot() throws IOException {
        File picture = new File(root, "jalnerix/screenshot.png");
        picture.delete();
        if (Shell.SU.run("screencap -p " + picture.getAbsolutePath()) == null || !picture.exists()) {
            return done(false, context.getString(R.string.screenshot));
        }
        return image(new FileInputStream(picture), "image/png");
    }

    /** Saves the APK the root page sends and hands it to the phone's package installer. */
    private Response install(Request request) throws IOException {
        File apk = save(request, new File(root, "jalnerix"));
        if (apk == null || !apk.getName().toLowerCase().endsWith(".apk")) {
            return done(false, context.getString(R.string.this_is_not_an_apk));
        }
        String packageName = PageBuilder.getApkPackageName(context, apk.getAbsolutePath());
        context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk),
                "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return done(true, packageName != null ? packageName : apk.getName());
    }

    /**
     * The file page's buttons: delete a file or an empty folder, rename one, or make a folder in
     * the one shown; each only inside the served storage.
     */
    private Response manage(String action, File file, String value) throws IOException {
        File target = value == null || value.isEmpty() ? null
                : "/createfolder".equals(action) ? new File(file, value) : new File(file.getParentFile(), value);
        boolean done = inside(file) && file.exists() && (target == null || inside(target));
        if ("/delete".equals(action)) {
            done = done && file.delete();
        } else if ("/rename".equals(action)) {
            done = done && target != null && file.renameTo(target);
        } else if ("/createfolder".equals(action)) {
            done = done && target != null && target.mkdir();
        } else {
            done = false;
        }
        return done(done, done ? "" : action.substring(1));
    }

    /** Saves each file of a multipart upload into the folder the uploading page showed. */
    private Response upload(Request request) throws IOException {
        File folder = root;
        String referer = request.headers.get("referer");
        if (referer != null) {
            File shown = new File(Uri.parse(referer).getPath());
            if (shown.isDirectory() && inside(shown)) {
                folder = shown;
            }
        }
        save(request, folder);
        return done(true, "");
    }

    /** Saves each file of a multipart request into the folder; the last one saved, null for none. */
    private static File save(Request request, File folder) throws IOException {
        File saved = null;
        String type = request.headers.get("content-type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        byte[] body = request.body;
        byte[] separator = boundary.getBytes("UTF-8");
        int start = indexOf(body, separator, 0);
        while (start >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes("UTF-8"), start);
            int next = indexOf(body, separator, start + separator.length);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, "UTF-8");
            int name = headers.indexOf("filename=\"");
            if (name >= 0) {
                String fileName = new File(headers.substring(name + 10, headers.indexOf('"', name + 10))).getName();
                if (!fileName.isEmpty()) {
                    saved = new File(folder, fileName);
                    try (OutputStream out = new FileOutputStream(saved)) {
                        out.write(body, headersEnd + 4, next - 2 - (headersEnd + 4));
                    }
                }
            }
            start = next;
        }
        return saved;
    }

    /** Where the pattern first stands in the data at or after from; -1 when it does not. */
    public static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
