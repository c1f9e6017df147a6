package com.norlatra.t.mail;

import com.norlatra.Model.Message;
import com.norlatra.ui.menu.MenuItem;

import java.util.ArrayList;

import m.d_2;

/**
 * Actions on selected messages and folder menus; every method returns a d_2 wrapping its result
 * type.
 */
public interface MailActions {

    d_2<Boolean> deleteMessages(ArrayList<Message> selectedMessages);

    d_2<Boolean> moveToDeletedItems(ArrayList<Message> selectedMessages);

    d_2<Boolean> isQuickResponsesAllowed();

    d_2<Boolean> isQuickReplyAllowed();

    d_2<ArrayList<MenuItem>> getFolderMessages(String folderId, boolean isPúblicGroupFolder, boolean hasDefaultFolder,
                                               boolean hasJunkFolder);
}
