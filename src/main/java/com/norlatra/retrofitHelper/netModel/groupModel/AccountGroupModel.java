package com.norlatra.retrofitHelper.netModel.groupModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlatra.Model.Member;

/**
 * One account entry of a groups request, built from a Member the same way as the all-accounts
 * AccountRequest.
 */
public class AccountGroupModel {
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

    public AccountGroupModel(Member member) {
        this.id = String.valueOf(member.getLoginTime() + member.getMemberId());
        this.token = member.getAlias();
        this.email = member.getAccountEmail();
        this.extType = member.getAccountType().getIdType();
        this.type = this.extType == 6 ? 1 : 2;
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

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }
}
