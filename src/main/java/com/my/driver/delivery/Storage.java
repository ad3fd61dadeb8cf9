/*
 * Wraps two private SharedPreferences files behind a lazily created singleton. The SHIFT file
 * holds one marker for the current shift, and the questtag_storage file holds arbitrary string
 * pairs. Each method opens its file from the passed Context, so the object itself keeps no data.
 * Writes go through commit, which blocks until the value is on disk. Readers get the empty string
 * when a key is absent, and the other methods treat that as not set.
 */
package com.my.driver.delivery;

import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings("ALL")
public class Storage {

    public final static String BEGIN_SHIFT = "BEGIN_SHIFT";
    public final static String MyPREFERENCES = "SHIFT";
    public final static String MY_STORAGE = "questtag_storage";

    private static Storage storage;

    private Storage() {
    }

    public static Storage getInstance() {
        if (storage == null)
            storage = new Storage();
        return storage;
    }

    public void addSHIFT(Context context, String shiftId) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        if (sharedpreferences.getString(BEGIN_SHIFT, "") == "") {
            editor.remove(BEGIN_SHIFT);
            // The stored value is the id with a prefix: shiftId "42" is stored as "SHIFT 42", so
            // getSHIFT never returns the bare id.
            editor.putString(BEGIN_SHIFT, "SHIFT " + shiftId);
            editor.commit();
        }
    }

    public void deleteSHIFT(Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.remove(BEGIN_SHIFT);
        editor.commit();
    }

    public String getSHIFT(Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        return sharedpreferences.getString(BEGIN_SHIFT, "");
    }

    /**
     * Insert-only: this writes when the key is missing or holds the empty string and leaves any
     * existing value untouched. To replace a value, call update.
     */
    public void add(Context context, String key, String value) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(MY_STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        if (sharedpreferences.getString(key, "").equals("")) {
            editor.remove(key);
            editor.putString(key, value);
            editor.commit();
        }
    }

    public void delete(Context context, String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(MY_STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Replace-only: a key that is missing or holds the empty string is left as is, so the first
     * value must come through add.
     */
    public void update(Context context, String key, String value) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(MY_STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        if (!sharedpreferences.getString(key, "").equals("")) {
            editor.remove(key);
            editor.putString(key, value);
            editor.commit();
        }
    }

    public String get(Context context, String key) {
        SharedPreferences sharedpreferences = context.getSharedPreferences(MY_STORAGE, Context.MODE_PRIVATE);
        return sharedpreferences.getString(key, "");
    }
}
