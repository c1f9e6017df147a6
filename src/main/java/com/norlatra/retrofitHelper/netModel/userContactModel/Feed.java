/*
 * Gson-bound holder for a list of Contact records under the JSON key "entry"; the list starts
 * empty, not null, until setEntry replaces it.
 */
package com.norlatra.retrofitHelper.netModel.userContactModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.Contact;

import java.util.ArrayList;
import java.util.List;

public class Feed {
    @SerializedName("entry")
    @Expose
    private List<Contact> entry = new ArrayList<Contact>();

    /**
     * @return The entry
     */
    public List<Contact> getEntry() {
        return entry;
    }

    /**
     * @param entry The entry
     */
    public void setEntry(List<Contact> entry) {
        this.entry = entry;
    }
}
