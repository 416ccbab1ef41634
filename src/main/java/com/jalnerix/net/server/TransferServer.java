package com.jalnerix.net.server;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.jalnerix.common.MimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The phone's web server for Wi-Fi transfer, music, clipboard and root: a browser on the same
 * network lists the phone's storage, downloads a file, uploads files into the folder it shows,
 * plays the phone's music, sees the clipboard history and, on a rooted phone, its apps. Pages are
 * built by PageBuilder from the templates in assets/html.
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
        } else if ("/clipboard".equals(path)) {
            return html(PageBuilder.buildClipboardPage(context, template("page.html")));
        } else if ("/root".equals(path)) {
            return html(PageBuilder.buildMiscPage(context, template("page.html")));
        } else if ("/apps".equals(path)) {
            return html(PageBuilder.buildAppsPage(context, template("page.html")));
        } else if ("/uploadfiles".equals(path) && "POST".equals(request.method)) {
            return upload(request);
        } else if ("POST".equals(request.method) && request.params.containsKey("path")) {
            return manage(path, new File(request.params.get("path")), request.params.get("value"));
        }
        File file = new File(path);
        if (!file.getCanonicalPath().startsWith(root.getCanonicalPath()) || !file.exists()) {
            return new Response("404 Not Found", "text/html; charset=utf-8",
                    PageBuilder.buildFailurePage(context, template("page.html"), "404"));
        }
        if (file.isDirectory()) {
            return html(PageBuilder.buildFilePage(context, template("page.html"), root, file));
        }
        return new Response("200 OK", MimeUtils.getInstance().getMimeType(MimeUtils.getExtension(file.getName())),
                new FileInputStream(file), file.length());
    }

    /**
     * The file page's buttons: delete a file or an empty folder, rename one, or make a folder in
     * the one shown; each only inside the served storage.
     */
    private Response manage(String action, File file, String value) throws IOException {
        String rootPath = root.getCanonicalPath();
        File target = value == null || value.isEmpty() ? null
                : "/createfolder".equals(action) ? new File(file, value) : new File(file.getParentFile(), value);
        boolean done = file.getCanonicalPath().startsWith(rootPath) && file.exists()
                && (target == null || target.getCanonicalPath().startsWith(rootPath));
        if ("/delete".equals(action)) {
            done = done && file.delete();
        } else if ("/rename".equals(action)) {
            done = done && target != null && file.renameTo(target);
        } else if ("/createfolder".equals(action)) {
            done = done && target != null && target.mkdir();
        } else {
            done = false;
        }
        return done ? html(PageBuilder.buildSuccessPage(context, template("page.html"), ""))
                : html(PageBuilder.buildFailurePage(context, template("page.html"), action.substring(1)));
    }

    /** Saves each file of a multipart upload into the folder the uploading page showed. */
    private Response upload(Request request) throws IOException {
        File folder = root;
        String referer = request.headers.get("referer");
        if (referer != null) {
            File shown = new File(Uri.parse(referer).getPath());
            if (shown.isDirectory() && shown.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                folder = shown;
            }
        }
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
                    try (OutputStream out = new FileOutputStream(new File(folder, fileName))) {
                        out.write(body, headersEnd + 4, next - 2 - (headersEnd + 4));
                    }
                }
            }
            start = next;
        }
        return html(PageBuilder.buildSuccessPage(context, template("page.html"), ""));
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
