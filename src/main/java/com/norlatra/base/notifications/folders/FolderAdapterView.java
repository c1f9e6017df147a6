/*
 * Receives the built list of folder settings rows to display.
 */
package com.norlatra.base.notifications.folders;

import com.norlatra.Adapters.settings.adapter.SettingsItem;

import java.util.List;

public interface FolderAdapterView {
    void showFolders(List<SettingsItem> items);
}
