package com.norneto.schools.parent.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.norneto.schools.framework.cache.CacheConfig;
import com.norneto.schools.framework.cache.CacheItem;
import com.norneto.schools.parent.modal.BaseResponse;

/**
 * Device storage in SharedPreferences. Cache items are stored whole (data, key and expiry) as
 * JSON under their key in the CACHE_FILE; plain values go to the PREFERENCES_FILE, which
 * deleteEntireCache leaves alone.
 */
public class PreferenceUtil {

    public static final String CACHE_FILE = "norneto_cache";
    public static final String PREFERENCES_FILE = "norneto_preferences";

    private static SharedPreferences getCachePreferences(Context context) {
        return context.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
    }

    public static <T> void setCache(Context context, CacheItem<T> cacheItem) {
        getCachePreferences(context).edit().putString(cacheItem.getKey(), GsonUtil.buildGson().toJson(cacheItem)).apply();
    }

    /**
     * Never null: a missing or unreadable entry gives an empty, expired item under the key.
     */
    public static <T> CacheItem<T> getCache(Context context, Class<T> type, String key) {
        String json = getCachePreferences(context).getString(key, null);
        if (json != null) {
            try {
                CacheItem<T> cacheItem = GsonUtil.buildGson().fromJson(json, TypeToken.getParameterized(CacheItem.class, type).getType());
                if (cacheItem != null) {
                    return cacheItem;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A missing server reply is an empty one: pages read its lists straight away (the transport
        // tabs, a class's students). It still counts as no data, expired.
        if (BaseResponse.class.isAssignableFrom(type)) {
            return CacheItem.miss(key, GsonUtil.buildGson().fromJson("{}", type));
        }
        return new CacheItem<T>(key, null, 0);
    }

    public static <T> CacheItem<T> getCache(Context context, Class<T> type, CacheConfig cacheConfig) {
        return getCache(context, type, cacheConfig.getKey());
    }

    /**
     * The entry keeps its data but counts as expired from now on. A missing entry stays missing.
     */
    public static void expireCache(Context context, String key) {
        if (getCachePreferences(context).contains(key)) {
            CacheItem<JsonElement> cacheItem = getCache(context, JsonElement.class, key);
            cacheItem.expire();
            setCache(context, cacheItem);
        }
    }

    public static void deleteCache(Context context, String key) {
        getCachePreferences(context).edit().remove(key).apply();
    }

    public static void deleteCache(Context context, CacheConfig cacheConfig) {
        deleteCache(context, cacheConfig.getKey());
    }

    /**
     * Removes every cache entry.
     */
    public static void deleteEntireCache(Context context) {
        getCachePreferences(context).edit().clear().apply();
    }

    public static void writePreferenceValue(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Null when nothing is stored under the key.
     */
    public static String getPreferenceString(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).getString(key, null);
    }
}
