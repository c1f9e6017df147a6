package com.norlatra.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlatra.Mail2WorldApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Newer app versions waiting to be announced to the user, oldest first. The queue is kept in the
 * app's preferences, so it survives restarts until the version is shown.
 */
public class SyncQueue {

    private static final String PREFERENCES_NAME = "update_sync_queue";
    private static final String KEY_ITEMS = "items";

    private final SharedPreferences preferences;

    public SyncQueue() {
        this(Mail2WorldApplication.getAppContext());
    }

    public SyncQueue(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public synchronized boolean hasItems() {
        return !readItems().isEmpty();
    }

    /**
     * The oldest waiting version, left in the queue; null when the queue is empty.
     */
    public synchronized String peekItem() {
        List<String> items = readItems();
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Queues a version behind the ones already waiting; a version already queued is not added
     * twice.
     */
    public synchronized void addItem(String version) {
        if (version == null || version.isEmpty()) {
            return;
        }
        List<String> items = readItems();
        if (!items.contains(version)) {
            items.add(version);
            writeItems(items);
        }
    }

    private List<String> readItems() {
        List<String> items = new ArrayList<>();
        String stored = preferences.getString(KEY_ITEMS, null);
        if (stored == null) {
            return items;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                items.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Unreadable contents count as an empty queue and are replaced on the next write.
            items.clear();
        }
        return items;
    }

    private void writeItems(List<String> items) {
        preferences.edit().putString(KEY_ITEMS, new JSONArray(items).toString()).apply();
    }
}
