// Local stand-in for the Zendesk SDK (not the SDK): REST interface for the end user.
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.request.UserFieldRequest;
import com.zendesk.sdk.model.request.UserFieldResponse;
import com.zendesk.sdk.model.request.UserResponse;
import com.zendesk.sdk.model.request.UserTagRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface UserService {

    @POST("api/mobile/user_tags.json")
    Call<UserResponse> addTags(@Header("Authorization") String authorization, @Body UserTagRequest request);

    @DELETE("api/mobile/user_tags/destroy_many.json")
    Call<UserResponse> deleteTags(@Header("Authorization") String authorization, @Query("tags") String tags);

    @GET("api/mobile/users/me.json")
    Call<UserResponse> getUser(@Header("Authorization") String authorization);

    @GET("api/mobile/user_fields.json")
    Call<UserFieldResponse> getUserFields(@Header("Authorization") String authorization);

    @PUT("api/mobile/users/me.json")
    Call<UserResponse> setUserFields(@Header("Authorization") String authorization, @Body UserFieldRequest request);
}
