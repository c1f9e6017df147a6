/*
 * Presenter contract for actions on selected messages (move, delete, delayed delete), loading a
 * folder's menu and the quick reply settings, and an in-progress flag.
 */
package com.norlatra.t.mail;

import com.norlatra.Model.Message;

import java.util.ArrayList;

public interface MailView {

    boolean isInProgress();

    void moveMessages(ArrayList<Message> selectedMessages);

    void deleteMessages(ArrayList<Message> selectedMessages);

    void deleteMessagesAfter(ArrayList<Message> selectedMessages, long millisToSnooze);

    void setInProgress(boolean inProgress);

    void loadFolder(String id, boolean show, boolean canEmptyFolder, boolean showemptybutton);

    void loadCounts();

}
