/*
 * Stores values in one private preferences file and caches the SharedPreferences instance in a
 * static field on first use. The string and primitive save methods write with a synchronous
 * commit. The object, list and map methods turn the value into bytes with Java object
 * serialization, Base64-encode them and store the result as a string under the key; their getters
 * reverse that path through readSerialized. Failures in those methods are printed: reads then
 * return null, and writes are dropped.
 */
package com.sk.weichat.ui.shop;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SharedPrefUtils {

    /**
     * Set on the first getPrefs call and reused afterwards, whichever Context later callers pass.
     */
    private static SharedPreferences prefs;

    /**
     * Opens the file lazily; the null check is not synchronized.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("SharePreferenceUtils",
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }


    public static void saveString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        // commit writes to disk synchronously and blocks the calling thread; its boolean result is
        // ignored.
        editor.commit();
    }

    public static String getString(Context context, String key) {
        // An absent key yields the empty string, which readSerialized treats as nothing stored.
        return getPrefs(context).getString(key, "");
    }

    public static String getStringOrDefault(Context context, String key,
                                            String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }


    public static void saveLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPrefs(context).getLong(key, defaultValue);
    }


    public static void saveInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    /**
     * 保存序列化的对象
     */
    public static <T extends Serializable> void saveObject(Context context, String key, T t) {
        try {
            saveSerialized(context, key, t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取序列化的对象
     */
    public static <T extends Serializable> T getObject(Context context, String key) {
        // The cast to T is unchecked, so a stored object of another type is not caught here; it
        // fails later with ClassCastException where the caller assigns the result.
        try {
            return (T) readSerialized(context, key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 保存序列化的list
     */
    public static void saveList(Context context, String key, List<? extends Serializable> list) {
        try {
            saveSerialized(context, key, list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取序列化的list
     */
    public static <E extends Serializable> List<E> getList(Context context, String key) {
        try {
            return (List<E>) readSerialized(context, key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存序列化的map
     */
    public static <K extends Serializable, V extends Serializable> void saveMap(Context context, String key, Map<K, V> map) {
        try {
            saveSerialized(context, key, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取序列化的map
     */
    public static <K extends Serializable, V extends Serializable> Map<K, V> getMap(Context context, String key) {
        try {
            return (Map<K, V>) readSerialized(context, key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    private static void saveSerialized(Context context, String key, Object value) throws IOException {
        // A null value writes nothing, so any earlier entry under the key stays as it was rather
        // than being cleared.
        if (value == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(value);
        // Base64 DEFAULT inserts line breaks into the text; decoding with DEFAULT in
        // readSerialized accepts them.
        String str = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        baos.close();
        oos.close();
        saveString(context, key, str);
    }

    private static Object readSerialized(Context context, String key) throws IOException, ClassNotFoundException {
        String str = getString(context, key);
        // Covers both an absent key and an explicitly empty string, returning null before any
        // stream is opened.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        byte[] bytes = Base64.decode(str.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        ObjectInputStream ois = new ObjectInputStream(bais);
        // Needs the stored classes to still be loadable and serialization-compatible; otherwise
        // the exception reaches the public getter, which returns null.
        Object o = ois.readObject();
        bais.close();
        ois.close();
        return o;
    }

    /**
     * Removes every key in this file, serialized cart lists included, not only keys written by one
     * caller.
     */
    public static void clearAll(Context context) {
        getPrefs(context).edit()
                .clear()
                .commit();
    }


}
