/*
 * Callbacks for an action on a message manager and member, a refresh, a discarded-draft toast and
 * loading more.
 */
package com.norlatra.listeners;

import com.norlatra.Model.Member;
import com.norlatra.Model.data.MessageManager;

public interface MessageActionListener {
    void onMessageAction(MessageManager manager, Member account);

    void onRefresh();

    void onDraftDiscarded(String toastText);

    void onLoadMore();
}
