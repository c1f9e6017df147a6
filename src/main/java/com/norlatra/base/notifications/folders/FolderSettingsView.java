/*
 * Operations the folder settings screen calls to load, toggle, check and save folders.
 */
package com.norlatra.base.notifications.folders;

public interface FolderSettingsView {
    boolean isAllSelected();
    void setAllEnabled(boolean isChecked);
    void setItemChecked(int position, boolean isChecked);
    void saveFolders();
    void loadData();
}
