/*
 * All the work happens in run, which builds a FolderManager and a MessageManager from the
 * application context. It passes the unsent drafts it finds, together with the account given at
 * construction, to sendDrafts.
 */
package com.norlatra.messagesync;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.data.MessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the drafts folder for memberId and resends the drafts it reports as not sent. It
 * fetches no messages. A null folder means nothing is done.
 */
public class FolderMessageSyncRunner implements Runnable {

    private Member account;
    private long memberId;

    public FolderMessageSyncRunner(Member account, long memberId) {
        this.account = account;
        this.memberId = memberId;
    }

    @Override
    public void run() {
        FolderManager folderManager = new FolderManager(Mail2WorldApplication.getAppContext());

        // The list only ever holds the single drafts folder looked up for memberId, so the loop
        // runs once, and the null check covers a member with no drafts folder.
        List<MessageRecord> draftsFolders = new ArrayList<>();
        draftsFolders.add(folderManager.getDraftsFolder(Mail2WorldApplication.getAppContext(), memberId));

        for (MessageRecord draftFolder : draftsFolders) {
            if (draftFolder != null) {
                MessageManager messageManager = new MessageManager(Mail2WorldApplication.getAppContext());
                List<Message> unsentDrafts = messageManager.getNotSentDrafts(Mail2WorldApplication.getAppContext(), draftFolder.getItemId());

                // sendDrafts is called only when at least one unsent draft was found. The account
                // is passed as given and is not matched against memberId here.
                if (unsentDrafts.size() > 0) messageManager.sendDrafts(unsentDrafts, account);
            }
        }
    }
}
