/*
 * Maps one item of a recents list, holding its "Created" and "Recent" values as unparsed strings.
 */
package com.norlatra.retrofitHelper.netModel.recentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Entity {
    @SerializedName("Created")
    @Expose
    private String created;
    /**
     * Both strings are null when their key is missing, and no format is checked.
     */
    @SerializedName("Recent")
    @Expose
    private String recent;

    public String getCreated() {
        return created;
    }

    public String getRecent() {
        return recent;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setRecent(String recent) {
        this.recent = recent;
    }
}
