/*
 * Reads and writes SharedPreferences entries. Primitive and String overloads use the typed editor
 * methods, and other objects are stored as Gson JSON strings. Each write commits with apply(),
 * which updates memory at once and writes to disk in the background. A value written by the
 * generic put has to be read back with a Type overload of get.
 */
package com.jalvenor.melchemistry.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalvenor.melchemistry.util.gson.GsonUtils;

import java.lang.reflect.Type;

@SuppressWarnings("unchecked")
public class PreferencesUtils {

    private PreferencesUtils() {
    }

    /**
     * Looks the key up in the getAll() map and casts it unchecked. A stored value of another type
     * fails with ClassCastException where the caller assigns it. A null or empty key gives null.
     */
    public static <T> T get(SharedPreferences preferences, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return (T) preferences.getAll().get(key);
    }

    /**
     * The default is used both when the key is absent and when the stored value is null.
     */
    public static <T> T get(SharedPreferences preferences, String key, T defaultValue) {
        T value = get(preferences, key);

        return value != null ? value : defaultValue;
    }

    public static <T> T get(SharedPreferences preferences, String key, Type type) {
        // The contains check skips parsing for an absent key. The stored value must be a String,
        // or the assignment to json throws.
        if (TextUtils.isEmpty(key) || !preferences.contains(key)) {
            return null;
        }

        String json = get(preferences, key);

        return GsonUtils.INSTANCE.gson().fromJson(json, type);
    }

    public static <T> T get(SharedPreferences preferences, String key, Type type, T defaultValue) {
        T value = get(preferences, key, type);

        return value != null ? value : defaultValue;
    }

    /**
     * A boxed Integer or Boolean argument matches this overload before the primitive ones, so it
     * is stored as a JSON string.
     */
    public static <T> void put(SharedPreferences preferences, String key, T value) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(key, GsonUtils.INSTANCE.gson().toJson(value));

        editor.apply();
    }

    public static void put(SharedPreferences preferences, String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(key, value);

        editor.apply();
    }

    public static void put(SharedPreferences preferences, String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(key, value);

        editor.apply();
    }

    public static void put(SharedPreferences preferences, String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt(key, value);

        editor.apply();
    }

    public static void put(SharedPreferences preferences, String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putLong(key, value);

        editor.apply();
    }

    public static void put(SharedPreferences preferences, String key, float value) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.putFloat(key, value);

        editor.apply();
    }

    public static void remove(SharedPreferences preferences, String key) {
        SharedPreferences.Editor editor = preferences.edit();

        editor.remove(key);

        editor.apply();
    }

}
