/*
 * Loads signature settings and builds the member-to-signatures groups shown in the signature list.
 * Without accounts it returns one group under a placeholder member with id -1. With accounts it
 * zips the cached enabled accounts, turned into empty groups, with all active signatures, and
 * SignatureMergeFunction hands both to attachSignaturesToAccounts. That step removes each
 * account's signatures from the shared list as it goes, so later accounts are served from what
 * remains. The settings getters and setters wrap M2WUserSettingsWrapper calls so that they run on
 * subscription.
 */
package com.norlatra.signature.list;

import android.util.Pair;

import com.norlatra.Model.Member;
import com.norlatra.Model.Signature;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.Wrappers.DBWrappers.SignatureDBWrapper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class SignatureListModelImpl implements SignatureListModel {

    private SignatureDBWrapper signatureDb = new SignatureDBWrapper();
    private AccountRepository accountRepository = new AccountRepository();
    /**
     * cache() runs fetchAccounts at the first subscription and replays that list to later
     * subscribers, so accounts enabled afterwards are not seen by this instance.
     */
    private Observable accountsCache = Observable.fromCallable(() -> fetchAccounts()).cache();
    public Observable<List<Member>> accountsObservable() {
        return accountsCache;
    }

    public Observable<List<Signature>> activeSignaturesObservable() {
        return Observable.fromCallable(() -> fetchAllActiveSignatures());
    }

    public Observable<List<Pair<Member, List<Signature>>>> loadGroupsForAllAccounts() {
        // zip waits for one item from each source and then calls the merge once with the groups
        // and the signatures.
        return Observable.zip(buildAccountGroups(), activeSignaturesObservable(), new SignatureMergeFunction(this));
    }

    public Observable<List<Pair<Member, List<Signature>>>> loadGroupsForCurrentUser() {
        return Observable.fromCallable(() -> fetchSignaturesForCurrentUser()).map(new Func1<List<Signature>, List<Pair<Member, List<Signature>>>>() {
            @Override
            public List<Pair<Member, List<Signature>>> call(List<Signature> signatures) {
                List<Pair<Member, List<Signature>>> result =
                        new ArrayList<>();
                Member account = new Member();
                // The placeholder member carries -1, the same id passed to
                // getAllSignaturesForCurrentUser below.
                account.setMemberId(-1L);

                // Only the first signature is changed, by marking it default; an empty list leaves
                // the group empty.
                for (int i = 0; i < signatures.size(); i++) {
                    Signature s = signatures.get(i);
                    if (i == 0) {
                        s.setDefault(true);
                    }
                }
                result.add(new Pair<>(account, signatures));
                return result;
            }
        });
    }

    @Override
    public Observable<Boolean> getSignatureSetting() {
        return Observable.fromCallable(() -> M2WUserSettingsWrapper.getSignatureSetting());
    }

    @Override
    public Observable setSignatureSetting(boolean enabled) {
        // The write happens inside map, so nothing is stored until the caller subscribes, and the
        // item emitted is null.
        return Observable.just(enabled).map(new Func1<Boolean, Void>() {
            @Override
            public Void call(Boolean aBoolean) {
                M2WUserSettingsWrapper.setSignatureSetting(aBoolean);
                return null;
            }
        });
    }

    @Override
    public Observable setSignatureAutoInsert(boolean autoInsert) {
        return Observable.just(autoInsert).map(new Func1<Boolean, Void>() {
            @Override
            public Void call(Boolean aBoolean) {
                M2WUserSettingsWrapper.setSignatureAutoInsert(aBoolean);
                return null;
            }
        });
    }

    @Override
    public Observable<Boolean> getSignatureAutoInsert() {
        return Observable.fromCallable(() -> M2WUserSettingsWrapper.getSignatureAutoInsert());
    }

    @Override
    public Observable<List<Pair<Member, List<Signature>>>> loadSignatureGroups(boolean withAccounts) {
        if (withAccounts) {
            return loadGroupsForAllAccounts();
        } else {
            return loadGroupsForCurrentUser();
        }
    }

    /**
     * Static bridge used by SignatureMergeFunction; model supplies the instance.
     */
    public static List mergeSignatures(SignatureListModelImpl model,
            List accounts, List signatures) {
        return model.attachSignaturesToAccounts(accounts, signatures);
    }

    /**
     * Fills each group in place and returns the same list. Each group's list is cleared first.
     * Then the account's run of signatures is taken out of signatures, its first entry is marked
     * default, and every entry is stamped with the account's email. Signatures whose member has no
     * group, or that lie outside the first run for their member, stay in signatures and are
     * attached to no group.
     */
    private List<Pair<Member, List<Signature>>> attachSignaturesToAccounts(
            List<Pair<Member, List<Signature>>> accounts, List<Signature> signatures) {
        for (Pair<Member, List<Signature>> account : accounts) {
            long memberId = account.first.getMemberId();
            account.second.clear();
            List<Signature> accSignatures = takeSignaturesForMember(signatures, memberId);
            for (int i = 0; i < accSignatures.size(); i++) {
                Signature s = accSignatures.get(i);
                if (i == 0) {
                    s.setDefault(true);
                }
                s.setAccName(account.first.getAccountEmail());
            }
            account.second.addAll(accSignatures);
        }
        return accounts;
    }

    // Removes the contiguous run of the member's signatures from the list and returns it.
    private List<Signature> takeSignaturesForMember(List<Signature> signatures, long memberId) {
        List<Signature> result = new ArrayList<>();
        boolean started = false;
        long previousMemberId = 0;
        int startIndex = 0;
        int endIndex = 0;
        boolean endMatched = false;
        // Only the first contiguous run is taken. Example: member ids [1,2,2,3] with memberId 2 give
        // startIndex 1 and endIndex 3. That returns two signatures and leaves [1,3].
        for (int i = 0; i < signatures.size(); i++) {
            long signatureAccountId = signatures.get(i).getMemberId();
            if (previousMemberId == memberId) {
                if (signatureAccountId != memberId) {
                    endMatched = true;
                    endIndex = i;
                    break;
                }
            } else {
                if (signatureAccountId == memberId) {
                    started = true;
                    startIndex = i;
                }
                previousMemberId = signatureAccountId;
            }
        }

        // A run that reaches the end of the list has no end match, so it ends at size(). For
        // example, [1,2,2] with memberId 2 gives startIndex 1 and endIdx 3. For a nonzero member
        // id with no signatures, endIndex and startIndex are both 0, so the result is empty.
        int endIdx = endMatched || !started ? endIndex : signatures.size();
        int amount = endIdx - startIndex;
        while (amount > 0) {
            // Each removal at startIndex shifts the next member of the run into that slot, so
            // amount removals take the whole run.
            result.add(signatures.remove(startIndex));
            amount--;
        }
        return result;
    }

    private List<Signature> fetchAllActiveSignatures() throws Exception {
        return signatureDb.getAllActiveSignatures();
    }

    private List<Signature> fetchSignaturesForCurrentUser() throws Exception {
        return signatureDb.getAllSignaturesForCurrentUser(-1L);
    }

    private ArrayList fetchAccounts() throws Exception {
        return accountRepository.getEnabledAccounts();
    }

    private Observable<List<Pair<Member, List<Signature>>>> buildAccountGroups() {
        return accountsObservable().map(new Func1<List<Member>, List<Pair<Member, List<Signature>>>>() {
            @Override
            public List<Pair<Member, List<Signature>>> call(List<Member> members) {
                // Builds a fresh group list with new empty signature lists on each subscription,
                // so merging never alters the cached account list itself; the Member objects are
                // shared.
                List<Pair<Member, List<Signature>>> groups = new ArrayList<>();
                for (int i = 0; i < members.size(); i++) {
                    groups.add(new Pair<>(members.get(i), new ArrayList<Signature>()));
                }
                return groups;
            }
        });
    }
}
