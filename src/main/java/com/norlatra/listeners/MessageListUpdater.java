package com.norlatra.listeners;

import com.norlatra.Model.items.TypedBundleItem;

import java.util.List;

public interface MessageListUpdater {
    void showMessages(List<TypedBundleItem> messages);

    void showEmpty();

    void hideEmpty();
}
