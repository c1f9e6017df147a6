package com.norlatra.Adapters.settings.adapter;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.data.FolderManager;

import java.util.ArrayList;
import java.util.List;

public class SettingsItemFactory {

    /**
     * Every item gets the same id, type, which serves as the view type. checked mirrors
     * isSpecific(), and order follows messageRecords.
     */
    public static List<SettingsItem> createItems(List<MessageRecord> messageRecords, int type){
        List<SettingsItem> items = new ArrayList<>();
        for (int i = 0; i < messageRecords.size(); i++) {
            MessageRecord folder = messageRecords.get(i);

            items.add(new SettingsItem(type,
                    FolderManager.getFolderDisplayName(folder, Mail2WorldApplication.getAppContext()),
                    folder.isSpecific()));
        }

        return items;
    }
}
