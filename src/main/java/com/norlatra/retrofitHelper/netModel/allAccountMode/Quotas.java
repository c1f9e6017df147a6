/*
 * Groups the drive and mailbox quota objects read by Gson under the JSON keys "drive" and
 * "mailbox"; the mailbox value is held in the mail field as a Mail.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Quotas {

    @SerializedName("drive")
    @Expose
    private Drive drive;
    @SerializedName("mailbox")
    @Expose
    private Mail mail;

    public Drive getDrive() {
        return drive;
    }

    public Mail getMail() {
        return mail;
    }

    public void setDrive(Drive drive) {
        this.drive = drive;
    }

    public void setMail(Mail mail) {
        this.mail = mail;
    }

}
