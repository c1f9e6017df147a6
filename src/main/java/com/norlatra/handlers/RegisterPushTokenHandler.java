/*
 * Looks up the account for the args_value member id, with -1 when the extra is missing, and
 * registers the current Firebase instance token for it.
 */
package com.norlatra.handlers;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;

/**
 * Ensures the push token is registered.
 */
public class RegisterPushTokenHandler implements IntentHandler {
    @Override
    public void handle(Intent intent) {
        long memberId = intent.getLongExtra("args_value", -1);
        AccountRepository accountRepo = new AccountRepository();
        Member member = accountRepo.getByMemberId(memberId);
        if(member == null) {
            return;
        }

        String token = FirebaseInstanceId.getInstance().getToken();
        boolean isRegistered = accountRepo.isRegisterDevice(member.getMemberId());
        // Registers only when the token is non-null and non-empty and the account is not already
        // marked as registered.
        if(token != null && !isRegistered && !token.isEmpty()) {
            accountRepo.registerDevice(member, token);
        }
    }
}
