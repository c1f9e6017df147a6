package com.norlatra.Model.state;

import com.norlatra.Model.SenderSetting;

/**
 * A row of the specific sounds list that shows no sound: index 0 is the on/off switch, index 2
 * the field for adding a sender. Being an AddEntryItem, the add row gets its key listener.
 */
public class SettingItem extends AddEntryItem {

    public SettingItem(int index, SenderSetting sender) {
        super(index, sender);
    }
}
