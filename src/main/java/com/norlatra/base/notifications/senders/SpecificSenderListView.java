/*
 * Specific-senders list screen; it adds nothing to the shared list-view callbacks.
 */
package com.norlatra.base.notifications.senders;

import com.norlatra.base.notifications.EntryListView;

public interface SpecificSenderListView extends EntryListView {
}
