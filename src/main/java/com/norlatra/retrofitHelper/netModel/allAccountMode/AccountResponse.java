/*
 * Holds one account's part of a response, read by Gson. Scalar fields cover id, member id, state,
 * email and auth, and nested objects cover recents, quotas, common flags, message data, mail
 * events and folder events. Every accessor returns or replaces the stored reference directly, and
 * none of them validates or derives anything.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AccountResponse {
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * An absent memberId or state key leaves 0, and an absent auth leaves false. These defaults
     * cannot be told apart from real values sent in the JSON.
     */
    @SerializedName("memberId")
    @Expose
    private int memberId;
    @SerializedName("state")
    @Expose
    private int state;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("auth")
    @Expose
    private boolean auth;
    @SerializedName("recents")
    @Expose
    private ArrayList<String> recents;
    @SerializedName("quotas")
    @Expose
    private Quotas quotas;
    /**
     * This is allAccountMode.Common, the flags object in this package, unlike the
     * synchModel.Common that AccountRequest sends.
     */
    @SerializedName("common")
    @Expose
    private Common common;
    @SerializedName("data")
    @Expose
    private Data data;

    /**
     * The JSON key is "mail", while the field and its accessors use the mailResponse and
     * MailEventResponse names. Only the annotation decides which key is read.
     */
    @SerializedName("mail")
    @Expose
    private MailEventModel mailResponse;

    @SerializedName("folder")
    @Expose
    private FolderResponse folderResponse = null;

    public Common getCommon() {
        return common;
    }

    public Data getData() {
        return data;
    }

    public String getEmail() {
        return email;
    }

    public FolderResponse getFolderResponse() {
        return folderResponse;
    }

    public String getId() {
        return id;
    }

    public MailEventModel getMailEventResponse() {
        return mailResponse;
    }

    public int getMemberId() {
        return memberId;
    }

    public Quotas getQuotas() {
        return quotas;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this object's
     * contents.
     */
    public ArrayList<String> getRecents() {
        return recents;
    }

    public int getState() {
        return state;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public void setCommon(Common common) {
        this.common = common;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFolderResponse(FolderResponse folderResponse) {
        this.folderResponse = folderResponse;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMailEventResponse(MailEventModel mailResponse) {
        this.mailResponse = mailResponse;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setQuotas(Quotas quotas) {
        this.quotas = quotas;
    }

    public void setRecents(ArrayList<String> recents) {
        this.recents = recents;
    }

    public void setState(int state) {
        this.state = state;
    }
}
