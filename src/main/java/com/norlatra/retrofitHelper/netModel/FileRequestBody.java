package com.norlatra.retrofitHelper.netModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * JSON part of the drive upload request. It names the account and describes the file whose bytes
 * travel in the separate multipart file part.
 */
public class FileRequestBody {
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("file")
    @Expose
    private MultipartFile file;

    public String getEmail() {
        return email;
    }

    public MultipartFile getFile() {
        return file;
    }

    public String getToken() {
        return token;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFile(MultipartFile file) {
        this.file = file;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
