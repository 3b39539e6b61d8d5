/*
 * Provides typed get and set access to the app's default SharedPreferences. Most methods take an
 * int string-resource id and use the resource's text as the key. The overloads whose def is an int
 * resource id resolve a default from resources (string, integer, dimension or bool), and they do
 * so even when a stored value exists. Every write goes through apply.
 */
package jp.co.evbelio.android.plushome.lib.v3.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 設定ライブラリ.
 */
public final class Pref {

    /**
     * コンストラクタ.
     */
    private Pref() {
    }

    @Nullable
    public static String s(@NonNull final Context c, @NonNull final String id) {
        // This overload uses the String argument as the key itself, not as a resource id.
        return get(c).getString(id, null);
    }

    @Nullable
    public static String s(@NonNull final Context c, final int id) {
        return s(c, id, null);
    }

    /**
     * def is a string-resource id, not a literal default.
     */
    @Nullable
    public static String s(@NonNull final Context c, final int id, final int def) {
        return s(c, id, c.getString(def));
    }

    @Nullable
    public static String s(@NonNull final Context c, final int id, @Nullable final String def) {
        // String keys and resource keys share one namespace, so s(c, "k") and s(c, id) read the
        // same entry when the resource's text is "k".
        return get(c).getString(getKey(c, id), def);
    }

    public static void set(@NonNull final Context c, @NonNull final String id, @Nullable final String val) {
        final SharedPreferences.Editor editor = get(c).edit();
        editor.putString(id, val);
        apply(editor);
    }

    public static void set(@NonNull final Context c, final int id, @Nullable final String val) {
        final SharedPreferences.Editor editor = get(c).edit();
        editor.putString(getKey(c, id), val);
        apply(editor);
    }

    public static int i(@NonNull final Context c, final int id) {
        return i(c, id, 0);
    }

    /**
     * A separate name is needed because i(c, id, int) already takes a literal int default; here
     * def is an integer-resource id.
     */
    public static int iWithDefaultId(@NonNull final Context c, final int id, final int def) {
        return i(c, id, c.getResources().getInteger(def));
    }

    public static int i(@NonNull final Context c, final int id, final int def) {
        return get(c).getInt(getKey(c, id), def);
    }

    /**
     * def is a dimension resource converted to pixels, and the stored value is read as an int.
     */
    public static int d(@NonNull final Context c, final int id, final int def) {
        return i(c, id, c.getResources().getDimensionPixelSize(def));
    }

    /**
     * The overload is chosen by the static type of val, and the reader must match it: set(c, id,
     * 5) stores an int, and reading that key with l(c, id) throws ClassCastException.
     */
    public static void set(@NonNull final Context c, final int id, final int val) {
        final SharedPreferences.Editor editor = get(c).edit();
        editor.putInt(getKey(c, id), val);
        apply(editor);
    }

    public static long l(@NonNull final Context c, final int id) {
        return l(c, id, 0L);
    }

    public static long l(@NonNull final Context c, final int id, final int def) {
        // The default comes from a string resource parsed as a long; text that is not numeric
        // throws NumberFormatException.
        return l(c, id, Long.parseLong(c.getString(def)));
    }

    public static long l(@NonNull final Context c, final int id, final long def) {
        return get(c).getLong(getKey(c, id), def);
    }

    public static void set(@NonNull final Context c, final int id, final long val) {
        final SharedPreferences.Editor editor = get(c).edit();
        editor.putLong(getKey(c, id), val);
        apply(editor);
    }

    public static float f(@NonNull final Context c, final int id) {
        return f(c, id, 0f);
    }

    public static float f(@NonNull final Context c, final int id, final int def) {
        // The default comes from a string resource parsed as a float; text that is not numeric
        // throws NumberFormatException.
        return f(c, id, Float.parseFloat(c.getString(def)));
    }

    public static float f(@NonNull final Context c, final int id, final float def) {
        return get(c).getFloat(getKey(c, id), def);
    }

    public static void set(@NonNull final Context c, final int id, final float val) {
        final SharedPreferences.Editor editor = get(c).edit();
        editor.putFloat(getKey(c, id), val);
        apply(editor);
    }

    public static boolean b(@NonNull final Context c, final int id) {
        return b(c, id, false);
    }

    public static boolean b(@NonNull final Context c, final int id, final int def) {
        return b(c, id, c.getResources().getBoolean(def));
    }

    public static boolean b(@NonNull final Context c, final int id, final boolean def) {
        return get(c).getBoolean(getKey(c, id), def);
    }

    public static void set(@NonNull final Context c, final int id, final boolean val) {
        final SharedPreferences.Editor editor = get(c).edit();
        editor.putBoolean(getKey(c, id), val);
        apply(editor);
    }

    @NonNull
    private static SharedPreferences get(@NonNull final Context c) {
        // Every call reads the same default preferences file for the application.
        return PreferenceManager.getDefaultSharedPreferences(c);
    }

    @NonNull
    private static String getKey(@NonNull final Context c, final int id) {
        // The key is the resource's text, so changing that string makes any value stored under the
        // old text unreachable.
        return c.getString(id);
    }

    private static void apply(@NonNull final SharedPreferences.Editor editor) {
        // apply writes asynchronously and returns at once; below Gingerbread, where apply is not
        // available, commit writes synchronously.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
}
