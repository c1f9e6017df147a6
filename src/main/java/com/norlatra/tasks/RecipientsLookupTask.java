package com.norlatra.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.listeners.VisibilityListener;

/**
 * Blocks the given sender addresses for one account (the "block sender" action of the message
 * list and search). The callback hears onSenderBlocked(true) when the server took the block,
 * false otherwise.
 */
public class RecipientsLookupTask extends AsyncTask<Void, Void, Boolean> {
    private final long memberId;
    private final String[] emails;
    private VisibilityListener callback;

    public RecipientsLookupTask(long memberId, String[] emails) {
        this.memberId = memberId;
        this.emails = emails;
    }

    public void setCallback(VisibilityListener callback) {
        this.callback = callback;
    }

    /**
     * Drops the callback, so a screen that is going away hears nothing more.
     */
    public void detach() {
        this.callback = null;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (emails == null || emails.length == 0) {
            return false;
        }
        Member member = new AccountRepository().getByMemberId(memberId);
        if (member == null) {
            return false;
        }
        Context context = Mail2WorldApplication.getAppContext();
        return new MessageManager(context).blockSenders(context, member, emails);
    }

    @Override
    protected void onPostExecute(Boolean blocked) {
        if (callback != null) {
            callback.onSenderBlocked(blocked != null && blocked);
        }
    }
}
