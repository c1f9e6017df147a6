package com.norlatra.retrofitHelper.netModel.driveModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of a drive delete request: {"File":{"FileID":".."}}.
 */
public class RequestDeleteRoot {
    @SerializedName("File")
    @Expose
    private RequestFile requestFile;

    public RequestFile getRequestFile() {
        return requestFile;
    }

    public void setRequestFile(RequestFile requestFile) {
        this.requestFile = requestFile;
    }
}
