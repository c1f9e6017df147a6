/*
 * Folder storage that saves records through a folder database wrapper and builds loaded folders
 * from the member's account record and the folder manager's tree.
 */
package com.norlatra.base.notifications.folders;

import android.content.Context;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.MessageRecord;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Wrappers.DBWrappers.FolderDBWrapper;

import java.util.List;

import rx.Observable;

public class FolderRepositoryImpl implements FolderRepository {
    private FolderDBWrapper dbWrapper;

    public FolderRepositoryImpl(Context context) {
        dbWrapper = new FolderDBWrapper();
    }

    @Override
    public void insertFolders(List<MessageRecord> folders) {
        dbWrapper.insertOrReplaceInTx(folders);
    }

    @Override
    public Observable<List<MessageRecord>> loadFolders(long memberId) {
        // The member lookup and the folder tree are computed when this method is called, on the
        // caller's thread; the returned observable only emits the finished list.
        AccountRepository repository = new AccountRepository();
        Member member = repository.getByMemberId(memberId);
        List<MessageRecord> messageRecords = new FolderManager(Mail2WorldApplication.getAppContext()).getFolderTree(Mail2WorldApplication.getAppContext(), member);

        return Observable.just(messageRecords);
    }

    @Override
    public boolean hasFolder(long memberId) {
        return false;
    }
}
