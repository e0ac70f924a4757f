/*
 * Keeps small app values in a private SharedPreferences file: a message count, a hot search
 * keyword, and a search history stored as a JSON array through Gson. init must run before any
 * other method, because they all read the preferences field that init sets. The accessors are
 * synchronized on the class, so the read, change and write in addSearchKey happen as one step
 * relative to the other accessors.
 */
package com.velvalix.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppPreferences {

    private static SharedPreferences preferences;
    private static Gson gson = new Gson();

    public static void init(Context context) {
        preferences = context.getSharedPreferences("cache-value", Context.MODE_PRIVATE);
    }

    public static synchronized int getMessageListCount() {
        return preferences.getInt("key_message_list_count", 0);
    }

    public static synchronized void setMessageListCount(int count) {
        preferences.edit().putInt("key_message_list_count", count).apply();
    }

    public static synchronized String getHotSearchKey() {
        // Returns a fixed keyword until setHotSearchKey stores one.
        return preferences.getString("key_hot_search_key", "ABS 757增溶剂");
    }

    public static synchronized void setHotSearchKey(String key) {
        preferences.edit().putString("key_hot_search_key", key).apply();
    }

    public static synchronized ArrayList<String> getSearchHistory() {
        String json = preferences.getString("key_search_key_history", null);
        ArrayList<String> result;
        // A missing or empty entry yields a new empty list. Otherwise the stored JSON is decoded
        // into a fresh list, so callers can change the result without touching the stored copy.
        if (TextUtils.isEmpty(json)) {
            result = new ArrayList<>();
        } else {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            result = gson.fromJson(json, type);
        }
        return result;
    }

    // Moves an existing key to the end so the history stays ordered by last use.
    public static synchronized void addSearchKey(String key) {
        ArrayList<String> searchHistory = getSearchHistory();
        if (searchHistory.contains(key)) searchHistory.remove(key);
        searchHistory.add(key);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        preferences.edit().putString("key_search_key_history", gson.toJson(searchHistory)).apply();
    }
}
