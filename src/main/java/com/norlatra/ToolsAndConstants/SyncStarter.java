package com.norlatra.ToolsAndConstants;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Services.InitialSynchronizationService;

import java.util.List;

/**
 * Starts the initial synchronization of the stored accounts.
 */
public class SyncStarter {

    private SyncStarter() {
    }

    /**
     * Asks InitialSynchronizationService to (re)start the initial sync of every enabled account.
     * The service replaces a sync already running for the same member.
     */
    public static void startInitialSync() {
        List<Member> accounts = new AccountRepository().getEnabledAccounts();
        if (accounts == null) {
            return;
        }
        for (Member account : accounts) {
            if (account == null || account.hasNoMemberId()) {
                continue;
            }
            Intent intent = new Intent(Mail2WorldApplication.getAppContext(), InitialSynchronizationService.class);
            intent.putExtra("KEY_COMMAND", 1);
            intent.putExtra("EXTRA_KEY_USER_MEMBER_ID", account.getMemberId());
            AppUtils.startServiceSafely(intent);
        }
    }
}
