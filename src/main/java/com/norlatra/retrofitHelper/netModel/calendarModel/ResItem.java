/*
 * Holds one response entry: a content object, id, id_2, id_cl, rev and an integer type. It shares
 * Item's id keys but does not extend Item and has no deleted or dirty flags.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResItem {

    @SerializedName("cnt")
    @Expose
    private ResCnt cnt;
    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("id_2")
    @Expose
    private long id2;
    /**
     * id_cl starts at -1, like Item.idcl. Here id, id2 and rev start at 0, whereas Item starts rev
     * at -1.
     */
    @SerializedName("id_cl")
    @Expose
    private long idCl = -1;
    @SerializedName("rev")
    @Expose
    private long rev;
    /**
     * Defaults to 1, so a missing type key reads as 1. ReqItem instead holds type as a String that
     * starts empty.
     */
    @SerializedName("type")
    @Expose
    private int type = 1;

    public ResCnt getCnt() {
        return cnt;
    }

    public long getId() {
        return id;
    }

    public long getId2() {
        return id2;
    }

    public long getIdCl() {
        return idCl;
    }

    public long getRev() {
        return rev;
    }

    public int getType() {
        return type;
    }

    public void setCnt(ResCnt cnt) {
        this.cnt = cnt;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setId2(long id2) {
        this.id2 = id2;
    }

    public void setIdCl(long idCl) {
        this.idCl = idCl;
    }

    public void setRev(long rev) {
        this.rev = rev;
    }

    public void setType(int type) {
        this.type = type;
    }

}
