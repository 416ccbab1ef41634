package com.jalnerix.account;

import android.content.SharedPreferences;

/**
 * The signed-in account as login and registration store it. The server's user token starts with
 * the user's number: "<id>.<secret>".
 */
public final class AccountPreferences {

    private AccountPreferences() {
    }

    public static String getAccount(SharedPreferences prefs) {
        return prefs.getString("username", "");
    }

    public static String getEmail(SharedPreferences prefs) {
        return prefs.getString("email", "");
    }

    /** The signed-in user's number, or 0 when no one is signed in. */
    public static int getUserId(SharedPreferences prefs) {
        String token = prefs.getString("usertoken", "");
        int dot = token.indexOf('.');
        try {
            return dot > 0 ? Integer.parseInt(token.substring(0, dot)) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
