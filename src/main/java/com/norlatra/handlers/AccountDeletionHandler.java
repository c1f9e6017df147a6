/*
 * Deletes a stored account whose member id arrives in the intent, then removes its media file
 * records and broadcasts ACCOUNT_DELETED with a flag telling whether any account remains; app
 * shortcuts are removed when none is left.
 */
package com.norlatra.handlers;

import android.content.Intent;
import android.os.Build;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Wrappers.DBWrappers.MediaFileDBWrapper;
import com.norlatra.util.ShortcutUtils;

public class AccountDeletionHandler implements IntentHandler {
    private void deleteAccount(long memberId) {
        AccountRepository accountRepository = new AccountRepository();
        Member member = accountRepository.getByMemberId(memberId);
        if (member == null) {
            return;
        }

        member.getMemberId();
        // The returned flag drives both the shortcut removal and the broadcast extra.
        boolean haveAnyAccount = accountRepository.deleteAccount(member, accountRepository.getActive(),
                true, true);

        // Remove shortcuts if no accounts left
        if(!haveAnyAccount && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1){
            ShortcutUtils.removeShortcuts();
        }

        MediaFileDBWrapper mfdb = new MediaFileDBWrapper();
        mfdb.removeByAccount(member.getAccountEmail());
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("ACCOUNT_DELETED");
        broadcastIntent.putExtra("HAVE_ANY_ACCOUNT", haveAnyAccount);
        Mail2WorldApplication.getAppContext().sendBroadcast(broadcastIntent);
    }

    @Override
    public void handle(Intent intent) {
        // A missing extra yields 0, which goes to the lookup like any other id; deleteAccount
        // returns early when no member matches.
        long id = intent.getLongExtra("ID_FOR_DELETION", 0);
        deleteAccount(id);
    }
}
