/*
 * Gson model with three string fields, name, folder and clId, each exposed for serialization, with
 * plain getters and setters.
 */
package com.norlatra.retrofitHelper.netModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MultipartFile {
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * The Java field is camel-case, but the JSON key stays "cl_id". Changing the annotation
     * changes the wire name, not just the Java name.
     */
    @Expose
    @SerializedName("cl_id")
    private String clId;
    @Expose
    @SerializedName("folder")
    private String folder;

    public String getClId() {
        return clId;
    }

    public String getFolder() {
        return folder;
    }

    public String getName() {
        return name;
    }

    public void setClId(String cl_id) {
        this.clId = cl_id;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setName(String name) {
        this.name = name;
    }
}
