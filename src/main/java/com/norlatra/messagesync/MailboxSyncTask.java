/*
 * Supplies MessageSyncTask's paging loop with values from FetchParams: the query as the folder
 * path, no date limit (-1), and a cursor that resumes from the newest stored received message or
 * -1.
 */
package com.norlatra.messagesync;

import com.norlatra.Model.Message;
import com.norlatra.message.fetch.params.FetchParams;

public class MailboxSyncTask extends MessageSyncTask {

    private String folderName;
    private String folderPath;

    public MailboxSyncTask(String folderKey, FetchParams params) {
        super(folderKey);
        this.folderName = params.getFolderName();
        this.folderPath = params.getQuery();
    }

    @Override
    protected long getLastDate(String folderKey) {
        Message lastReceivedMessage = searchMessageDBWrapper.getLastActiveReceivedMessageFor(folderKey);
        return (lastReceivedMessage != null) ? lastReceivedMessage.getDateReceived() : -1;
    }

    @Override
    protected String getFolderPath() {
        return folderPath;
    }

    @Override
    protected int getFolderType() {
        // A folder named exactly "Sent Items" gets type 14, and every other name, null included,
        // gets 13.
        return "Sent Items".equals(folderName) ? 14 : 13;
    }

    @Override
    protected long getDateLimit() {
        return -1;
    }

}
