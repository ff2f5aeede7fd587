package com.lorroro.app.SharePreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorroro.app.Application.MyApplication;

/**
 * The app's settings and the logged-in user's profile, in one preferences file. An unset string
 * reads as "" unless the caller gives a default.
 */
public class SharePref {

    private static final String PREF_NAME = "app_pref";

    /**
     * While false (set before a chooser or picker opens), coming back to the app shows no
     * app-open ad.
     */
    public static Boolean ISAPPOPENENABLE = true;

    private static SharedPreferences getPref() {
        return MyApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharePrefStringValue(String key) {
        return getPref().getString(key, "");
    }

    public static String getSharePrefStringValue(String key, String defValue) {
        return getPref().getString(key, defValue);
    }

    public static void savesharePrefStringValue(String key, String value) {
        getPref().edit().putString(key, value).apply();
    }

    public static int getSharePrefIntValue(String key, int defValue) {
        return getPref().getInt(key, defValue);
    }

    public static void savesharePrefIntValue(String key, int value) {
        getPref().edit().putInt(key, value).apply();
    }

    /**
     * The profile picture URL, under the same key as the other profile values.
     */
    public static String getprofilepicture(String key) {
        return getSharePrefStringValue(key);
    }

    public static void saveprofilepicture(String key, String url) {
        savesharePrefStringValue(key, url);
    }

    public static void ClearSharePref() {
        getPref().edit().clear().apply();
    }
}
