package com.norlatra.handlers;

import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.MessageManager;

/**
 * Blocks the sender addresses from the intent for the account identified by its member id.
 */
public class ContactsIntentHandler implements IntentHandler {
    @Override
    public void handle(Intent intent) {
        // A missing id extra becomes -1; the lookup result goes to blockSenders as returned.
        long memberId = intent.getLongExtra("args_value", -1);
        String[] contactsToSend = intent.getStringArrayExtra("args_contacts_arr");
        AccountRepository repo = new AccountRepository();
        Member member = repo.getByMemberId(memberId);
        new MessageManager(Mail2WorldApplication.getAppContext()).blockSenders(Mail2WorldApplication.getAppContext(), member, contactsToSend);
    }
}
