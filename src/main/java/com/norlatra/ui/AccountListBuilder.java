/*
 * Turns member/signature pairs into the row list an account picker shows, always opening with the
 * auto-insert row and then following one of two layouts; loadList builds it on the computation
 * scheduler and hands it to a callback on the Android main thread.
 */
package com.norlatra.ui;

import android.text.TextUtils;
import android.util.Pair;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.Signature;
import com.norlatra.Model.state.QueueItem;
import com.norlatra.ToolsAndConstants.UiConstants;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Builds QueueItem rows from member/signature pairs. The first QueueItem argument is the row type:
 * 1 is the auto-insert row, 3 a header, 2 a signature, 0 the switch row.
 */
public class AccountListBuilder {

    /**
     * Row type 1 with no signature, id -1 and no label; buildList adds it before any other row.
     */
    private void addAutoInsertRow(List<QueueItem> accountList) {
        QueueItem autoInsertRow = new QueueItem(1, null, -1, null, true);
        accountList.add(autoInsertRow);
    }

    /**
     * Keeps only members with an empty account email, each under an "all accounts" header. Empty
     * input adds nothing, not even the switch row.
     */
    private void addGroupedItems(List<Pair<Member, List<Signature>>> itemsPair, List<QueueItem> accountList) {
        if (itemsPair.isEmpty()) {
            return;
        }
        // A header is added for each member with an empty email, so two such members give two "all
        // accounts" headers, while members with an email add no rows here.
        for (Pair pairItem : itemsPair) {
            if (TextUtils.isEmpty(((Member) pairItem.first).getAccountEmail())) {
                QueueItem unifiedAccount = new QueueItem(3, null, -1, Mail2WorldApplication.getAppContext().getString(R.string.all_accounts), true);
                accountList.add(unifiedAccount);

                for (Signature signature : (List<Signature>) pairItem.second) {
                    String signatureName = signature.getName();
                    boolean defaultSignature = signature.isDefault();
                    // Renames the Signature object passed in, not a copy, so callers holding it
                    // see the suffixed name.
                    if (defaultSignature) {
                        signature.setName(signatureName + UiConstants.defaultLabelSuffix);
                    }
                    QueueItem item = new QueueItem(2, signature, -1, "", true);
                    accountList.add(item);
                }
            }
        }
        // Reached only for non-empty input, and adds one switch row after all members, even if
        // none had an empty email.
        addSwitchRow(accountList);
    }

    private void addSwitchRow(List<QueueItem> accountList) {
        QueueItem switchRow = new QueueItem(0, null, -1, null, true);
        accountList.add(switchRow);
    }

    /**
     * Always starts with an "all accounts" header, even for empty input. Members without an email
     * list their signatures under it, followed by a switch row. Members with an email get their
     * own header carrying the member id and address.
     */
    private void addFlatItems(List<Pair<Member, List<Signature>>> itemsPair, List<QueueItem> accountList) {
        // Unlike every other header and signature row, this header and the signatures listed under
        // it carry false as the last argument.
        QueueItem unifiedAccount = new QueueItem(3, null, -1, Mail2WorldApplication.getAppContext().getString(R.string.all_accounts), false);
        accountList.add(unifiedAccount);
        for (Pair pairItem : itemsPair) {
            if (TextUtils.isEmpty(((Member) pairItem.first).getAccountEmail())) {
                for (Signature signature : (List<Signature>) pairItem.second) {
                    String signatureName = signature.getName();
                    boolean defaultSignature = signature.isDefault();
                    if (defaultSignature) {
                        signature.setName(signatureName + UiConstants.defaultLabelSuffix);
                    }
                    QueueItem item = new QueueItem(2, signature, -1, "", false);
                    accountList.add(item);
                }
                // Added once per member with an empty email, right after that member's signatures.
                addSwitchRow(accountList);
            }
            if (!TextUtils.isEmpty(((Member) pairItem.first).getAccountEmail())) {
                // Carries the member id in place of -1, and the address as its label.
                QueueItem account = new QueueItem(3, null, ((Member) pairItem.first).getMemberId(), ((Member) pairItem.first).getAccountEmail(), true);
                accountList.add(account);

                for (Signature signature : (List<Signature>) pairItem.second) {
                    String signatureName = signature.getName();
                    boolean defaultSignature = signature.isDefault();
                    if (defaultSignature) {
                        signature.setName(signatureName + UiConstants.defaultLabelSuffix);
                    }
                    QueueItem item = new QueueItem(2, signature, -1, "", true);
                    accountList.add(item);
                }
            }
        }
    }

    public interface ListReadyCallback {
        void onListReady(List<QueueItem> queueItems);
    }

    /**
     * Observable.just takes an already built list, so buildList runs when this method is called;
     * loadList calls it inside defer so that happens on subscription.
     */
    private Observable<List<QueueItem>> createListObservable(List<Pair<Member, List<Signature>>> itemsPair, boolean isGrouped) {
        return Observable.just(buildList(itemsPair, isGrouped));
    }

    /**
     * isGrouped false selects addGroupedItems and true selects addFlatItems. The auto-insert row always
     * comes first.
     */
    public List<QueueItem> buildList(List<Pair<Member, List<Signature>>> itemsPair, boolean isGrouped) {
        // With isGrouped true and pairs (A with empty email, [X default]), (B with "b@x", [Y]),
        // the rows are 1, header 3 "all accounts", 2 for X with the suffix, switch 0, header 3
        // with B's id and "b@x", then 2 for Y.
        List<QueueItem> accountList = new ArrayList<>();
        addAutoInsertRow(accountList);
        if (!isGrouped) {
            addGroupedItems(itemsPair, accountList);
        } else {
            addFlatItems(itemsPair, accountList);
        }
        return accountList;
    }

    public void loadList(List<Pair<Member, List<Signature>>> itemsPair, boolean isGrouped, ListReadyCallback listener) {
        if (listener != null) {
            // Defer moves the build onto the computation scheduler and the list is delivered on
            // the main thread; a null listener skips the build entirely.
            Observable.defer(() -> createListObservable(itemsPair, isGrouped))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(listener::onListReady);
        }
    }
}
