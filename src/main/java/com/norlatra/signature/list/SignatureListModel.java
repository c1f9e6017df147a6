/*
 * Settings and signature-group loading for the signature list. Each group pairs a member with its
 * signatures; withAccounts selects per-account groups instead of the current user's single group.
 */
package com.norlatra.signature.list;

import android.util.Pair;

import com.norlatra.Model.Member;
import com.norlatra.Model.Signature;

import java.util.List;

import rx.Observable;

public interface SignatureListModel {

    Observable<Boolean> getSignatureSetting();

    Observable setSignatureSetting(boolean enabled);

    Observable setSignatureAutoInsert(boolean autoInsert);

    Observable<Boolean> getSignatureAutoInsert();

    Observable<List<Pair<Member, List<Signature>>>> loadSignatureGroups(boolean withAccounts);
}
