package iscon.dev.christmasdpmaker.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * App-wide constants and the preference helpers; unset keys read false and null.
 */
public class Globals {

    /**
     * Same words as app_name: it names the save folder and the share text.
     */
    public static final String APP_NAME = "Holiday Photo Frames";
    /**
     * Set once the rate dialog has been shown in this process.
     */
    public static boolean isRate = false;

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getPrefBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getPrefString(Context context, String key) {
        return getPrefs(context).getString(key, null);
    }

    public static void setPrefString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }
}
