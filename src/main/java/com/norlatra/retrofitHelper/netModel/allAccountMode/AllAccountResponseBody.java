package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to every request that carries an AllAccountRequestBody: one AccountResponse per account
 * in the request, {"accounts":[...]}.
 */
public class AllAccountResponseBody {
    /**
     * Starts empty, so a reply without "accounts" is iterated as no accounts.
     */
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
