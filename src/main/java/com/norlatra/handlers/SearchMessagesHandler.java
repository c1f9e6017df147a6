/*
 * Fetches recent search tips for the SEARCH_STRING extra across the accounts currently in scope.
 */
package com.norlatra.handlers;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.SearchTipsModel;

import java.util.ArrayList;

public class SearchMessagesHandler implements IntentHandler {
    @Override
    public void handle(Intent intent) {
        final String searchString = intent.getStringExtra("SEARCH_STRING");
        AccountRepository accountRepo = new AccountRepository();

        ArrayList<Member> members = new ArrayList<>();
        // With no active account the list stays empty and fetchRecents gets no members; an active
        // member reporting hasNoMemberId is replaced by all enabled accounts.
        Member member = accountRepo.getActive();
        if(member != null) {
            if (member.hasNoMemberId()) {
                members.addAll(accountRepo.getEnabledAccounts());
            } else {
                members.add(member);
            }
        }

        SearchTipsModel tipsModel = new SearchTipsModel(Mail2WorldApplication.getAppContext());
        tipsModel.fetchRecents(members, searchString);
    }
}
