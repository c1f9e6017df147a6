/*
 * Holds per-account status flags and a sync code, read from a response by Gson. Each boolean
 * defaults to false and syncCode to 0 when its key is absent. A missing flag therefore reads the
 * same as one sent as false, and a missing code the same as a sent 0.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Common {

    @SerializedName("sendAllowed")
    @Expose
    private boolean sendAllowed;
    @SerializedName("receiveAllowed")
    @Expose
    private boolean receiveAllowed;
    @SerializedName("overQuota")
    @Expose
    private boolean overQuota;
    @SerializedName("inactive")
    @Expose
    private boolean inactive;
    @SerializedName("pushValid")
    @Expose
    private boolean pushValid;
    /**
     * syncCode is kept as a raw int, and no mapping of its values is done in this class.
     */
    @SerializedName("syncCode")
    @Expose
    private int syncCode;

    public int getSyncCode() {
        return syncCode;
    }

    /**
     * The is-prefixed getters follow JavaBeans naming for booleans; Gson ignores them and reads
     * and writes the fields directly.
     */
    public boolean isInactive() {
        return inactive;
    }

    public boolean isOverQuota() {
        return overQuota;
    }

    public boolean isPushValid() {
        return pushValid;
    }

    public boolean isReceiveAllowed() {
        return receiveAllowed;
    }

    public boolean isSendAllowed() {
        return sendAllowed;
    }

    public void setInactive(boolean inactive) {
        this.inactive = inactive;
    }

    public void setOverQuota(boolean overQuota) {
        this.overQuota = overQuota;
    }

    public void setPushValid(boolean pushValid) {
        this.pushValid = pushValid;
    }

    public void setReceiveAllowed(boolean receiveAllowed) {
        this.receiveAllowed = receiveAllowed;
    }

    public void setSendAllowed(boolean sendAllowed) {
        this.sendAllowed = sendAllowed;
    }

    public void setSyncCode(int syncCode) {
        this.syncCode = syncCode;
    }
}
