// Local stand-in for the Zendesk SDK (not the SDK): string storage for the SDK, in SharedPreferences when a
// Context is given, otherwise in memory (used by the store of an uninitialised SDK).
package com.zendesk.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

class KeyValueStore {

    private final SharedPreferences preferences;
    private final Map<String, String> memory = new HashMap<>();

    KeyValueStore(Context context, String name) {
        this.preferences = context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    synchronized String get(String key) {
        return preferences != null ? preferences.getString(key, null) : memory.get(key);
    }

    synchronized void put(String key, String value) {
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        } else {
            memory.put(key, value);
        }
    }

    synchronized void remove(String... keys) {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            for (String key : keys) {
                editor.remove(key);
            }
            editor.apply();
        } else {
            for (String key : keys) {
                memory.remove(key);
            }
        }
    }
}
