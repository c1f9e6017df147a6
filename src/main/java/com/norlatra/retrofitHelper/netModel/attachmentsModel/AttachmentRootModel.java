package com.norlatra.retrofitHelper.netModel.attachmentsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to an attachment upload: {"UploadAttachments":{"Files":[...],...}}.
 */
public class AttachmentRootModel {
    @SerializedName("UploadAttachments")
    @Expose
    private UploadAttachments uploadAttachments;

    public UploadAttachments getUploadAttachments() {
        return uploadAttachments;
    }

    public void setUploadAttachments(UploadAttachments uploadAttachments) {
        this.uploadAttachments = uploadAttachments;
    }
}
