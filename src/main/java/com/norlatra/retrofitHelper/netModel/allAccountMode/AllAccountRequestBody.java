/*
 * Top-level request body, holding a list of AccountRequest entries under "accounts" and an Options
 * object under "options". The list starts null and is set through setRequestAccounts, whose name
 * differs from the getAccounts getter.
 */
package com.norlatra.retrofitHelper.netModel.allAccountMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllAccountRequestBody {

    @SerializedName("accounts")
    @Expose
    private List<AccountRequest> accounts = null;

    @SerializedName("options")
    @Expose
    private Options options;

    public List<AccountRequest> getAccounts() {
        return accounts;
    }

    public Options getOptions() {
        return options;
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    public void setRequestAccounts(List<AccountRequest> accounts) {
        this.accounts = accounts;
    }
}
