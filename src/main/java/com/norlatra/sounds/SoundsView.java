/*
 * Names the list view the sound settings presenter drives; it adds nothing to EntryListView.
 */
package com.norlatra.sounds;

import com.norlatra.base.notifications.EntryListView;

public interface SoundsView extends EntryListView {
}
