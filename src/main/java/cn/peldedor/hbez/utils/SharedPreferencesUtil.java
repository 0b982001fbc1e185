/*
 * Reads and writes boolean and string values in one private SharedPreferences file, hbez_config.
 * Every method fetches that file again from the Context it is given, so any Context of the app
 * reaches the same values.
 */
package cn.peldedor.hbez.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's one preferences file.
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "hbez_config";

    private static SharedPreferences getPreferences(Context ctx) {
        return ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        return getPreferences(ctx).getBoolean(key, defValue);
    }

    public static String getString(Context ctx, String key, String defValue) {
        return getPreferences(ctx).getString(key, defValue);
    }

    /**
     * apply updates the in-memory copy at once and saves to disk in the background, so a get right
     * after it already sees the value.
     */
    public static void putBoolean(Context ctx, String key, boolean value) {
        getPreferences(ctx).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context ctx, String key, String value) {
        getPreferences(ctx).edit().putString(key, value).apply();
    }
}
