/*
 * Discards a draft message in the background by marking it as moving, stamping its update time,
 * removing it locally and then deleting it with a sync, then reports a discarded-draft toast
 * string to the listener.
 */
package com.norlatra.tasks;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.MessageManager;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.telmex.R;

public class DiscardDraftTask extends ComposeCallbackTask<Void, Void, Object> {
    private Message draft;

    public DiscardDraftTask(Message draft) {
        this.draft = draft;
    }

    @Override
    protected Object doInBackground(Void... params) {
        // A draft with an empty folder id is skipped entirely, though onPostExecute still reports
        // it as discarded.
        if(draft.getMsgFolderId().isEmpty()) {
            return null;
        }

        AccountRepository repo = new AccountRepository();
        Member member = repo.getByMemberId(draft.getMemberId());

        // The moving flag and update time are set before the local removal and the sync delete
        // receive the draft.
        draft.setIsMsgMoving(true);
        draft.setDateUpdated(AppUtils.getCurrentTimeMillis());
        MessageManager messageManager = new MessageManager(Mail2WorldApplication.getAppContext());
        messageManager.removeMessagesLocally(Mail2WorldApplication.getAppContext(), draft);
        messageManager.deleteMessagesAndSync(Mail2WorldApplication.getAppContext(), draft);

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onDraftDiscarded(Mail2WorldApplication.getAppContext()
                    .getString(R.string.toast_draft_discarded));
        }
    }
}
