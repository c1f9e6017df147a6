/*
 * Maps a reply whose "common" object becomes a MessageIdQuickResponse and whose "data" array
 * becomes a list of QuickResponse. OneQuickReponse uses the same keys for a single item.
 */
package com.norlatra.retrofitHelper.netModel.quickResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BunchQuickResponses {
    @SerializedName("common")
    @Expose
    private MessageIdQuickResponse mMessageIdQuickResponse;

    /**
     * This has no default value, so the list is null when "data" is missing, while an empty array
     * yields an empty list.
     */
    @SerializedName("data")
    @Expose
    private List<QuickResponse> mQuickResponseList;

    public MessageIdQuickResponse getMessageIdQuickResponse() {
        return mMessageIdQuickResponse;
    }

    public List<QuickResponse> getQuickResponseList() {
        return mQuickResponseList;
    }

    public void setMessageIdQuickResponse(MessageIdQuickResponse mMessageIdQuickResponse) {
        this.mMessageIdQuickResponse = mMessageIdQuickResponse;
    }

    public void setQuickResponseList(List<QuickResponse> mQuickResponseList) {
        this.mQuickResponseList = mQuickResponseList;
    }
}
