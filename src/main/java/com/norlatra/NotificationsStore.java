package com.norlatra;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * Keeps, per member, what the member's shown mail notification holds, so that later pushes and
 * deletions can rebuild its text. Records are stored as JSON in the app's shared preferences and
 * outlive the service that posted them. Callers hold Mail2WorldApplication's notification lock
 * around read-modify-write sequences.
 */
public class NotificationsStore {

    private static final String PREFERENCES_NAME = "notifications_store";
    private static final String KEY_PREFIX = "member_";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public NotificationsStore() {
        preferences = Mail2WorldApplication.getAppContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String keyFor(long memberId) {
        return KEY_PREFIX + memberId;
    }

    public boolean hasNotification(long memberId) {
        return preferences.contains(keyFor(memberId));
    }

    /**
     * Returns the stored record, or null when the member has none (or it cannot be read).
     */
    public NotificationData getNotification(long memberId) {
        String json = preferences.getString(keyFor(memberId), null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, NotificationData.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public void putNotification(long memberId, NotificationData data) {
        preferences.edit().putString(keyFor(memberId), gson.toJson(data)).commit();
    }

    public void removeNotification(long memberId) {
        preferences.edit().remove(keyFor(memberId)).commit();
    }

    /**
     * Forgets the records of every member.
     */
    public void clear() {
        preferences.edit().clear().commit();
    }

    /**
     * One member's notification: tags and recipients are the ids of the regular and of the
     * snoozed messages it shows (oldest first), title and text its regular lines, summary and link
     * its snoozed lines, priority the id the notification was posted under.
     */
    public static class NotificationData {

        private ArrayList<String> tags = new ArrayList<>();
        private ArrayList<String> recipients = new ArrayList<>();
        private String title = "";
        private String text = "";
        private String summary = "";
        private String link = "";
        private Integer priority = 0;

        public ArrayList<String> getTags() {
            return tags;
        }

        public void setTags(ArrayList<String> tags) {
            this.tags = tags;
        }

        public ArrayList<String> getRecipients() {
            return recipients;
        }

        public void setRecipients(ArrayList<String> recipients) {
            this.recipients = recipients;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public Integer getPriority() {
            return priority;
        }

        public void setPriority(Integer priority) {
            this.priority = priority;
        }
    }
}
