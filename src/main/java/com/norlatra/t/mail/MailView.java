package com.norlatra.t.mail;

import com.norlatra.Model.Message;

import java.util.ArrayList;

/**
 * In MailPresenter, the message-list methods read element 0, so the lists must be non-empty.
 */
public interface MailView {

    boolean isInProgress();

    void moveMessages(ArrayList<Message> ids);

    void deleteMessages(ArrayList<Message> ids);

    void deleteMessagesAfter(ArrayList<Message> ids, long millisToSnooze);

    void setInProgress(boolean inProgress);

    void loadFolder(String id, boolean show, boolean canEmptyFolder, boolean showemptybutton);

    void loadCounts();

}
