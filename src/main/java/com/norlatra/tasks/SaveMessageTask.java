/*
 * Moves a message to the folder it already names, in the background, and reports the
 * MessageManager used plus the message's account to a MessageActionListener; onRefresh fires
 * before the work starts.
 */
package com.norlatra.tasks;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.data.MessageManager;

public class SaveMessageTask extends ComposeCallbackTask<Void, Void, Object> {
    private Message message;
    private Member account;

    public SaveMessageTask(Message message) {
        this.message = message;
    }

    @Override
    protected Object doInBackground(Void... params) {
        AccountRepository accountRepository = new AccountRepository();
        // The account is looked up here and kept in a field because onPostExecute, which runs
        // after this, passes it to the listener.
        account = accountRepository.getByMemberId(message.getMemberId());

        MessageManager messageManager = new MessageManager(Mail2WorldApplication.getAppContext());
        messageManager.moveMessagesToFolder(Mail2WorldApplication.getAppContext(), true, new FolderManager(Mail2WorldApplication.getAppContext()).getFolderById(message.getMsgFolderId()), message);
        return messageManager;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (listener != null) {
            // The cast holds because doInBackground returns its MessageManager whenever it
            // completes.
            listener.onMessageAction((MessageManager) result, account);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onRefresh();
        }
    }
}
