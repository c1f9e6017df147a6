/*
 * Implements MailActions with Observables that do their work when subscribed: moving selected
 * messages to Deleted Items, or clearing their folder and deleting them, reading two quick reply
 * settings, and picking a folder's menu items. The menu choice loads the folder record by id, then
 * matches its name case-insensitively against Junk Mail and Outbox; every other folder, and a
 * missing one, gets the general folder menu built from hasDefaultFolder and hasJunkFolder.
 */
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

import rx.Observable;

public class MailActionsRepository implements MailActions {

    /**
     * Only changes the messages' folder locally to "Deleted Items" and always emits true.
     */
    @Override
    public Observable<Boolean> moveToDeletedItems(ArrayList<Message> selectedMessages) {
        return Observable.just(selectedMessages).map(messagesToMove -> {
            MessageManager mm = new MessageManager(Mail2WorldApplication.getAppContext());

            mm.updateMessageFolders(Mail2WorldApplication.getAppContext(), "Deleted Items", messagesToMove
                    .toArray(new Message[messagesToMove.size()]));
            return true;
        });
    }

    /**
     * Same steps as MessageRepositoryImpl.markForDeletion: the folder is cleared to null, then
     * deleteMessagesAndSync's result is emitted.
     */
    @Override
    public Observable<Boolean> deleteMessages(ArrayList<Message> selectedMessages) {
        return Observable.just(selectedMessages).map(messages -> {
            MessageManager mm = new MessageManager(Mail2WorldApplication.getAppContext());
            mm.updateMessageFolders(Mail2WorldApplication.getAppContext(), null, messages
                    .toArray(new Message[messages.size()]));
            return mm
                    .deleteMessagesAndSync(Mail2WorldApplication.getAppContext(), messages.toArray(new Message[messages.size()]));
        });
    }

    /**
     * Both settings reads are deferred by fromCallable until subscription.
     */
    @Override
    public Observable<Boolean> isQuickReplyAllowed() {
        return Observable.fromCallable(() -> M2WUserSettingsWrapper.getIsAllowQuickReplyActions(Mail2WorldApplication.getAppContext()));
    }

    @Override
    public Observable<Boolean> isQuickResponsesAllowed() {
        return Observable.fromCallable(() -> M2WUserSettingsWrapper.getIsAllowQuickReSeponses(Mail2WorldApplication.getAppContext()));
    }

    @Override
    public Observable<ArrayList<MenuItem>> getFolderMenuItems(String folderId, boolean isPublicGroupFolder, boolean hasDefaultFolder,
                                                      boolean hasJunkFolder) {
        // The lambda's show, canMove and showReply receive isPublicGroupFolder, hasDefaultFolder
        // and hasJunkFolder in that order, so showReply carries hasJunkFolder.
        return Observable.zip(getFolderObservable(folderId), Observable.just(isPublicGroupFolder), Observable.just(hasDefaultFolder), Observable.just(hasJunkFolder),
                (folder, show, canMove, showReply) -> {
                    // Each of the four sources emits once, so the zip builds one menu per
                    // subscription; a null folder skips both name checks.
                    if (folder != null && folder.getFolderName().equalsIgnoreCase("Junk Mail")) {
                        return MailBaseActivity.getJunkMenuItems();

                    }
                    // Sent Items and Deleted Items reach the same getFolderMenuItems call as the
                    // final return, so they get the general menu.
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
     * getFolderById may give null, and getFolderMenuItems checks for it.
     */
    public Observable<MessageRecord> getFolderObservable(String folderId) {
        // A fresh FolderManager looks the folder up each time the Observable is subscribed.
        return Observable.just(folderId)
                .map(f -> new FolderManager(Mail2WorldApplication.getAppContext()).getFolderById(f));
    }
}
