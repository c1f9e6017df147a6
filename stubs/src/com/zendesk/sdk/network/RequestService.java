// Local stand-in for the Zendesk SDK (not the SDK): REST interface for support requests.
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.request.CommentsResponse;
import com.zendesk.sdk.model.request.CreateRequestWrapper;
import com.zendesk.sdk.model.request.RequestResponse;
import com.zendesk.sdk.model.request.RequestsResponse;
import com.zendesk.sdk.model.request.UpdateRequestWrapper;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RequestService {

    @GET("api/mobile/requests/{id}.json")
    Call<RequestResponse> getRequest(@Header("Authorization") String authorization,
                                     @Path("id") String requestId);

    @GET("api/mobile/requests/{id}/comments.json")
    Call<CommentsResponse> getComments(@Header("Authorization") String authorization,
                                       @Path("id") String requestId);

    @POST("api/mobile/requests.json")
    Call<RequestResponse> createRequest(@Header("Authorization") String authorization,
                                        @Header("User-Agent") String userAgent,
                                        @Body CreateRequestWrapper request);

    @GET("api/mobile/requests.json")
    Call<RequestsResponse> getAllRequests(@Header("Authorization") String authorization,
                                          @Header("User-Agent") String userAgent,
                                          @Query("organization_id") String organizationId);

    @GET("api/mobile/requests.json")
    Call<RequestsResponse> getManyRequests(@Header("Authorization") String authorization,
                                           @Header("User-Agent") String userAgent,
                                           @Query("organization_id") String organizationId,
                                           @Query("status") String status);

    @PUT("api/mobile/requests/{id}.json")
    Call<UpdateRequestWrapper> addComment(@Header("Authorization") String authorization,
                                          @Path("id") String requestId,
                                          @Body UpdateRequestWrapper request);
}
