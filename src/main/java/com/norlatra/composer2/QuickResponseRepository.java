package com.norlatra.composer2;

import com.norlatra.Model.Member;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;

import java.util.List;

import m.d_2;

public interface QuickResponseRepository {
    d_2<List<QuickResponse>> getQuickResponses();
    /**
     * Emits the account Member whose id keys the stored quick responses.
     */
    d_2<Member> getCurrentMessage();
}
