/*
 * Stores the member's profile as thirteen string entries in private SharedPreferences, keyed by
 * KEYS, plus a last-active timestamp. createUserDetails writes all of them in one apply and stamps
 * the time, and getUserDetails reads them back into a map. logoutUser wipes the whole file,
 * timestamp included.
 */
package com.ELTERIA.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The logged-in member, kept in SharedPreferences, and the time of the last activity that
 * Utility.checkValidSession reads.
 */
public class PrefManager {
    private static final String PREF_NAME = "ELTERIA";
    private static final String KEY_LAST_ACTIVE = "lastActive";
    /**
     * This order must match the parameters of createUserDetails, which pairs values with keys by
     * index; a new field has to be added in both places.
     */
    private static final String[] KEYS = {"firstName", "mobile", "packageId", "memberId", "email", "lastName",
            "address", "userId", "password", "dateOfBirth", "ipAddress", "imeiNo", "memberTypeId"};

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createUserDetails(String firstName, String mobile, String packageId, String memberId, String email,
                                  String lastName, String address, String userId, String password,
                                  String dateOfBirth, String ipAddress, String imeiNo, String memberTypeId) {
        String[] values = {firstName, mobile, packageId, memberId, email, lastName, address, userId, password,
                dateOfBirth, ipAddress, imeiNo, memberTypeId};
        SharedPreferences.Editor editor = pref.edit();
        for (int i = 0; i < KEYS.length; i++) {
            editor.putString(KEYS[i], values[i]);
        }
        // Logging in counts as activity, so the session timer starts here.
        editor.putLong(KEY_LAST_ACTIVE, System.currentTimeMillis());
        // apply writes to disk in the background, but reads through pref see the new values at
        // once.
        editor.apply();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        for (String key : KEYS) {
            // A key never written, or cleared by logout, maps to null. checkValidSession relies on
            // userId being null when no one is logged in.
            user.put(key, pref.getString(key, null));
        }
        return user;
    }

    public long getLastActive() {
        // Returns 0 when never set, so the idle time is measured from the epoch and always exceeds
        // the timeout.
        return pref.getLong(KEY_LAST_ACTIVE, 0);
    }

    public void setLastActive(long time) {
        pref.edit().putLong(KEY_LAST_ACTIVE, time).apply();
    }

    public void logoutUser() {
        pref.edit().clear().apply();
    }
}
