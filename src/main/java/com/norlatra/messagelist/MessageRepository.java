/*
 * Rx-based access to messages, accounts and folders for the message list; most methods return
 * Observables, while setMessagesRead, removeMessages, setFetcherType and hasSyncFailed act or
 * answer directly.
 */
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
 * Message list data access. In MessageRepositoryImpl, loadMessages needs setFetcherType called
 * first, and hasSyncFailed is false until then.
 */
public interface MessageRepository {

    /**
     * In MessageRepositoryImpl the emitted Boolean is what MessageManager.deleteMessagesAndSync
     * returns, after the messages' folder is cleared locally.
     */
    Observable<Boolean> markForDeletion(ArrayList<Message> selectedMessages);

    Observable<List<Message>> loadMessages(FetchParams fetchParams);

    void setMessagesRead(List<Message> messages, Boolean read);

    Observable<Boolean> restoreMessages(ArrayList<Message> selectedMessages);

    Observable<MessageChunk> moveToJunk(ArrayList<Message> messages);

    void removeMessages(List<Message> messages);

    Observable<ArrayList<Member>> loadEnabledAccounts();

    void setFetcherType(FetcherFactory.FetcherType type);

    Observable<ArrayList<String>> loadFolderIdsByName(String folderName);

    Observable<Boolean> hasAnyResyncAccount();

    boolean hasSyncFailed();

    Observable<Member> loadAccount();

    Observable<Boolean> moveToDeletedItems(ArrayList<Message> selectedMessages);

    Observable<Boolean> emptyFolder(String folderId);

    /**
     * MessageRepositoryImpl trims the passed list itself, keeping only messages whose member has a
     * junk folder.
     */
    Observable<MessageBatch> groupByMember(ArrayList<Message> messages);

    Observable<Boolean> setReadState(List<Message> messages, boolean read);

    /**
     * MessageRepositoryImpl may complete without emitting: for names other than "Deleted Items"
     * and "Junk Mail", and when no folder id is found.
     */
    Observable<List<String>> loadTrashOrJunkFolderIds(String folderName);

    Observable<List<Message>> loadAllMessages(FetchParams fetchParams);

}
