package com.jalnerix;

import android.content.Context;
import android.preference.PreferenceManager;

import com.jalnerix.net.server.TransferServer;
import com.jalnerix.security.ByteCodec;
import com.jalnerix.security.StringCipher;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Sets up what a test needs at the stand-in server, as another phone would: users and their shares. */
public final class StandInClient {
    private StandInClient() {
    }

    public static JSONObject post(String url, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(TransferServer.readAll(in), "UTF-8"));
        }
    }

    /** A new user registered at the server, with the userid, usertoken and logintoken requests carry. */
    public static JSONObject user(String prefix) throws Exception {
        String name = prefix + Long.toString(System.nanoTime() % 100000000L, 36);
        String password = StringCipher.encode(ByteCodec.encodeBytes("secret-pass".getBytes()), "hotspot.example");
        JSONObject user = post(ApiEndpoints.regUser, new JSONObject().put("username", name).put("email", name + "@example.org")
                .put("password", password).put("repassword", password)
                .put("regtime", String.valueOf(System.currentTimeMillis() / 1000)));
        String token = user.getString("usertoken");
        return user.put("userid", Integer.parseInt(token.substring(0, token.indexOf('.'))));
    }

    /** Signs the app in as the user, as the login screen leaves it: name and tokens in the preferences. */
    public static void signIn(Context context, JSONObject user) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("username", user.getString("username"))
                .putString("usertoken", user.getString("usertoken")).putString("logintoken", user.getString("logintoken")).commit();
    }
}
