/*
 * Resolves a message id to its folder in the local message database and passes the ids of that
 * folder's messages, in the order getFolderMessageList returns them, to a MessageListView.
 */
package com.norlatra.tasks;

import com.norlatra.Model.Message;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the ids of all messages in the folder of the given message.
 */
public class LoadMessageIdsTask extends MessageIdsCallbackTask<Void, Void, ArrayList<String>> {
    private String messageId;

    public LoadMessageIdsTask(String messageId) {
        this.messageId = messageId;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... params) {
        MessageDBWrapper msgDBWrapper = new MessageDBWrapper();
        Message message = msgDBWrapper.getByID(messageId);
        ArrayList<String> messagesIDs = new ArrayList<>();
        // An unknown message id yields an empty list, so the listener receives a list rather than
        // null.
        if (message != null) {
            String folderId = message.getMsgFolderId();
            List<Message> folderMessages = msgDBWrapper.getFolderMessageList(folderId);
            for (Message cur : folderMessages) {
                messagesIDs.add(cur.getMessageId());
            }
        }

        return messagesIDs;
    }

    @Override
    protected void onPostExecute(ArrayList<String> ids) {
        super.onPostExecute(ids);
        if (listener != null) {
            // addMessageIds runs on the main thread only while a listener is set.
            listener.addMessageIds(ids);
        }
    }
}
