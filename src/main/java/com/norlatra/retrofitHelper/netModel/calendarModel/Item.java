/*
 * Base record for a calendar entry: ids, revision, and the deleted and dirty flags under the JSON
 * keys id, id_2, id_cl, is_deleted, is_dirty and rev. ReqItem extends this class, so Gson writes
 * these keys into every serialized ReqItem alongside its own fields.
 */
package com.norlatra.retrofitHelper.netModel.calendarModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Adding a field here under a serialized name that ReqItem already uses (cnt or type) would make
 * Gson reject ReqItem for duplicate JSON names.
 */
public class Item {

    @SerializedName("id")
    @Expose
    private long id = 0;
    @SerializedName("id_2")
    @Expose
    private long id2 = 0;
    /**
     * id_cl and rev start at -1 while id and id_2 start at 0, so a new Item serializes these pairs
     * with different initial values.
     */
    @SerializedName("id_cl")
    @Expose
    private long idcl = -1;
    @SerializedName("is_deleted")
    @Expose
    private boolean isDeleted = false;
    /**
     * The field name keeps the JSON spelling. Its accessors are is_dirty() and setIs_dirty rather
     * than bean-style names.
     */
    @SerializedName("is_dirty")
    @Expose
    private boolean is_dirty = false;
    @SerializedName("rev")
    @Expose
    private long rev = -1;

    public long getId() {
        return id;
    }

    public long getId2() {
        return id2;
    }

    public long getIdcl() {
        return idcl;
    }

    public long getRev() {
        return rev;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public boolean is_dirty() {
        return is_dirty;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setId2(long id2) {
        this.id2 = id2;
    }

    public void setIdcl(long idcl) {
        this.idcl = idcl;
    }

    public void setIs_dirty(boolean is_dirty) {
        this.is_dirty = is_dirty;
    }

    public void setRev(long rev) {
        this.rev = rev;
    }
}
