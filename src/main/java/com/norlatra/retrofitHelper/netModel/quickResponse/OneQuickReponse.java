/*
 * Has the same shape as BunchQuickResponses, except that "data" here is one QuickResponse object
 * rather than an array. The two classes therefore suit replies about one item or many.
 */
package com.norlatra.retrofitHelper.netModel.quickResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OneQuickReponse {
    @SerializedName("common")
    @Expose
    private MessageIdQuickResponse mMessageIdQuickResponse;

    /**
     * This is null when the reply has no "data" key, so callers should check it before use.
     */
    @SerializedName("data")
    @Expose
    private QuickResponse mQuickResponse;

    public MessageIdQuickResponse getMessageIdQuickResponse() {
        return mMessageIdQuickResponse;
    }

    public QuickResponse getQuickResponse() {
        return mQuickResponse;
    }

    public void setMessageIdQuickResponse(MessageIdQuickResponse mMessageIdQuickResponse) {
        this.mMessageIdQuickResponse = mMessageIdQuickResponse;
    }

    public void setQuickResponse(QuickResponse mQuickResponse) {
        this.mQuickResponse = mQuickResponse;
    }
}
