/*
 * Callback for profile loading: a status change given as an int, and the loaded details passed as
 * separate strings plus an int user type.
 */
package com.jalnerix.callback;

public interface ProfileListener {

    void onStatusChanged(final int status);

    void onDetailsLoaded(final String id, final String ssid,
                                final String gender, final String birthDate,
                                final String email,
                                final int usertype,
                                final String city,
                                final String longPhone,
                                final String phone);
}
