/*
 * Runs first-time folder loading for an account: syncs folders from the server, clears the
 * account's and the inbox's first-time flags, and hands the inbox to a MessageMoveListener on the
 * main thread.
 */
package com.norlatra.tasks;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.FolderManager;

/**
 * Syncs the folders of the given account and passes its inbox folder back to the listener.
 */
public class LoadMemberTask extends MemberCallbackTask<Void, Void, MessageRecord> {
    private Member account;

    public LoadMemberTask(Member account) {
        this.account = account;
    }

    @Override
    protected MessageRecord doInBackground(Void... params) {
        FolderManager manager = new FolderManager(Mail2WorldApplication.getAppContext());
        manager.syncFoldersFromServer(Mail2WorldApplication.getAppContext(), account);
        // The account's first-time flag is cleared once the manager has a folder list, even when
        // no inbox is found; null is returned when either is missing.
        if(manager.getFoldersByMember() != null) {
            AccountRepository repo = new AccountRepository();
            repo.setIsFirstTime(account.getMemberId(), false);
            long memberId = account.getMemberId();
            MessageRecord inbox = manager.getInboxFolder(Mail2WorldApplication.getAppContext(), memberId);
            if(inbox != null) {
                manager.setFirstTimeInFolder(inbox.getItemId(), false);
                return inbox;
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(MessageRecord inbox) {
        super.onPostExecute(inbox);
        if (listener != null) {
            // The account is passed along with the inbox, which may be null.
            listener.onFoldersLoaded(inbox, account);
        }
    }
}
