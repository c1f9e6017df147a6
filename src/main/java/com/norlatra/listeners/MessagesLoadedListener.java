package com.norlatra.listeners;

import com.norlatra.Model.bundle.TypedBundleItem;

import java.util.List;

public interface MessagesLoadedListener {
    void onMessagesLoaded(List<TypedBundleItem> messages);
}
