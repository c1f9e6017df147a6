package com.norlatra.signature.list;

import android.util.Pair;

import com.norlatra.Model.Member;
import com.norlatra.Model.Signature;

import java.util.List;

import m.d_2;

public interface SignatureListModel {

    d_2<Boolean> getSignatureSetting();

    d_2 setSignatureSetting(boolean enabled);

    d_2 setSignatureAutoInsert(boolean autoInsert);

    d_2<Boolean> getSignatureAutoInsert();

    /**
     * true loads one group per enabled account. false loads one group for the current user.
     */
    d_2<List<Pair<Member, List<Signature>>>> loadSignatureGroups(boolean withAccounts);
}
