/*
 * Actions a list-entry presenter offers its screen: loading data, adding and validating entries,
 * showing the add dialog, reading and changing the feature toggle, and reacting to item clicks.
 */
package com.norlatra.base.notifications;

import android.view.View;

import com.norlatra.Model.Participant;
import com.norlatra.Model.state.XItem;
import com.norlatra.callbacks.ToggleCallback;

public interface EntryView<T extends Participant> {
    void addEntry(String email);
    void showDuplicate();
    void showInvalid();
    void loadData();
    void showAddDialog();
    boolean isSettingEnabled();
    void setEnabledState(boolean isEnabled);
    void validateEntry(String entry, XItem item, ToggleCallback callback);
    void onItemClick(View view, T item, int position);
}
