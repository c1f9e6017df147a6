/*
 * Data source for a member's folders: saving folder records, loading them as an observable, and
 * asking whether a folder choice exists.
 */
package com.norlatra.base.notifications.folders;

import com.norlatra.Model.MessageRecord;

import java.util.List;

import rx.Observable;

public interface FolderRepository {
    void insertFolders(List<MessageRecord> folders);
    Observable<List<MessageRecord>> loadFolders(long memberId);
    boolean hasFolder(long memberId);
}
