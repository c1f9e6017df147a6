package com.norlatra.t.mail;

import com.norlatra.Model.Message;
import com.norlatra.ui.menu.MenuItem;

import java.util.ArrayList;

import rx.Observable;

/**
 * Actions on selected messages and folder menus; every method returns a Observable wrapping its result
 * type.
 */
public interface MailActions {

    Observable<Boolean> deleteMessages(ArrayList<Message> selectedMessages);

    Observable<Boolean> moveToDeletedItems(ArrayList<Message> selectedMessages);

    Observable<Boolean> isQuickResponsesAllowed();

    Observable<Boolean> isQuickReplyAllowed();

    Observable<ArrayList<MenuItem>> getFolderMenuItems(String folderId, boolean isPublicGroupFolder, boolean hasDefaultFolder,
                                               boolean hasJunkFolder);
}
