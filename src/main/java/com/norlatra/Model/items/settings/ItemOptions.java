package com.norlatra.Model.items.settings;

import android.os.Bundle;

/**
 * parentId, memberId and position stay -1, and name and path stay empty, whenever a constructor
 * does not supply them.
 */
public class ItemOptions {

    private int kind = 0;

    private int parentId = -1;

    private long memberId = -1;

    private String name = "";

    private String path = "";

    private int position = -1;

    private boolean active = false;
    private boolean visible = true;
    private boolean enabled = true;

    /**
     * Each instance gets its own empty Bundle, so getExtras returns null only after
     * setExtras(null).
     */
    private Bundle extras = new Bundle();

    public ItemOptions(int kindId) {
        kind = kindId;
    }

    public Bundle getExtras() {
        return extras;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public int getKind() {
        return kind;
    }

    public int getParentId() {
        return parentId;
    }

    public long getMemberId() {
        return memberId;
    }

    public String getPath() {
        return path;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * memberId and position stay -1, and the item remains visible and enabled.
     */
    public ItemOptions(int parentId, int kindId, String name, String path, boolean active) {
        this(kindId);

        this.parentId = parentId;
        this.name = name;
        this.path = path;
        this.active = active;
    }

    /**
     * Same as the five-argument form but also sets memberId. Position stays -1.
     */
    public ItemOptions(int parentId, int kindId, String name, String path, boolean active, long memberId) {
        this(kindId);

        this.parentId = parentId;
        this.name = name;
        this.path = path;
        this.active = active;

        this.memberId = memberId;
    }

    /**
     * For positional items, name and path stay empty, active stays false and memberId stays -1.
     */
    public ItemOptions(int parentId, int kindId, int position) {
        this(kindId);

        this.parentId = parentId;
        this.position = position;
    }
}
