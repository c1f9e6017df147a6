/*
 * Drives the signature list screen. loadSettings reads the enabled flag, which starts
 * reloadSignatureGroups, and the auto-insert flag, which refreshes the view. A reload clears the
 * groups, appends the current user's group and then the per-account groups, and hands the combined
 * list to AccountListBuilder, whose callback passes the items to the view. Editing goes through
 * SignatureEditActivity intents sent through the view's launchEditor.
 */
package com.norlatra.signature.list;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.norlatra.Activities.SignatureEditActivity;
import com.norlatra.Model.Member;
import com.norlatra.Model.Signature;
import com.norlatra.Model.state.QueueItem;
import com.norlatra.base.RxPresenter;
import com.norlatra.dialogs.StringChoiceDialog;
import com.norlatra.ui.AccountListBuilder;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

public class SignatureListPresenterImpl extends RxPresenter implements SignatureListPresenter {

    private SignatureListModel model;
    private SignatureListView view;
    private List<Pair<Member, List<Signature>>> signatureGroups;
    private boolean signatureEnabled;
    private boolean autoInsert;
    private AccountListBuilder listBuilder;
    /**
     * Incremented by each reload; callbacks holding an older value drop their results.
     */
    private int reloadGeneration;

    public SignatureListPresenterImpl(SignatureListModel model, SignatureListView view) {
        this.model = model;
        this.view = view;
        this.signatureGroups = new ArrayList<>();
        this.signatureEnabled = false;
        listBuilder = new AccountListBuilder();
    }

    @Override
    public void loadSettings() {
        subscribe(model.getSignatureSetting(), this::onSignatureEnabledLoaded);
        subscribe(model.getSignatureAutoInsert(), this::onAutoInsertLoaded);
    }

    private void onAutoInsertLoaded(Boolean autoInsertEnabled) {
        this.autoInsert = autoInsertEnabled;
        view.refreshAutoInsert();
    }

    private void onSignatureEnabledLoaded(Boolean signatureEnabled) {
        this.signatureEnabled = signatureEnabled;
        reloadSignatureGroups();
    }

    @Override
    public void reloadSignatureGroups() {
        // Example: a reload (generation 1) still loading when setSignatureEnabled starts another
        // (generation 2) sees 1 != 2 and discards its groups. This way the cleared list never gets
        // groups from both reloads.
        final int generation = ++reloadGeneration;
        signatureGroups.clear();
        // The current user's group loads first, and the account groups load only after it arrives,
        // which fixes their order in the list.
        subscribe(model.loadSignatureGroups(false), groups -> {
            if (generation == reloadGeneration) {
                appendSignatureGroups(groups);
            }
        });
    }

    private void appendSignatureGroups(List<Pair<Member, List<Signature>>> signatureGroups) {
        this.signatureGroups.addAll(signatureGroups);
        // Captured so that a reload started while the account groups load makes this callback drop
        // them.
        final int generation = reloadGeneration;
        subscribe(model.loadSignatureGroups(true), accounts -> {
            if (generation == reloadGeneration) {
                showSignatureGroups(accounts);
            }
        });
    }

    private void showSignatureGroups(List<Pair<Member, List<Signature>>> accounts) {
        signatureGroups.addAll(accounts);
        // Passes the enabled flag as it stands now, so the list reflects the latest
        // setSignatureEnabled.
        listBuilder.loadList(signatureGroups, signatureEnabled, itemsChangedListener);
    }

    private AccountListBuilder.ListReadyCallback itemsChangedListener =
            new AccountListBuilder.ListReadyCallback() {
        @Override
        public void onListReady(List<QueueItem> accountItems) {
            view.showAccountItems(accountItems);
        }
    };

    @Override
    public boolean isSignatureEnabled() {
        return signatureEnabled;
    }

    @Override
    public void showAccountPicker(Context context, ArrayList<QueueItem> accounts) {
        ArrayList<String> accountNames = extractAccountNames(accounts);
        StringChoiceDialog.ChoiceDialogBuilder builder =
                new StringChoiceDialog.ChoiceDialogBuilder(
                context.getString(R.string.signatures_settings_select_account), accountNames);
        builder.setOnSelectionListener(position -> pickAccountDelayed(accounts, position));
        builder.setShowOk(false);
        builder.setDismissOnSelect(true);
        builder.setSelected(-1);
        builder.create(context).show();
    }

    private void pickAccountDelayed(ArrayList<QueueItem> accounts, int index) {
        // new Handler() posts to the calling thread's Looper. The editor opens 500 ms after an
        // account is chosen, for the member at that position in accounts.
        new Handler().postDelayed(() -> openEditorForPosition(accounts, index), 500L);
    }

    private void openEditorForPosition(ArrayList<QueueItem> accounts, int index) {
        openEditorForAccount(accounts.get(index).getMemberId());
    }

    private ArrayList<String> extractAccountNames(ArrayList<QueueItem> accounts) {
        ArrayList<String> accountNames = new ArrayList<>();
        for (QueueItem account : accounts) {
            accountNames.add(account.getTitle());
        }
        return accountNames;
    }

    @Override
    public void openEditorForAccount(long memberId) {
        // Uses -1 in place of the row id that openSignatureEditor sends for an existing signature.
        view.launchEditor(SignatureEditActivity.newIntent(memberId, -1));
    }

    @Override
    public void setSignatureEnabled(boolean enabled) {
        // The field is set before the reload so the list is built with the new value. The save
        // runs separately and its result is ignored, so the reload does not wait for it.
        this.signatureEnabled = enabled;
        subscribe(model.setSignatureSetting(enabled), unused -> {});
        reloadSignatureGroups();
    }

    @Override
    public boolean isAutoInsert() {
        return autoInsert;
    }

    @Override
    public void setAutoInsert(boolean checked) {
        // Unlike setSignatureEnabled, this starts no reload or view refresh, and the result of
        // storing the value is ignored.
        this.autoInsert = checked;
        subscribe(model.setSignatureAutoInsert(checked), unused -> {});
    }

    @Override
    public void openSignatureEditor(Signature signature) {
        view.launchEditor(
                SignatureEditActivity.newIntent(signature.getMemberId(), signature.getRowId()));
    }
}
