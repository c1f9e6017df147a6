/*
 * Builds one account entry of a request body from a Member. The constructor copies the member's id
 * parts, alias and account email and derives two type codes, and Gson later writes the fields
 * under lower-case keys. The common and mail parts are not set by the constructor and stay null
 * until their setters are called.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.Member;

public class AccountRequest {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("extType")
    @Expose
    private int extType;

    /**
     * The fully qualified name is needed because a simple name Common would resolve to
     * com.norlatra.retrofitHelper.netModel.allAccountMode.Common in this same package, which is a
     * different class.
     */
    @SerializedName("common")
    @Expose
    private com.norlatra.retrofitHelper.netModel.synchModel.Common common;

    @SerializedName("mail")
    @Expose
    private MailSync mail;

    public AccountRequest(Member member) {
        // The id string is built from member.getLoginTime() + member.getMemberId(). Changing
        // either getter's return type can change what + produces.
        this.id = String.valueOf(member.getLoginTime() + member.getMemberId());
        // The token field is filled from the member's alias.
        this.token = member.getAlias();
        this.email = member.getAccountEmail();
        this.extType = member.getAccountType().getIdType();
        // type is derived from extType alone: an extType of 6 gives type 1, and any other value,
        // for example 3, gives type 2. Calling setExtType later does not recompute type.
        this.type = this.extType == 6 ? 1 : 2;

    }

    public com.norlatra.retrofitHelper.netModel.synchModel.Common getCommon() {
        return common;
    }

    public String getEmail() {
        return email;
    }


    public int getExtType() {
        return extType;
    }

    public String getId() {
        return id;
    }

    public MailSync getMail() {
        return mail;
    }


    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public void setCommon(com.norlatra.retrofitHelper.netModel.synchModel.Common common) {
        this.common = common;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExtType(int extType) {
        this.extType = extType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMail(MailSync mail) {
        this.mail = mail;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }
}
