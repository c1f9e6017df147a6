package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the IMAP login request and of its reply: {"Login":{...}}. The login may be an
 * ImapOtherLogin carrying explicit IMAP and SMTP hosts.
 */
public class ImapRootModel {
    @SerializedName("Login")
    @Expose
    private ImapLogin login;

    public ImapLogin getLogin() {
        return login;
    }

    public void setLogin(ImapLogin login) {
        this.login = login;
    }
}
