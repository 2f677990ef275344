/*
 * Wraps one private SharedPreferences file with typed put and get helpers, and every call fetches
 * the file by name from the given context. The put methods write with commit, which blocks until
 * the value is on disk. remove and clear use apply, which writes in the background.
 */
package com.valtavo.msdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences帮助类
 *
 */

public class SP {

    /**
     * Every helper reads and writes this one file, so keys from all callers share a single
     * namespace.
     */
    private static String FILE_NAME = "file_name";// 文件名

    public static SharedPreferences getSharedPreference(Context context) {

        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The Boolean is unboxed, so passing null throws a NullPointerException; the same holds for
     * the Float and Boolean defaults in the getters below.
     */
    public static void putBoolean(Context context, String key, Boolean value) {

        SharedPreferences.Editor editor = getSharedPreference(context).edit();
        editor.putBoolean(key, value);
        editor.commit();

    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getSharedPreference(context).edit();
        editor.putInt(key, value);
        editor.commit();

    }

    public static void putFloat(Context context, String key, float value) {

        SharedPreferences.Editor editor = getSharedPreference(context).edit();
        editor.putFloat(key, value);
        editor.commit();

    }

    public static void putLong(Context context, String key, long value) {

        SharedPreferences.Editor editor = getSharedPreference(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreference(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns defValues when the key is absent; reading a key that was stored with a different
     * type throws ClassCastException.
     */
    public static String getString(Context context, String key, String defValues) {

        return getSharedPreference(context).getString(key, defValues);
    }

    public static int getInt(Context context, String key, int defValues) {

        return getSharedPreference(context).getInt(key, defValues);
    }

    public static float getFloat(Context context, String key, Float defValues) {

        return getSharedPreference(context).getFloat(key, defValues);
    }

    public static boolean getBoolean(Context context, String key, Boolean defValues) {
        return getSharedPreference(context).getBoolean(key, defValues);
    }

    public static long getLong(Context context, String key, long defValues) {

        return getSharedPreference(context).getLong(key, defValues);
    }


    /**
     * 删除指定字段
     *
     * @param context
     * @param keyString
     */
    public static void remove(Context context, String keyString) {
        getSharedPreference(context).edit().remove(keyString).apply();
    }

    /**
     * 清除SP文件中所有数据
     *
     * @param context
     */
    public static void clear(Context context) {
        getSharedPreference(context).edit().clear().apply();
    }

}
