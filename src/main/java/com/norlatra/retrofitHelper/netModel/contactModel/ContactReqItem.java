/*
 * Gson model for one entry of ContactRectRootModel's Items list, pairing a ContactCnt with a type.
 */
package com.norlatra.retrofitHelper.netModel.contactModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.retrofitHelper.netModel.calendarModel.Item;

/*
*This class is for the parameter key in modeled for contact
* */
public class ContactReqItem extends Item{
    @SerializedName("cnt")
    @Expose
    private ContactCnt cnt;
    /**
     * Unlike ContactItem's long type that defaults to -1, this type is a String with no default,
     * so it is null until set.
     */
    @SerializedName("type")
    @Expose
    private String type;
    public ContactCnt getCnt() {
        return cnt;
    }
    public String getType() {
        return type;
    }

    public void setCnt(ContactCnt cnt) {
        this.cnt = cnt;
    }
    public void setType(String type) {
        this.type = type;
    }
}
