package com.norlatra.signature.list;

import android.content.Context;

import com.norlatra.Model.Signature;
import com.norlatra.Model.state.QueueItem;

import java.util.ArrayList;

/**
 * Screen logic for the signature list and its enabled and auto-insert settings.
 */
public interface SignatureListPresenter {

    void loadSettings();

    void reloadSignatureGroups();

    void setSignatureEnabled(boolean signatureEnabled);

    void setAutoInsert(boolean checked);

    /**
     * memberId is the member for whom a new signature is opened in the editor.
     */
    void openEditorForAccount(long memberId);

    boolean isSignatureEnabled();

    boolean isAutoInsert();

    void openSignatureEditor(Signature signature);

    void showAccountPicker(Context context, ArrayList<QueueItem> accounts);
}
