/*
 * Reads and writes string, boolean and integer values through static methods. getInstance must run
 * before any read or write, because it is the only place the shared SharedPreferences handle is
 * set. Every write commits synchronously.
 */
package com.caltedex.tasbihcounter.Utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors over one SharedPreferences file named after the package, opened in private mode.
 */
public class PreferenceClass {
    public static PreferenceClass instance;
    public static final String IS_VIBRATE="is_viberate";
    public static final String IS_SOUND="is_sound";
    public static final String TASBEEH_COUNT="tasbeeh_count";
    public static final String MAX_COUNT="max_count";
    public static final String IS_NOTIFICATION="is_notification";
    private static SharedPreferences mSharedPref;

    private PreferenceClass() {

    }

    /**
     * The context of the first call decides which file is opened; contexts passed on later calls
     * are ignored.
     */
    public static PreferenceClass getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceClass();
            mSharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        return instance;
    }

    /**
     * The overload is picked by the default value's type; reading a key that was stored as another
     * type throws ClassCastException.
     */
    public static String read(String key, String value) {
        return mSharedPref.getString(key, value);
    }

    public static void write(String key, String value) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static boolean read(String key, boolean value) {
        return mSharedPref.getBoolean(key, value);
    }

    public static void write(String key, boolean value) {
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }


    public static Integer read(String key, int defValue) {
        return mSharedPref.getInt(key, defValue);
    }

    /**
     * The boxed value is unboxed for putInt, so passing null throws NullPointerException.
     */
    public static void write(String key, Integer value) {
        mSharedPref.edit().putInt(key, value).commit();
    }


}
