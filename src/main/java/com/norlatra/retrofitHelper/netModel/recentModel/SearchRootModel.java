package com.norlatra.retrofitHelper.netModel.recentModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Recent searches of an account: {"SearchRecents":{"Entities":[...],"EntitiesCount":..}}.
 */
public class SearchRootModel {
    @SerializedName("SearchRecents")
    @Expose
    private SearchRecents searchRecents;

    public SearchRecents getSearchRecents() {
        return searchRecents;
    }

    public void setSearchRecents(SearchRecents searchRecents) {
        this.searchRecents = searchRecents;
    }
}
