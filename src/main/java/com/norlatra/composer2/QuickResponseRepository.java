/*
 * Supplies the quick-response list and the current account, each as an RxJava Observable.
 */
package com.norlatra.composer2;

import com.norlatra.Model.Member;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;

import java.util.List;

import rx.Observable;

public interface QuickResponseRepository {
    Observable<List<QuickResponse>> getQuickResponses();
    Observable<Member> getCurrentAccount();
}
