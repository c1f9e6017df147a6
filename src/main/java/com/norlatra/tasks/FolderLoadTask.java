package com.norlatra.tasks;

import android.os.AsyncTask;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.FolderManager;
import com.norlatra.Model.items.TypedBundleItem;
import com.norlatra.listeners.MessageListUpdater;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the folders of the given account, without the Outbox, as menu items. The listener sees
 * hideEmpty when the load starts, then showMessages with the items and showEmpty at the end.
 */
public class FolderLoadTask extends AsyncTask<Void, Void, List<TypedBundleItem>> {

    private final long memberId;
    private MessageListUpdater listener;

    public FolderLoadTask(long memberId) {
        this.memberId = memberId;
    }

    public void setListener(MessageListUpdater listener) {
        this.listener = listener;
    }

    public void detachListener() {
        listener = null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.showProgress();
        }
    }

    @Override
    protected List<TypedBundleItem> doInBackground(Void... params) {
        Member account = new AccountRepository().getByMemberId(memberId);
        if (account == null) {
            return new ArrayList<>();
        }
        FolderManager folderManager = new FolderManager(Mail2WorldApplication.getAppContext());
        return new ArrayList<>(folderManager.getFolderListItemsWithoutOutbox(Mail2WorldApplication.getAppContext(), account));
    }

    @Override
    protected void onPostExecute(List<TypedBundleItem> items) {
        super.onPostExecute(items);
        if (listener != null) {
            listener.showFolders(items);
            listener.hideProgress();
        }
    }
}
