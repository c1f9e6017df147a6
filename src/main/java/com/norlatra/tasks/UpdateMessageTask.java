/*
 * Re-saves a stored draft, looked up by id, and reports through onLoadMore when no draft with that
 * id exists.
 */
package com.norlatra.tasks;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.MessageManager;

public class UpdateMessageTask extends ComposeCallbackTask<Void, Void, Boolean> {
    private String messageId;
    private Message message;

    public UpdateMessageTask(String messageId, Message message) {
        this.messageId = messageId;
        this.message = message;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        MessageManager messageManager = new MessageManager(Mail2WorldApplication.getAppContext());
        AccountRepository accountRepository = new AccountRepository();

        Message draft = messageManager.getMessageById(messageId);
        if (draft != null) {

            Member account = accountRepository.getByMemberId(draft.getMemberId());
            // The passed message only gates the save: it must carry a non-empty id, yet the draft
            // loaded from storage is what saveDraft receives, with null as its last argument.
            if (message != null && message.getMessageId() != null && !message.getMessageId().isEmpty()) {
                messageManager.saveDraft(Mail2WorldApplication.getAppContext(), account, draft, null);
            }

            // True means the draft was found, whether or not it was saved; only false triggers the
            // listener.
            return true;
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (!result && listener != null) {
            listener.onLoadMore();
        }
    }
}
