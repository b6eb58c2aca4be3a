/*
 * Keeps the rate prompt's flags and the time it was last shown, plus whether the intro has played,
 * in the private "rate_preferences" file. Setters write with apply, and getters fall back to false
 * or 0 for keys never written. A fresh install therefore reads as never shown, never turned off
 * and never played.
 */
package leo.daily.horoscopes.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * State of the rate prompt and of the intro music, each pair of methods on its own key.
 */
public class RatePreferences {
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("rate_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Flags only ever become true, and no method in this class clears them.
     */
    private static void setFlag(Context context, String key) {
        getPreferences(context).edit().putBoolean(key, true).apply();
    }

    public static void turnOffRateDialog(Context context) {
        setFlag(context, "dialog_off");
    }

    public static boolean isDialogOff(Context context) {
        return getPreferences(context).getBoolean("dialog_off", false);
    }

    public static void firstlyShowed(Context context) {
        setFlag(context, "firstly_showed");
    }

    public static boolean isFirstlyShowed(Context context) {
        return getPreferences(context).getBoolean("firstly_showed", false);
    }

    /**
     * Milliseconds since the epoch; getLastTimeShowed returns 0 until this is set.
     */
    public static void setLastTimeShowed(Context context, long time) {
        getPreferences(context).edit().putLong("last_time_showed", time).apply();
    }

    /**
     * Gives 0 until setLastTimeShowed has run.
     */
    public static long getLastTimeShowed(Context context) {
        return getPreferences(context).getLong("last_time_showed", 0);
    }

    public static void firstlyPlaid(Context context) {
        setFlag(context, "firstly_plaid");
    }

    public static boolean isFirstlyPlaid(Context context) {
        return getPreferences(context).getBoolean("firstly_plaid", false);
    }
}
