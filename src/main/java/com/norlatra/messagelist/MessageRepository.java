package com.norlatra.messagelist;

import com.norlatra.Model.Member;
import com.norlatra.Model.Message;
import com.norlatra.Model.batch.MessageBatch;
import com.norlatra.Model.batch.MessageChunk;
import com.norlatra.message.fetch.FetcherFactory;
import com.norlatra.message.fetch.params.FetchParams;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Message list data access. In MessageRepositoryImpl, loadMessages needs setFilterListener called
 * first, and hasFilter is false until then.
 */
public interface MessageRepository {

    Observable<Boolean> markForDeletion(ArrayList<Message> selectedMessages);

    Observable<List<Message>> loadMessages(FetchParams fetchParams);

    void setMessagesFlag(List<Message> messages, Boolean flag);

    Observable<Boolean> restoreMessages(ArrayList<Message> selectedMessages);

    Observable<MessageChunk> moveToFolder(ArrayList<Message> messages);

    void removeMessages(List<Message> messages);

    Observable<ArrayList<Member>> loadFolders();

    void setFilterListener(FetcherFactory.FetcherType type);

    /**
     * MessageRepositoryImpl uses the argument as a folder name passed to getFolderIdsByName.
     */
    Observable<ArrayList<String>> loadFolderNames(String currentFolderId);

    Observable<Boolean> loadAllowedActions();

    boolean hasFilter();

    Observable<Member> loadAccount();

    Observable<Boolean> moveToDeletedItems(ArrayList<Message> selectedMessages);

    /**
     * In MessageRepositoryImpl this calls MessageManager.emptyFolder for the given id.
     */
    Observable<Boolean> markFolderRead(String folderId);

    Observable<MessageBatch> groupByMember(ArrayList<Message> messages);

    Observable<Boolean> setReadState(List<Message> messages, boolean flagColor);

    Observable<List<String>> loadFolderMemberNames(String id);

    Observable<List<Message>> loadAllMessages(FetchParams fetchParams);

}
