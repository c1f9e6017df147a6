/*
 * Supplies the cursor date, folder type, date limit and path that MessageSyncTask's paging loop
 * asks for, all taken from a QuickViewFilter except the path, which is always empty.
 */
package com.norlatra.messagesync;

import com.norlatra.Model.Message;
import com.norlatra.ToolsAndConstants.QuickViewFilter;

public class CustomFolderSyncTask extends MessageSyncTask {

    private QuickViewFilter folderConfig;

    public CustomFolderSyncTask(String folderKey, QuickViewFilter folderInfo) {
        super(folderKey);
        folderConfig = folderInfo;
    }


    @Override
    protected long getLastDate(String folderKey) {
        Message lastMessage = searchMessageDBWrapper.getLastActiveReceivedMessageFor(folderKey);
        if (lastMessage == null) {
            // When no message is stored yet, filter code 6 starts the cursor at the filter's end
            // time, and every other code starts at -1.
            return (6 == folderConfig.getFilterCode()) ? (Long) folderConfig.getEndTime() : -1;
        } else {
            return lastMessage.getDateReceived();
        }
    }

    @Override
    protected int getFolderType() {
        return folderConfig.getFilterCode();
    }

    @Override
    protected long getDateLimit() {
        return (Long) folderConfig.getStartTime();
    }

    @Override
    protected String getFolderPath() {
        return "";
    }
}
