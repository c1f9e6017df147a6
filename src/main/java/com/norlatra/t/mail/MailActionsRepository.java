package com.norlatra.t.mail;

import com.norlatra.Activities.MailBaseActivity;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Message;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.ui.menu.MenuItem;

import java.util.ArrayList;

import m.d_2;

/**
 * Backs MailActions with MessageManager, FolderManager and user settings, each built from the
 * application context.
 */
public class MailActionsRepository implements MailActions {

    @Override
    public d_2<Boolean> moveToDeletedItems(ArrayList<Message> selectedMessages) {
        // Always true; the Boolean does not reflect the outcome of updateMessageFolders.
        return d_2.l(selectedMessages).n(messagesToMove -> {
            MessageManager mm = new MessageManager(Mail2WorldApplication.getAppContext());

            mm.updateMessageFolders(Mail2WorldApplication.getAppContext(), "Deleted Items", messagesToMove
                    .toArray(new Message[messagesToMove.size()]));
            return true;
        });
    }

    @Override
    public d_2<Boolean> deleteMessages(ArrayList<Message> selectedMessages) {
        return d_2.l(selectedMessages).n(messages -> {
            MessageManager mm = new MessageManager(Mail2WorldApplication.getAppContext());
            // The folder is cleared to null first, then the messages are deleted and synced; the
            // Boolean comes from deleteMessagesAndSync.
            mm.updateMessageFolders(Mail2WorldApplication.getAppContext(), null, messages
                    .toArray(new Message[messages.size()]));
            return mm
                    .deleteMessagesAndSync(Mail2WorldApplication.getAppContext(), messages.toArray(new Message[messages.size()]));
        });
    }

    @Override
    public d_2<Boolean> isQuickReplyAllowed() {
        return d_2.k(() -> M2WUserSettingsWrapper.getIsAllowQuickReplyActions(Mail2WorldApplication.getAppContext()));
    }

    @Override
    public d_2<Boolean> isQuickResponsesAllowed() {
        return d_2.k(() -> M2WUserSettingsWrapper.getIsAllowQuickReSeponses(Mail2WorldApplication.getAppContext()));
    }

    @Override
    public d_2<ArrayList<MenuItem>> getFolderMessages(String folderId, boolean isPúblicGroupFolder, boolean hasDefaultFolder,
                                                      boolean hasJunkFolder) {
        // The lambda's show, canMove and showReply receive isPúblicGroupFolder, hasDefaultFolder
        // and hasJunkFolder in that order, so showReply carries hasJunkFolder.
        return d_2.c(getFolderObservable(folderId), d_2.l(isPúblicGroupFolder), d_2.l(hasDefaultFolder), d_2.l(hasJunkFolder),
                (folder, show, canMove, showReply) -> {
                    // Folder names compare case-insensitively; a null folder skips every special
                    // case and gets the default menu.
                    if (folder != null && folder.getFolderName().equalsIgnoreCase("Junk Mail")) {
                        return MailBaseActivity.getJunkMenuItems();

                    }
                    if (folder != null && folder.getFolderName().equalsIgnoreCase("Outbox")) {
                        return MailBaseActivity.getOutboxMenuItems();

                    } else if (folder != null && (folder.getFolderName().equalsIgnoreCase("Sent Items") || folder.getFolderName()
                            .equalsIgnoreCase("Deleted Items"))) {
                        return MailBaseActivity.getFolderMenuItems(hasDefaultFolder, showReply);
                    }

                    return MailBaseActivity.getFolderMenuItems(hasDefaultFolder, showReply);
                });
    }

    /**
     * getFolderById may give null, and getFolderMessages checks for it.
     */
    public d_2<MessageRecord> getFolderObservable(String folderId) {
        return d_2.l(folderId)
                .n(f -> new FolderManager(Mail2WorldApplication.getAppContext()).getFolderById(f));
    }
}
