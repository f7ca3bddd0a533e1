/*
 * Boolean flags stored in one private preferences file named tantou; each call looks the file up
 * by that name.
 */
package android.jiang.com.tantou.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes flags in the app's own SharedPreferences file.
 */
public class SpUtil {
    private static final String FILE_NAME = "tantou";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, but a getBoolean right after already sees the
        // new value.
        sp(context).edit().putBoolean(key, value).apply();
    }
}
