package com.norlatra.tasks;

import android.os.AsyncTask;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.listeners.pager.PagerListener;

/**
 * Creates a folder of the given account under the given parent ("" for the top level); the server
 * learns of it with the next sync. The listener hears onFolderCreateStarted when the work starts and
 * onFolderCreated when it is done.
 */
public class FolderCreateTask extends AsyncTask<Void, Void, Boolean> {

    private final String folderName;
    private final String parentId;
    private final long memberId;
    private PagerListener listener;

    public FolderCreateTask(String folderName, String parentId, long memberId) {
        this.folderName = folderName;
        this.parentId = parentId != null ? parentId : "";
        this.memberId = memberId;
    }

    public void setListener(PagerListener listener) {
        this.listener = listener;
    }

    public void detachListener() {
        listener = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onFolderCreateStarted();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Member account = new AccountRepository().getByMemberId(memberId);
        if (account == null) {
            return false;
        }
        FolderManager folderManager = new FolderManager(Mail2WorldApplication.getAppContext());
        // createLocalFolder stores its second argument as the folder's name and its third as the
        // parent id (MessageRecord and FolderEvent take them in that order), whatever its
        // parameters are called.
        return folderManager.createLocalFolder(Mail2WorldApplication.getAppContext(), folderName, parentId, account);
    }

    @Override
    protected void onPostExecute(Boolean created) {
        super.onPostExecute(created);
        if (listener != null) {
            listener.onFolderCreated();
        }
    }
}
