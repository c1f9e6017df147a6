/*
 * Callback handed the list of message items after they have loaded.
 */
package com.norlatra.listeners;

import com.norlatra.Model.items.TypedBundleItem;

import java.util.List;

public interface MessagesLoadedListener {
    void onMessagesLoaded(List<TypedBundleItem> messages);
}
