/*
 * Mutable value for one settings row: a title, an id that the adapter also uses as the view type,
 * and the checked and enabled flags.
 */
package com.norlatra.Adapters.settings.adapter;

public class SettingsItem {
    private String title;
    private int id;
    /**
     * No constructor sets this, so every item starts enabled until setEnabled is called.
     */
    private boolean enabled = true;
    private boolean checked;


    /**
     * Creates an item with an empty title.
     */
    public SettingsItem(int id, boolean checked) {
        this.id = id;
        this.title = "";
        this.checked = checked;
    }

    public SettingsItem(int id, String title, boolean checked) {
        this.id = id;
        this.title = title;
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
