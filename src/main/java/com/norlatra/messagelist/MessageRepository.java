package com.norlatra.messagelist;

import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.batch.MessageBatch;
import com.norlatra.Model.batch.MessageChunk;
import com.norlatra.message.fetch.FetcherFactory;
import com.norlatra.message.fetch.params.FetchParams;

import java.util.ArrayList;
import java.util.List;

import m.d_2;

/**
 * Message list data access. In MessageRepositoryImpl, loadMessages needs setFilterListener called
 * first, and hasFilter is false until then.
 */
public interface MessageRepository {

    d_2<Boolean> markForDeletion(ArrayList<Message> selectedMessages);

    d_2<List<Message>> loadMessages(FetchParams fetchParams);

    void setMessagesFlag(List<Message> messages, Boolean flag);

    d_2<Boolean> restoreMessages(ArrayList<Message> selectedMessages);

    d_2<MessageChunk> moveToFolder(ArrayList<Message> messages);

    void removeMessages(List<Message> messages);

    d_2<ArrayList<Member>> loadFolders();

    void setFilterListener(FetcherFactory.FetcherType type);

    /**
     * MessageRepositoryImpl uses the argument as a folder name passed to getFolderIdsByName.
     */
    d_2<ArrayList<String>> loadFolderNames(String currentFolderId);

    d_2<Boolean> loadAllowedActions();

    boolean hasFilter();

    d_2<Member> loadAccount();

    d_2<Boolean> moveToDeletedItems(ArrayList<Message> selectedMessages);

    /**
     * In MessageRepositoryImpl this calls MessageManager.emptyFolder for the given id.
     */
    d_2<Boolean> markFolderRead(String folderId);

    d_2<MessageBatch> groupByMember(ArrayList<Message> messages);

    d_2<Boolean> setReadState(List<Message> messages, boolean flagColor);

    d_2<List<String>> loadFolderMemberNames(String id);

    d_2<List<Message>> loadAllMessages(FetchParams fetchParams);

}
