package com.norlatra.retrofitHelper.netModel.groupModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to the groups request: one AccountResponse per requested account, {"accounts":[...]}.
 */
public class GroupsResponseBody {
    @SerializedName("accounts")
    @Expose
    private List<AccountResponse> accounts = new ArrayList<>();

    public List<AccountResponse> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<AccountResponse> accounts) {
        this.accounts = accounts;
    }
}
