package com.norlatra.retrofitHelper.netModel.groupModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the groups request: {"accounts":[...]}.
 */
public class GroupsRequestBody {
    @SerializedName("accounts")
    @Expose
    private List<AccountGroupModel> accounts = null;

    public List<AccountGroupModel> getAccounts() {
        return accounts;
    }

    public void setRequestAccounts(List<AccountGroupModel> accounts) {
        this.accounts = accounts;
    }
}
