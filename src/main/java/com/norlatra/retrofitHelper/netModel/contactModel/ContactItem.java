/*
 * Gson model for one element of ContactRootModel's Items list: the cnt content object plus a
 * numeric type, on top of whatever the Item base class maps.
 */
package com.norlatra.retrofitHelper.netModel.contactModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.retrofitHelper.netModel.calendarModel.Item;

/*
*This class is for the parameter key in modeled for contact
* */
public class ContactItem extends Item {

    @SerializedName("cnt")
    @Expose
    private ContactCnt cnt;

    /**
     * Starts at -1, and Gson leaves that value when the JSON has no type key, so getType returns
     * -1 for a missing type.
     */
    @SerializedName("type")
    @Expose
    private long type = -1;

    public ContactCnt getCnt() {
        return cnt;
    }

    public long getType() {
        return type;
    }

    public void setCnt(ContactCnt cnt) {
        this.cnt = cnt;
    }

    public void setType(long type) {
        this.type = type;
    }
}
