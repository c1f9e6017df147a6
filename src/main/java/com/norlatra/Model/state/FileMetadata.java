package com.norlatra.Model.state;

/**
 * A named entry with an icon, a time text and a snooze time. The snooze dialog builds its buttons from
 * it: iconRes is the icon resource, name the label, timeText the time text and snoozeAt the snooze
 * instant in millis. snoozeAt stays -1 and the texts null until set.
 */
public class FileMetadata {

    private int iconRes = 0;
    private String name = null;
    private String timeText = null;
    private long snoozeAt = -1;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimeText() {
        return timeText;
    }

    public void setTimeText(String timeText) {
        this.timeText = timeText;
    }

    public long getSnoozeAt() {
        return snoozeAt;
    }

    public void setSnoozeAt(long snoozeAt) {
        this.snoozeAt = snoozeAt;
    }
}
