/*
 * Extends BaseLogin with member, password, OAuth and status fields. Gson serializes the inherited
 * fields too, so one JSON object carries both sets of keys. ImapOtherLogin extends this again with
 * server settings.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImapLogin extends BaseLogin {
    @Expose
    @SerializedName("MemberID")
    private String memberID;
    @Expose
    @SerializedName("Password")
    private String password;
    @Expose
    @SerializedName("AuthMode")
    private String authMode;
    @Expose
    @SerializedName("OAuthCode")
    private String oAuthCode;
    /**
     * Has a setter but no getter here. The value is written by callers and leaves the object only
     * through serialization.
     */
    @Expose
    @SerializedName("OAuthRefreshToken")
    private String oAuthRefreshToken;
    /**
     * A primitive long, unlike the string fields around it, so a missing "ServiceType" key reads
     * as 0.
     */
    @Expose
    @SerializedName("ServiceType")
    private long serviceType;
    /**
     * Stored as a string under "OAuthAppId", separate from the OAuthCode and OAuthRefreshToken
     * keys.
     */
    @Expose
    @SerializedName("OAuthAppId")
    private String oAuthAppId;
    @Expose
    @SerializedName("Status")
    private String status;

    public String getAuthMode() {
        return authMode;
    }

    public String getMemberID() {
        return memberID;
    }

    public String getOAuthAppId() {
        return oAuthAppId;
    }

    public String getOAuthCode() {
        return oAuthCode;
    }

    public String getPassword() {
        return password;
    }

    public long getServiceType() {
        return serviceType;
    }

    public String getStatus() {
        return status;
    }

    public void setAuthMode(String authMode) {
        this.authMode = authMode;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public void setOAuthAppId(String oAuthAppId) {
        this.oAuthAppId = oAuthAppId;
    }

    public void setOAuthCode(String oAuthCode) {
        this.oAuthCode = oAuthCode;
    }

    public void setOAuthRefreshToken(String oAuthRefreshToken) {
        this.oAuthRefreshToken = oAuthRefreshToken;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setServiceType(long serviceType) {
        this.serviceType = serviceType;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
