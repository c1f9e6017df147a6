package com.norlatra.listeners;

import com.norlatra.Model.bundle.TypedBundleItem;

import java.util.List;

public interface MessageListUpdater {
    void showMessages(List<TypedBundleItem> messages);

    void showEmpty();

    void hideEmpty();
}
