/*
 * Holds a search request: a mode String, an addRecent flag and a list of Criterias, mapped to JSON
 * by Gson; Options carries it under its "search" key.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Search {

    @SerializedName("addRecent")
    @Expose
    private boolean addRecent;
    /**
     * Null until set, so with Gson's default settings "criterias" is left out of the output when
     * no list is given.
     */
    @SerializedName("criterias")
    @Expose
    private List<Criterias> criterias = null;
    @SerializedName("mode")
    @Expose
    private String mode;

    public boolean getAddRecent() {
        return addRecent;
    }

    public List<Criterias> getCriterias() {
        return criterias;
    }

    public String getMode() {
        return mode;
    }

    public void setAddRecent(boolean addRecent) {
        this.addRecent = addRecent;
    }

    public void setCriterias(List<Criterias> criterias) {
        this.criterias = criterias;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

}
