/*
 * Extends ImapLogin with IMAP and SMTP host, port and encryption settings. Every inherited login
 * field goes into the same JSON object. All six values are strings, so a port such as "993" is
 * sent as text, not a number.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImapOtherLogin extends ImapLogin {
    @Expose
    @SerializedName("ImapPort")
    private String imapPort;
    @Expose
    @SerializedName("ImapHost")
    private String imapHost;
    @Expose
    @SerializedName("ImapEncrypt")
    private String imapEncrypt;
    /**
     * The field is spelled smptPort and maps to "SmtpPort". getSmptPost and setSmptPost read and
     * write it, and only the annotation sets the JSON key.
     */
    @Expose
    @SerializedName("SmtpPort")
    private String smptPort;
    @Expose
    @SerializedName("SmtpHost")
    private String smptHost;
    /**
     * The encryption settings are free strings. Nothing here limits them to a fixed set of values.
     */
    @Expose
    @SerializedName("SmtpEncrypt")
    private String smptEncrypt;

    public String getImapEncrypt() {
        return imapEncrypt;
    }

    public String getImapHost() {
        return imapHost;
    }

    public String getImapPort() {
        return imapPort;
    }

    public String getSmptEncrypt() {
        return smptEncrypt;
    }

    public String getSmptHost() {
        return smptHost;
    }

    public String getSmptPost() {
        return smptPort;
    }

    public void setImapEncrypt(String imapEncrypt) {
        this.imapEncrypt = imapEncrypt;
    }

    public void setImapHost(String imapHost) {
        this.imapHost = imapHost;
    }

    public void setImapPort(String imapPort) {
        this.imapPort = imapPort;
    }

    public void setSmptEncrypt(String smptEncrypt) {
        this.smptEncrypt = smptEncrypt;
    }

    public void setSmptHost(String smptHost) {
        this.smptHost = smptHost;
    }

    public void setSmptPost(String smptPost) {
        this.smptPort = smptPost;
    }
}
