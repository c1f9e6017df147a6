// Local stand-in for the Zendesk SDK (not the SDK): REST interface for attachment uploads.
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.request.UploadResponseWrapper;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UploadService {

    @POST("api/mobile/uploads.json")
    Call<UploadResponseWrapper> uploadAttachment(@Header("Authorization") String authorization,
                                                 @Query("filename") String filename,
                                                 @Body RequestBody file);

    @DELETE("api/mobile/uploads/{token}.json")
    Call<Void> deleteAttachment(@Header("Authorization") String authorization,
                                @Path("token") String token);
}
