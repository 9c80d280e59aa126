/*
 * Static helpers that read and write strings and ints in one private SharedPreferences file. Each
 * call fetches the preferences again from the context it is given.
 */
package com.example.a64306.callcardriver.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的登录信息和设置（token、uername、password、CityName、login、AgentID...）。
 * getString returns null and getInt returns -1 when the key has never been written.
 */
public class PreferencesUtils {
    public static final String PREFERENCE_NAME = "callcardriver";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes synchronously and returns whether the write succeeded; that result is
        // passed straight back to the caller.
        return getPreferences(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static boolean putInt(Context context, String key, int value) {
        return getPreferences(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        // A stored -1 cannot be told apart from a key that was never written.
        return getPreferences(context).getInt(key, -1);
    }
}
