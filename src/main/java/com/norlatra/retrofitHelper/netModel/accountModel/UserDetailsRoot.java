/*
 * Wraps the JSON object under the "Mailbox" key and reads it as a com.norlatra.Model.Member, not
 * as this package's Mailbox class.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.Member;

public class UserDetailsRoot {

    @SerializedName("Mailbox")
    @Expose
    private Member mailbox;

    public Member getMailbox() {
        return mailbox;
    }

    public void setMailbox(Member mailbox) {
        this.mailbox = mailbox;
    }

}
