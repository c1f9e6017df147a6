/*
 * Builds the quick-response list by combining responses stored for the current account with
 * default strings from the app resources, and works out which account counts as current.
 * getQuickResponses zips the account lookup with the resource load, and ConcatListReducer merges
 * the two lists. The combined observable is cached in a field, so the lookups run on the first
 * subscription only.
 */
package com.norlatra.composer2;

import android.content.Context;

import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Wrappers.DBWrappers.QuickResponseDBWrapper;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class QuickResponseRepositoryImpl implements QuickResponseRepository {

    private QuickResponseDBWrapper quickResponseDb;
    private Context context;
    /**
     * Built on the first getQuickResponses call and reused after that; cache() replays the first
     * result to every later subscriber instead of running the queries again.
     */
    private Observable<List<QuickResponse>> cachedResponses;

    public QuickResponseRepositoryImpl(Context context) {
        this.context = context;
        this.quickResponseDb = new QuickResponseDBWrapper();
    }

    private String[] loadDefaultResponseStrings() throws Exception {
        return context.getResources().getStringArray(R.array.quick_responses);
    }

    private Observable<List<QuickResponse>> loadQuickResponses() {
        // fromCallable defers reading the resources until something subscribes.
        return Observable.fromCallable(QuickResponseRepositoryImpl.this::loadDefaultResponseStrings)
                .map(QuickResponseRepositoryImpl.this::toQuickResponses);
    }

    private List<QuickResponse> toQuickResponses(String[] responses) {
        List<QuickResponse> list = new ArrayList<>();
        for (String s : responses) list.add(new QuickResponse(s));
        return list;
    }

    @Override
    public Observable<List<QuickResponse>> getQuickResponses() {
        if (cachedResponses == null) {
            // Zip passes (member list, default list) to ConcatListReducer, which appends the
            // member list to the defaults. For example, defaults [A, B] and saved [C] give [A, B,
            // C]. A null member contributes an empty list, and no scheduler is set here.
            cachedResponses = Observable.zip(
                    getCurrentAccount()
                            .map(member -> member == null ? new ArrayList<QuickResponse>()
                                    : quickResponseDb.loadQuickResponseByMemberId(member.getMemberId())),
                    loadQuickResponses(), ConcatListReducer.INSTANCE).cache();
        }

        return cachedResponses;
    }

    @Override
    public Observable<Member> getCurrentAccount() {
        return Observable.fromCallable(() -> {
            AccountRepository accountRepository = new AccountRepository();
            Member member = accountRepository.getActive();

            // Falls back to the oldest account when the active one has no member id
            if (member != null && member.hasNoMemberId()) {
                member = accountRepository.getOldestAccount();
            }

            return member;
        });
    }
}
