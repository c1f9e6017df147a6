package com.norlatra.retrofitHelper.netModel.accountModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Mail login: the BaseLogin fields plus the password and the remember-me flag that are sent.
 */
public class Login extends BaseLogin {
    @Expose
    @SerializedName("Password")
    private String password;
    @Expose
    @SerializedName("RememberMe")
    private boolean rememberMe;

    public String getPassword() {
        return password;
    }

    public boolean isRememberMe() {
        return rememberMe;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }
}
