/*
 * Takes an account member id from args_value, loads that account, and hands it to syncEmailAliases
 * under the single-enabled-account condition.
 */
package com.norlatra.handlers;

import android.content.Intent;

import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;

import java.util.List;

public class SetDefaultAccountHandler implements IntentHandler {
    @Override
    /**
     * When only one account is enabled, syncs the email aliases of the given account.
     */
    public void handle(Intent intent) {
        long memberId = intent.getLongExtra("args_value", -1);

        // -1 is the default for a missing extra, so such intents do nothing; an id with no stored
        // member also exits early.
        if (memberId == -1) {
            return;
        }

        AccountRepository accountRepo = new AccountRepository();
        Member newActive = accountRepo.getByMemberId(memberId);

        if (newActive == null) {
            return;
        }

        List<Member> enabledMembers = new AccountRepository().getEnabledAccounts();
        if (enabledMembers != null && enabledMembers.size() == 1) {
            new AccountRepository().syncEmailAliases(newActive);
        }
    }
}
