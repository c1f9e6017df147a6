/*
 * Lets loaded folder items be shown and a progress indicator be shown or hidden.
 */
package com.norlatra.listeners;

import com.norlatra.Model.items.TypedBundleItem;

import java.util.List;

public interface MessageListUpdater {
    void showFolders(List<TypedBundleItem> folders);

    void hideProgress();

    void showProgress();
}
