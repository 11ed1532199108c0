/*
 * Stores two login flags and a user id in a private SharedPreferences file, so they last across
 * app launches. Each setter writes one key, and logout wipes them all.
 */
package org.galrinex.ceng;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    private static final String PREF_NAME = "CengSession";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    private static final String KEY_IS_ADMIN_LOGGED_IN = "isAdminLoggedIn";
    private static final String KEY_UID = "uid";

    private SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLogin(boolean isLoggedIn) {
        // apply() writes to disk in the background but updates the in-memory copy at once, so
        // isLoggedIn sees the new value right away.
        pref.edit().putBoolean(KEY_IS_LOGGED_IN, isLoggedIn).apply();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public void setAdminLogIn(boolean isLoggedIn) {
        pref.edit().putBoolean(KEY_IS_ADMIN_LOGGED_IN, isLoggedIn).apply();
    }

    public boolean isAdminLoggedIn() {
        return pref.getBoolean(KEY_IS_ADMIN_LOGGED_IN, false);
    }

    public void setUid(String uid) {
        pref.edit().putString(KEY_UID, uid).apply();
    }

    public String getUid() {
        // Gives an empty string, not null, when no uid is stored, including after logout.
        return pref.getString(KEY_UID, "");
    }

    public void logout() {
        // Removes every key in the file, so both flags then read false.
        pref.edit().clear().apply();
    }
}
