package com.norlatra.handlers;

import android.content.Intent;

import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.messagesync.FolderMessageSyncRunner;

import java.util.ArrayList;

/**
 * Runs the folder message sync for every enabled account.
 */
public class SyncAllAccountsHandler implements IntentHandler {
    @Override
    public void handle(Intent intent) {
        AccountRepository repo = new AccountRepository();
        ArrayList<Member> members = repo.getEnabledAccounts();
        // A null list ends the handler; an empty list syncs nothing.
        if (members == null) {
            return;
        }

        // Accounts are synced one after another, in the order returned.
        for (Member member : members) {
            // Run the sync for each enabled account
            FolderMessageSyncRunner runner = new FolderMessageSyncRunner(member, member.getMemberId());
            runner.run();
        }
    }
}
