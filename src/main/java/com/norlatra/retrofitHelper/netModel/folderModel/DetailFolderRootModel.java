package com.norlatra.retrofitHelper.netModel.folderModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply with one folder's details: {"Folder":{...}}.
 */
public class DetailFolderRootModel {
    @SerializedName("Folder")
    @Expose
    private FolderDetail folder;

    public FolderDetail getFolder() {
        return folder;
    }

    public void setFolder(FolderDetail folder) {
        this.folder = folder;
    }
}
