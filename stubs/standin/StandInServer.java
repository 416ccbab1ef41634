/*
 * Stand-in for the app's own web API server, which can't be had. A small HTTP server on 127.0.0.1
 * that answers every path of com.jalnerix.ApiEndpoints with the JSON fields the app's listeners
 * read. It keeps its state in memory: users and their tokens, profiles and avatars, shared
 * hotspots with their pictures, comments, likes, messages, posts (xiuxiu) and the stats and logs it
 * counts. Skins and other downloads are the files of one folder (-Dstandin.files). It knows no app
 * signature: its version check tells every copy that it is not genuine.
 *
 *     mvn -B -q compile exec:java -Dexec.mainClass=standin.StandInServer -Dexec.args=8765
 */
package standin;

import com.jalnerix.net.server.TransferServer;
import com.jalnerix.security.StringCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public final class StandInServer {
    private static final int PAGE_SIZE = 10;
    private static final String[][] WEBSITES = {
            {"Search", "https://duckduckgo.com/"}, {"Encyclopedia", "https://en.wikipedia.org/"},
            {"Maps", "https://www.openstreetmap.org/"}, {"News", "https://news.ycombinator.com/"}};
    /** Digits 0-9 of the captcha, 3x5 pixels each, one bit per pixel row by row. */
    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};

    private final HttpServer http;
    private final String base;
    private final File files = new File(System.getProperty("standin.files", "target/standin-files"));
    private final SecureRandom random = new SecureRandom();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> hotspots = new LinkedHashMap<>();
    private final Map<Integer, byte[]> avatars = new HashMap<>();
    private final Map<Integer, byte[]> images = new HashMap<>();
    private final Map<Integer, Set<Integer>> likes = new HashMap<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> posts = new ArrayList<>();
    private final List<JSONObject> logs = new ArrayList<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
    }

    /** Starts a server on the port (0 takes a free one). */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Stand-in API server at " + server.base);
    }

    /** The base URL the app's jalnerix.api setting takes. */
    public String baseUrl() {
        return base;
    }

    /** How many times a counted path (stats/install, stats/alive, log, rate/browse, ...) was asked. */
    public synchronized int count(String path) {
        return counters.getOrDefault(path, 0);
    }

    /**
     * The handler is synchronized, so requests run one at a time over the shared maps; every path
     * is counted before it is answered, including ones that end in 404 or 400.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = TransferServer.readAll(exchange.getRequestBody());
        counters.merge(path, 1, Integer::sum);
        try {
            if (path.startsWith("files/") && !path.contains("..")) {
                File file = new File(files, path.substring(6));
                if (file.isFile()) {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                    return;
                }
            } else if (path.startsWith("avatar/") || path.startsWith("image/")) {
                // a hotspot's picture is image/<id>: the app adds its own cache mark ("?#" and a
                // number) to the address, as it does to the real server's
                byte[] image = path.startsWith("image/") ? images.get(Integer.valueOf(path.substring(6)))
                        : avatars.get(Integer.valueOf(path.substring(7).replace(".png", "")));
                if (image != null) {
                    send(exchange, 200, "image/png", image);
                    return;
                }
            } else if (path.equals("hotspot") && hotspots.containsKey(query(exchange, "id"))) {
                JSONObject hotspot = hotspots.get(query(exchange, "id"));
                sendPage(exchange, hotspot.getString("name"), escape(hotspot.getString("summary") + "\n"
                        + hotspot.getString("description") + "\n" + hotspot.getString("address")).replace("\n", "<p>"));
                return;
            } else if (path.equals("speedtest")) {
                // a download for the app's speed test to time
                send(exchange, 200, "application/octet-stream", new byte[4 << 20]);
                return;
            } else if (path.equals("websites")) {
                StringBuilder list = new StringBuilder();
                for (String[] site : WEBSITES) {
                    list.append("<p><a href='").append(site[1]).append("'>").append(site[0]).append("</a>");
                }
                sendPage(exchange, "Websites", list.toString());
                return;
            } else if (path.equals("skins")) {
                StringBuilder list = new StringBuilder();
                String[] names = new File(files, "skins").list();
                for (String name : names == null ? new String[0] : names) {
                    list.append("<p><a href='").append(base).append("files/skins/").append(name).append("'>")
                            .append(name).append("</a>");
                }
                sendPage(exchange, "Skins", list.length() == 0 ? "No skins yet." : list.toString());
                return;
            } else if (path.equals("express")) {
                sendPage(exchange, "Parcel " + escape(queryText(exchange, "q")), "No parcel is known under this number.");
                return;
            } else if (path.equals("version")) {
                // the server decides here whether a copy is genuine: the stand-in knows none
                sendJson(exchange, code(2));
                return;
            } else if (path.startsWith("upload/")) {
                Map<String, byte[]> parts = multipart(exchange, body);
                sendJson(exchange, path.equals("upload/avatar") ? uploadAvatar(parts) : uploadImage(parts));
                return;
            } else {
                JSONObject request = body.length == 0 ? new JSONObject()
                        : new JSONObject(new String(body, StandardCharsets.UTF_8));
                JSONObject response = answer(path, request, exchange);
                if (response != null) {
                    sendJson(exchange, response);
                    return;
                }
            }
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String path, JSONObject request, HttpExchange exchange) throws JSONException {
        switch (path) {
            case "user/register":
                return register(request, exchange);
            case "user/login":
                return login(request, exchange);
            case "user/profile":
                return updateProfile(request);
            case "stats/install":
            case "stats/alive":
                // Both stats paths ignore the request body and give the same turnonstore value,
                // taken from the standin.turnonstore property and true when it is unset.
                return code(1).put("turnonstore", Boolean.parseBoolean(System.getProperty("standin.turnonstore", "true")));
            case "log":
                logs.add(request);
                return code(1);
            case "hotspot/submit":
                return submitHotspot(request);
            case "wifi/submit":
                return submitWifi(request);
            case "wifi/lists":
                return wifiLists(request);
            case "nearbywifi":
                return nearby(request.getDouble("latitude"), request.getDouble("longitude"), -1, true);
            case "nearbywifis":
                return nearby(request.getDouble("latitude"), request.getDouble("longitude"), -1, false);
            case "hotspot/backup":
                JSONObject owner = user(request);
                return owner == null ? code(2) : nearby(0, 0, owner.getInt("userid"), false);
            case "feed":
                return hotspotPage(request, request.optInt("userid"), false);
            case "likes":
                return user(request) == null ? code(2) : hotspotPage(request, request.getInt("userid"), true);
            case "search":
                return hotspotPage(request, 0, false);
            case "comments":
                return comments(request.getInt("hotspotid"));
            case "comment":
                return comment(request);
            case "like":
                return like(request);
            case "messages":
                return messages(request);
            case "rate/browse":
            case "rate/link":
                // Nothing of a rating is kept; only the counter in handle records that the request
                // came.
                return code(1);
            case "xiuxiu/post":
                return postXiuXiu(request);
            case "xiuxiu":
                JSONArray found = new JSONArray();
                for (JSONObject post : posts) {
                    if (post.optString("language").equals(request.optString("language"))) {
                        found.put(post);
                    }
                }
                return code(1).put("xius", found);
            default:
                return null;
        }
    }

    private JSONObject register(JSONObject request, HttpExchange exchange) throws JSONException {
        String session = session(exchange);
        String username = request.optString("username");
        String email = request.optString("email");
        String expected = captchas.get(session);
        int code;
        // The captcha is checked only once this session has been given one, so a session's first
        // register attempt passes without it; each failed attempt then hands out a new captcha.
        if (expected != null && !expected.equals(request.optString("captcha"))) {
            code = 4;
        } else if (!timely(request.optString("regtime"))) {
            code = 3;
        } else if (username.length() < 2) {
            code = 8;
        } else if (username.length() > 32) {
            code = 9;
        } else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            code = 7;
        } else if (!plain(request.optString("password"), "hotspot.example")
                .equals(plain(request.optString("repassword"), "hotspot.example"))) {
            code = 5;
        } else if (find("username", username) != null) {
            code = 2;
        } else if (find("email", email) != null) {
            code = 6;
        } else {
            code = 1;
        }
        JSONObject response = code(code);
        if (code != 1) {
            return response.put("captchaimage", newCaptcha(session));
        }
        captchas.remove(session);
        // Users are never removed, so 10001 + size gives each one a new id: the first is 10001,
        // the third 10003.
        int id = 10001 + users.size();
        JSONObject user = new JSONObject().put("userid", id).put("username", username).put("email", email)
                .put("password", plain(request.optString("password"), "hotspot.example"))
                .put("usertoken", id + "." + token()).put("logintoken", token())
                .put("avatar", "").put("phone", "").put("address", "").put("contactname", "").put("gender", 0);
        users.put(id, user);
        return response.put("captchaimage", "").put("username", username).put("email", email)
                .put("usertoken", user.getString("usertoken")).put("logintoken", user.getString("logintoken"));
    }

    private JSONObject login(JSONObject request, HttpExchange exchange) throws JSONException {
        // Only the presence of the Basetoken header is checked, never its value.
        if (exchange.getRequestHeaders().getFirst("Basetoken") == null) {
            return code(4);
        }
        if (!timely(request.optString("logindate"))) {
            return code(3);
        }
        String name = request.optString("username");
        JSONObject user = find(name.contains("@") ? "email" : "username", name);
        if (user == null || !user.getString("password").equals(plain(request.optString("password"), "hotspot"))) {
            return code(2);
        }
        user.put("logintoken", token());
        JSONObject response = code(1);
        for (String key : new String[]{"username", "email", "usertoken", "logintoken", "avatar", "phone",
                "address", "contactname", "gender"}) {
            response.put(key, user.get(key));
        }
        return response;
    }

    private JSONObject updateProfile(JSONObject request) throws JSONException {
        JSONObject user = user(request);
        if (user == null) {
            return code(2);
        }
        user.put("gender", request.optInt("gender")).put("phone", request.optString("phone"))
                .put("contactname", request.optString("addressee")).put("address", request.optString("address"));
        return code(1).put("gender", user.getInt("gender")).put("phone", user.getString("phone"))
                .put("contactname", user.getString("contactname")).put("address", user.getString("address"));
    }

    private JSONObject uploadAvatar(Map<String, byte[]> parts) throws JSONException {
        JSONObject user = user(new JSONObject().put("userid", text(parts, "userid"))
                .put("usertoken", text(parts, "usertoken")).put("logintoken", text(parts, "logintoken")));
        if (user == null || !parts.containsKey("avatarfile")) {
            return code(2);
        }
        avatars.put(user.getInt("userid"), parts.get("avatarfile"));
        user.put("avatar", base + "avatar/" + user.getInt("userid") + ".png");
        return code(1).put("path", user.getString("avatar"));
    }

    private JSONObject uploadImage(Map<String, byte[]> parts) throws JSONException {
        JSONObject hotspot = hotspots.get(Integer.valueOf(text(parts, "hotid")));
        if (hotspot == null || !parts.containsKey("mapfile")) {
            return code(2);
        }
        images.put(hotspot.getInt("hotid"), parts.get("mapfile"));
        hotspot.put("mapupdate", hotspot.getInt("mapupdate") + 1);
        return code(1).put("pageuri", hotspot.getString("pageuri"));
    }

    private JSONObject submitHotspot(JSONObject request) throws JSONException {
        JSONObject user = user(request);
        if (user == null) {
            return code(2);
        }
        JSONObject hotspot = storeHotspot(request, request.getInt("hotspottype"), user.getInt("userid"));
        hotspot.put("name", request.optString("sharename", user.getString("username")))
                .put("summary", request.optString("sharesummary"))
                .put("description", request.optString("sharedescription"))
                .put("address", request.optString("shareaddress", request.optString("address")))
                .put("category", request.optInt("categorytype"));
        return code(1).put("hotid", hotspot.getInt("hotid"));
    }

    private JSONObject submitWifi(JSONObject request) throws JSONException {
        JSONObject hotspot = storeHotspot(request, 0, 0);
        hotspot.put("name", request.optString("ssid"));
        return code(1).put("hotid", hotspot.getInt("hotid"));
    }

    /** Stores the network under its BSSID, replacing an earlier share of the same network. */
    private JSONObject storeHotspot(JSONObject request, int type, int userId) throws JSONException {
        JSONObject hotspot = null;
        for (JSONObject known : hotspots.values()) {
            if (known.getString("bssid").equals(request.optString("bssid"))) {
                hotspot = known;
            }
        }
        if (hotspot == null) {
            // Hotspots are never removed either, so size + 1 numbers them 1, 2, 3 in the order
            // they were first shared.
            int id = hotspots.size() + 1;
            hotspot = new JSONObject().put("hotid", id).put("mapupdate", 0).put("category", 0)
                    .put("summary", "").put("description", "").put("address", "")
                    .put("pageuri", base + "hotspot?id=" + id);
            hotspots.put(id, hotspot);
        }
        String key = request.optString("whereid").isEmpty() ? "" : plain(request.getString("whereid"), "www.hotspot.example");
        return hotspot.put("hotspottype", type).put("userid", userId).put("ssid", request.optString("ssid"))
                .put("bssid", request.optString("bssid")).put("capabilities", request.optString("capabilities"))
                .put("password", key).put("latitude", request.optDouble("latitude", 0))
                .put("longitude", request.optDouble("longitude", 0));
    }

    private JSONObject wifiLists(JSONObject request) throws JSONException {
        JSONArray wifis = request.getJSONArray("wifis");
        JSONArray markers = new JSONArray();
        for (JSONObject hotspot : hotspots.values()) {
            for (int i = 0; i < wifis.length(); i++) {
                JSONObject wifi = wifis.getJSONObject(i);
                if (wifi.optString("bssid").equals(hotspot.getString("bssid"))
                        && wifi.optString("ssid").equals(hotspot.getString("ssid"))) {
                    markers.put(new JSONObject().put("hotid", hotspot.getInt("hotid"))
                            .put("ssid", hotspot.getString("ssid")).put("bssid", hotspot.getString("bssid"))
                            .put("password", hotspot.getString("password")).put("keyplain", hotspot.getString("password"))
                            .put("hotspottype", hotspot.getInt("hotspottype")).put("type", hotspot.getInt("category"))
                            .put("realname", hotspot.getString("name")).put("pageuri", hotspot.getString("pageuri")));
                }
            }
        }
        return code(1).put("markers", markers);
    }

    /** A store (1) or public hotspot (2); a personal share (3) is its owner's backup and no one else's. */
    private static boolean isPublished(JSONObject hotspot, boolean storesOnly) throws JSONException {
        int type = hotspot.getInt("hotspottype");
        return type == 1 || type == 2 && !storesOnly;
    }

    /** Published hotspots (or stores only) within 5 km of the point, or all of one owner's when ownerId is not -1. */
    private JSONObject nearby(double latitude, double longitude, int ownerId, boolean storesOnly) throws JSONException {
        JSONArray markers = new JSONArray();
        for (JSONObject hotspot : hotspots.values()) {
            boolean near = distanceKm(latitude, longitude, hotspot.getDouble("latitude"), hotspot.getDouble("longitude")) <= 5;
            if (ownerId == -1 ? near && isPublished(hotspot, storesOnly) : hotspot.getInt("userid") == ownerId) {
                markers.put(new JSONObject().put("storename", hotspot.getString("name"))
                        .put("ssid", hotspot.getString("ssid")).put("bssid", hotspot.getString("bssid"))
                        .put("capabilities", hotspot.getString("capabilities"))
                        .put("password", hotspot.getString("password")).put("keyplain", hotspot.getString("password"))
                        .put("pageuri", hotspot.getString("pageuri"))
                        .put("latitude", String.valueOf(hotspot.getDouble("latitude")))
                        .put("longitude", String.valueOf(hotspot.getDouble("longitude"))));
            }
        }
        return code(1).put("markers", markers);
    }

    /** One page of shared hotspots: the feed, those a user likes, or those matching a search key. */
    private JSONObject hotspotPage(JSONObject request, int userId, boolean likedOnly) throws JSONException {
        String key = request.optString("key").toLowerCase();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject hotspot : hotspots.values()) {
            String text = (hotspot.getString("name") + " " + hotspot.getString("ssid") + " "
                    + hotspot.getString("summary")).toLowerCase();
            boolean liked = likes.getOrDefault(hotspot.getInt("hotid"), new HashSet<>()).contains(userId);
            if (isPublished(hotspot, false) && text.contains(key) && (liked || !likedOnly)) {
                // Adding at the front lists later shares first.
                found.add(0, hotspot);
            }
        }
        int page = Math.max(1, request.optInt("page", 1));
        JSONArray markers = new JSONArray();
        JSONArray spreads = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            JSONObject hotspot = found.get(i);
            int id = hotspot.getInt("hotid");
            JSONObject owner = users.get(hotspot.getInt("userid"));
            Set<Integer> fans = likes.getOrDefault(id, new HashSet<>());
            markers.put(new JSONObject().put("uid", id).put("ssid", hotspot.getString("ssid"))
                    .put("bssid", hotspot.getString("bssid")).put("name", hotspot.getString("name"))
                    .put("keyplain", hotspot.getString("password")).put("summary", hotspot.getString("summary"))
                    .put("description", hotspot.getString("description"))
                    .put("username", owner == null ? "" : owner.getString("username"))
                    .put("avatar", owner == null ? "" : owner.getString("avatar"))
                    .put("mapupdate", hotspot.getInt("mapupdate")).put("category", hotspot.getInt("category"))
                    .put("mapimage", base + "image/" + id).put("pageuri", hotspot.getString("pageuri"))
                    .put("hotspottype", hotspot.getInt("hotspottype")).put("likerate", fans.size())
                    .put("islike", fans.contains(userId) ? 1 : 0));
            if (images.containsKey(id)) {
                spreads.put(new JSONObject().put("url", hotspot.getString("pageuri")).put("imgurl", base + "image/" + id));
            }
        }
        // Rounds up and never goes below one page: 23 matches give (23 + 9) / 10 = 3 pages, none
        // gives 1; a page number past the end gets empty markers.
        return code(1).put("totalpage", Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE))
                .put("markers", markers).put("spreads", spreads);
    }

    private JSONObject comments(int hotspotId) throws JSONException {
        if (!hotspots.containsKey(hotspotId)) {
            return code(2).put("responsetext", "This hotspot is not shared.");
        }
        JSONArray list = new JSONArray();
        for (JSONObject comment : comments) {
            if (comment.getInt("hotspotid") == hotspotId) {
                JSONObject author = users.get(comment.getInt("userid"));
                list.put(new JSONObject(comment.toString()).put("username", author.getString("username"))
                        .put("avatar", author.getString("avatar")));
            }
        }
        return code(1).put("comments", list);
    }

    private JSONObject comment(JSONObject request) throws JSONException {
        JSONObject user = user(request);
        JSONObject hotspot = hotspots.get(request.optInt("hotspotid"));
        if (user == null || hotspot == null || request.optString("content").trim().isEmpty()) {
            return code(2);
        }
        comments.add(new JSONObject().put("commentid", comments.size() + 1).put("hotspotid", hotspot.getInt("hotid"))
                .put("userid", user.getInt("userid")).put("content", request.getString("content"))
                .put("commenttime", timeFormat.format(new Date())));
        notifyOwner(hotspot, user.getString("username") + ": " + request.getString("content"));
        return code(1);
    }

    private JSONObject like(JSONObject request) throws JSONException {
        JSONObject user = user(request);
        JSONObject hotspot = hotspots.get(request.optInt("hotspotid"));
        if (user == null || hotspot == null) {
            return code(2);
        }
        Set<Integer> fans = likes.computeIfAbsent(hotspot.getInt("hotid"), id -> new HashSet<>());
        // Toggles the like: add succeeds when the user had not liked it yet, so liked is true;
        // otherwise remove runs and returns true, so liked is false and the like is taken back.
        boolean liked = fans.add(user.getInt("userid")) || !fans.remove(user.getInt("userid"));
        if (liked) {
            notifyOwner(hotspot, user.getString("username") + " likes " + hotspot.getString("name"));
        }
        return code(1).put("likerate", fans.size()).put("islike", liked ? 1 : 0);
    }

    private void notifyOwner(JSONObject hotspot, String content) throws JSONException {
        messages.add(new JSONObject().put("msgid", messages.size() + 1).put("type", 1)
                .put("userid", hotspot.getInt("userid")).put("title", hotspot.getString("name"))
                .put("content", content).put("url", hotspot.getString("pageuri"))
                .put("messagetime", timeFormat.format(new Date())));
    }

    private JSONObject messages(JSONObject request) throws JSONException {
        JSONObject user = user(request);
        if (user == null) {
            return code(2).put("responsetext", "Please log in again.");
        }
        JSONArray list = new JSONArray();
        for (JSONObject message : messages) {
            if (message.getInt("userid") == user.getInt("userid")) {
                list.put(message);
            }
        }
        return code(1).put("messages", list);
    }

    private JSONObject postXiuXiu(JSONObject request) throws JSONException {
        if (user(request) == null) {
            return code(2);
        }
        posts.add(0, new JSONObject().put("type", request.optInt("type")).put("title", request.optString("title"))
                .put("content", request.optString("content")).put("url", request.optString("url"))
                .put("browserurl", request.optString("url")).put("language", request.optString("language")));
        return code(1);
    }

    /** The user whose id, user token and current login token the request carries, or null. */
    private JSONObject user(JSONObject request) throws JSONException {
        JSONObject user = users.get(request.optInt("userid"));
        return user != null && user.getString("usertoken").equals(request.optString("usertoken"))
                && user.getString("logintoken").equals(request.optString("logintoken")) ? user : null;
    }

    private JSONObject find(String key, String value) throws JSONException {
        for (JSONObject user : users.values()) {
            if (user.getString(key).equalsIgnoreCase(value)) {
                return user;
            }
        }
        return null;
    }

    /** A request time in seconds is accepted within a day of this machine's clock. */
    private static boolean timely(String seconds) {
        try {
            return Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(seconds)) < 86400;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A password as the app's request protocol sends it (StringCipher over Base64), in plain text. */
    private static String plain(String sent, String key) {
        try {
            return new String(Base64.getMimeDecoder().decode(StringCipher.decode(sent, key)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static JSONObject code(int code) throws JSONException {
        return new JSONObject().put("responsecode", code);
    }

    private String session(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                if (part.trim().startsWith("sessionid=")) {
                    return part.trim().substring(10);
                }
            }
        }
        String session = token();
        exchange.getResponseHeaders().add("Set-Cookie", "sessionid=" + session + "; Path=/");
        return session;
    }

    /** A new four-digit captcha for the session, as a Base64 PNG image. */
    private String newCaptcha(String session) {
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(session, code);
        int scale = 4;
        // Four digits, each three pixel columns plus a blank one, with a one-cell margin, scaled
        // by 4: (4 * 4 + 1) * 4 = 68 by 7 * 4 = 28 pixels.
        BufferedImage image = new BufferedImage((4 * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Pixel coordinates become cells with the margin taken off, so x = 0..3 gives
                // column -1, which stays blank.
                int column = x / scale - 1;
                int row = y / scale - 1;
                boolean ink = column >= 0 && column % 4 < 3 && row >= 0 && row < 5
                        && (DIGITS[code.charAt(column / 4) - '0'] >> (14 - row * 3 - column % 4) & 1) == 1;
                image.setRGB(x, y, ink ? 0x202020 : 0xF0F0F0);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        // Haversine distance on a sphere of radius 6371 km.
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(HttpExchange exchange, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] delimiter = ("--" + type.substring(type.indexOf("boundary=") + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
        int start = TransferServer.indexOf(body, delimiter, 0);
        while (start >= 0) {
            int next = TransferServer.indexOf(body, delimiter, start + delimiter.length);
            int headersEnd = TransferServer.indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"") + 6;
            parts.put(headers.substring(nameAt, headers.indexOf('"', nameAt)),
                    Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            start = next;
        }
        return parts;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        return parts.containsKey(name) ? new String(parts.get(name), StandardCharsets.UTF_8).trim() : "";
    }

    private static Integer query(HttpExchange exchange, String name) throws IOException {
        try {
            return Integer.valueOf(queryText(exchange, name));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String queryText(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void sendPage(HttpExchange exchange, String title, String body) throws IOException {
        send(exchange, 200, "text/html; charset=utf-8", ("<html><head><title>" + escape(title) + "</title></head><body><h3>"
                + escape(title) + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The exact length is announced up front, so the whole array must be written.
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
