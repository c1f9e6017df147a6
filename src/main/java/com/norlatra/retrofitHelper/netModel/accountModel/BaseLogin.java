/*
 * Gson model for login data: user name, domain name, server time, token, and a list of errors read
 * from "apiError". ImapLogin and ImapOtherLogin extend it, so all their fields share one JSON
 * object.
 */
package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BaseLogin {
    @Expose
    @SerializedName("Username")
    private String username;
    @Expose
    @SerializedName("Domainname")
    private String domainname;
    /**
     * A primitive long, so a response without "ServerTime" leaves it at 0 rather than null.
     */
    @Expose
    @SerializedName("ServerTime")
    private long serverTime;
    @Expose
    @SerializedName("Token")
    private String token;
    /**
     * Starts as an empty list, and Gson runs this initializer through the default constructor, so
     * a missing "apiError" key still gives an empty list. setErrorList can replace it, including
     * with null.
     */
    @Expose
    @SerializedName("apiError")
    private List<LoginError> errorList = new ArrayList<>();

    public String getDomainname() {
        return domainname;
    }

    public List<LoginError> getErrorList() {
        return errorList;
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public void setDomainname(String domainname) {
        this.domainname = domainname;
    }

    public void setErrorList(List<LoginError> errorList) {
        this.errorList = errorList;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
