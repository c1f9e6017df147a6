package com.norlatra.retrofitHelper;

import com.norlatra.Model.api.callbacks.CallbackHandler;
import com.norlatra.Model.api.response.MessagesResponse;
import com.norlatra.retrofitHelper.netModel.FileRequestBody;
import com.norlatra.retrofitHelper.netModel.ResponseUploadFile;
import com.norlatra.retrofitHelper.netModel.accountModel.AccountRootModel;
import com.norlatra.retrofitHelper.netModel.accountModel.ImapRootModel;
import com.norlatra.retrofitHelper.netModel.accountModel.RootResponceDevice;
import com.norlatra.retrofitHelper.netModel.accountModel.RootValidUserToken;
import com.norlatra.retrofitHelper.netModel.accountModel.UnregisterRootModel;
import com.norlatra.retrofitHelper.netModel.accountModel.UserDetailsRoot;
import com.norlatra.retrofitHelper.netModel.aliasModel.AliasRootModel;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountRequestBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountResponseBody;
import com.norlatra.retrofitHelper.netModel.attachmentsModel.AttachmentRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.CalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.RequestCalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.ResCalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.SynReqCalendarRootModel;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactRectRootModel;
import com.norlatra.retrofitHelper.netModel.contactModel.ContactRootModel;
import com.norlatra.retrofitHelper.netModel.driveModel.DriveRootModel;
import com.norlatra.retrofitHelper.netModel.driveModel.RequestDeleteRoot;
import com.norlatra.retrofitHelper.netModel.folderModel.DetailFolderRootModel;
import com.norlatra.retrofitHelper.netModel.folderModel.FolderRootModel;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupsRequestBody;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupsResponseBody;
import com.norlatra.retrofitHelper.netModel.mediaModel.MediaRootModel;
import com.norlatra.retrofitHelper.netModel.messageModel.BlockRequestRootModel;
import com.norlatra.retrofitHelper.netModel.messageModel.RootAttachModel;
import com.norlatra.retrofitHelper.netModel.messageModel.RootMetadataModel;
import com.norlatra.retrofitHelper.netModel.messageModel.SaveToDraftRootModel;
import com.norlatra.retrofitHelper.netModel.messageModel.SendMessageRootModel;
import com.norlatra.retrofitHelper.netModel.quickResponse.SettingBunchQuickResponse;
import com.norlatra.retrofitHelper.netModel.recentModel.SearchRootModel;
import com.norlatra.retrofitHelper.netModel.signature.SettingSignatureJsonWrapper;
import com.norlatra.retrofitHelper.netModel.signature.SettingSignatureOneItem;
import com.norlatra.retrofitHelper.netModel.synchModel.RootModel;
import com.norlatra.retrofitHelper.netModel.synchModel.SyncPointRoot;
import com.norlatra.retrofitHelper.netModel.userContactModel.UserRootModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The mail REST API. M2WRestApiService builds one instance per base URL (REST, IMAP-REST, SYNC);
 * every path below is relative to the base it is called on, so the same path can arrive under
 * any of the three prefixes (restapiv8/, imaprestapiv8/imap/, syncrestapiv8/). All bodies and
 * replies are JSON (Gson), except the two multipart uploads.
 *
 * <pre>
 * Common query parameters: deviceType (always "1"), DeviceID, PushDeviceID (left out when null),
 * email, token (the account's session token), dateFormat ("unix"), format ("json").
 *
 * method                                    verb    path                          base
 * ----------------------------------------  ------  ----------------------------  -------------
 * sendLoginRequest                          POST    account/login                 REST
 * sendLoginImapRequest                      POST    account/imap/login            IMAP
 * sendLogOutRequest                         POST    account/logout                REST or IMAP
 * sendIsUserTokenValid                      GET     account/session               REST or IMAP
 * getUserDetails                            GET     account/details               REST
 * getUserImapDetails                        GET     account/imap/details          IMAP
 * sendUserEmailAliasesRequest               GET     account/aliases               REST
 * sendRegisterRequest                       POST    device/register               REST or IMAP
 * sendUnregisterRequest                     POST    device/unregister             REST or IMAP
 * sendUserQuotaRequest                      POST    accounts/quota                REST
 * sendAllAccFolderMessagesListRequest       POST    accounts/messages/{type}      REST  (type: list | filter)
 * sendSearchMessagesListRequestAllAcc       POST    accounts/messages/search      REST
 * sendEmptyFolderRequest                    POST    accounts/folder/empty         REST
 * getAllSyncData                            POST    accounts/sync                 REST
 * sendRecentsSearchRequest                  POST    accounts/search/recents       REST
 * initialGroupsLoading                      POST    accounts/groups               REST
 * sendMailboxFoldersRequest                 GET     mail/folders                  REST or IMAP
 * getFolderDetails                          GET     mail/folder                   REST or IMAP  (success is 201)
 * sendMessageDetailsRequest                 GET     mail/message                  REST or IMAP
 * sendMetadataOfMessage                     GET     mail/message/metadata         REST or IMAP
 * sendMessageAttachmentsListRequest         GET     mail/message/attachments      REST or IMAP
 * sendMessage                               POST    mail/send                     REST or IMAP  (success is 201)
 * sendSaveMessageToDraftsRequest            POST    mail/drafts                   REST or IMAP  (success is 201)
 * sendSaveMessageWithAttachmentsToDraftsRequest POST mail/drafts                  REST or IMAP  (success is 201)
 * sendUploadAttachmentRequest               POST    mail/attachments (multipart)  REST or IMAP
 * sendMessagesStatusRequest                 POST    mail/messages/status          REST or IMAP
 * sendBlockMultipleSenderRequest            POST    mail/blockedsenders           REST or IMAP
 * sendUnblockMultipleSenderRequest          POST    mail/blockedsenders/remove    REST or IMAP
 * getInitMessages                           GET     sync/messages/initial         REST or IMAP
 * getStartSyncPoint                         GET     sync/messages/startpoint      REST or IMAP
 * getSyncPoint                              GET     sync/folders/startpoint       REST or IMAP
 * sendFileListRequestM2W                    GET     drive/files                   REST or IMAP
 * sendDeleteFileRequest                     DELETE  drive/file (with body)        REST or IMAP
 * sendUploadFile                            POST    drive/upload (multipart)      SYNC
 * getFileListFromServer                     GET     media/files                   REST or IMAP
 * sendUserContactsListRequest               GET     contacts                      REST or IMAP
 * initialContactsLoading                    POST    contacts/load                 SYNC
 * syncContacts                              POST    contacts/sync                 SYNC
 * syncCalendars                             POST    calendars/load                SYNC
 * syncCalendarEvents                        POST    calendars/sync                SYNC
 * getQuickResponsesRequest                  GET     settings/quickresponses       REST or IMAP
 * sendClearRecentsSearchRequest             POST    search/recents/clear          REST or IMAP
 * getSignaturesRequest                      GET     settings/signatures           any
 * createSignatureRequest                    POST    settings/signatures           any
 * updateSignatureRequest                    PUT     settings/signatures           any
 * deleteSignatureRequest                    DELETE  settings/signatures (body)    any
 * </pre>
 */
public interface Mail2WorldApi {

    //<editor-fold desc="Account and device">
    @POST("account/login")
    Call<AccountRootModel> sendLoginRequest(@Body AccountRootModel body,
                                            @Query("deviceType") String deviceType,
                                            @Query("DeviceID") String deviceId,
                                            @Query("PushDeviceID") String pushDeviceId);

    @POST("account/imap/login")
    Call<ImapRootModel> sendLoginImapRequest(@Body ImapRootModel body,
                                             @Query("deviceType") String deviceType,
                                             @Query("DeviceID") String deviceId,
                                             @Query("PushDeviceID") String pushDeviceId);

    @POST("account/logout")
    Call<Void> sendLogOutRequest(@Query("deviceType") String deviceType,
                                 @Query("DeviceID") String deviceId,
                                 @Query("PushDeviceID") String pushDeviceId,
                                 @Query("token") String token);

    @GET("account/session")
    Call<RootValidUserToken> sendIsUserTokenValid(@Query("token") String token,
                                                  @Query("deviceType") String deviceType,
                                                  @Query("DeviceID") String deviceId,
                                                  @Query("PushDeviceID") String pushDeviceId,
                                                  @Query("memberId") String memberId);

    @GET("account/details")
    Call<UserDetailsRoot> getUserDetails(@Query("email") String email,
                                         @Query("deviceType") String deviceType,
                                         @Query("DeviceID") String deviceId,
                                         @Query("PushDeviceID") String pushDeviceId,
                                         @Query("token") String token);

    @GET("account/imap/details")
    Call<UserDetailsRoot> getUserImapDetails(@Query("email") String email,
                                             @Query("deviceType") String deviceType,
                                             @Query("DeviceID") String deviceId,
                                             @Query("PushDeviceID") String pushDeviceId,
                                             @Query("token") String token);

    @GET("account/aliases")
    Call<AliasRootModel> sendUserEmailAliasesRequest(@Query("email") String email,
                                                     @Query("token") String token,
                                                     @Query("deviceType") String deviceType,
                                                     @Query("DeviceID") String deviceId,
                                                     @Query("PushDeviceID") String pushDeviceId);

    @POST("device/register")
    Call<RootResponceDevice> sendRegisterRequest(@Body UnregisterRootModel body,
                                                 @Query("memberId") String memberId,
                                                 @Query("deviceType") String deviceType,
                                                 @Query("DeviceID") String deviceId,
                                                 @Query("PushDeviceID") String pushDeviceId,
                                                 @Query("token") String token);

    @POST("device/unregister")
    Call<Void> sendUnregisterRequest(@Body UnregisterRootModel body,
                                     @Query("memberId") String memberId,
                                     @Query("deviceType") String deviceType,
                                     @Query("DeviceID") String deviceId,
                                     @Query("PushDeviceID") String pushDeviceId,
                                     @Query("token") String token);
    //</editor-fold>

    //<editor-fold desc="All-accounts requests">
    @POST("accounts/quota")
    Call<AllAccountResponseBody> sendUserQuotaRequest(@Query("deviceType") String deviceType,
                                                      @Query("DeviceID") String deviceId,
                                                      @Body AllAccountRequestBody body);

    /**
     * requestType is "list" for a plain folder page and "filter" when options.filters is set.
     */
    @POST("accounts/messages/{type}")
    Call<AllAccountResponseBody> sendAllAccFolderMessagesListRequest(@Path("type") String requestType,
                                                                     @Query("deviceType") String deviceType,
                                                                     @Query("DeviceID") String deviceId,
                                                                     @Body AllAccountRequestBody body);

    @POST("accounts/messages/search")
    Call<AllAccountResponseBody> sendSearchMessagesListRequestAllAcc(@Query("deviceType") String deviceType,
                                                                     @Query("DeviceID") String deviceId,
                                                                     @Body AllAccountRequestBody body);

    @POST("accounts/folder/empty")
    Call<AllAccountResponseBody> sendEmptyFolderRequest(@Body AllAccountRequestBody body,
                                                        @Query("deviceType") String deviceType,
                                                        @Query("DeviceID") String deviceId);

    @POST("accounts/sync")
    Call<AllAccountResponseBody> getAllSyncData(@Body AllAccountRequestBody body,
                                                @Query("deviceType") String deviceType,
                                                @Query("DeviceID") String deviceId);

    @POST("accounts/search/recents")
    Call<AllAccountResponseBody> sendRecentsSearchRequest(@Query("deviceType") String deviceType,
                                                          @Query("DeviceID") String deviceId,
                                                          @Body AllAccountRequestBody body);

    @POST("accounts/groups")
    Call<GroupsResponseBody> initialGroupsLoading(@Body GroupsRequestBody body,
                                                  @Query("deviceType") String deviceType,
                                                  @Query("DeviceID") String deviceId);
    //</editor-fold>

    //<editor-fold desc="Folders and messages">
    /**
     * folderRequestType is "1" for IMAP accounts and "" otherwise.
     */
    @GET("mail/folders")
    Call<FolderRootModel> sendMailboxFoldersRequest(@Query("email") String email,
                                                    @Query("token") String token,
                                                    @Query("type") String folderRequestType,
                                                    @Query("deviceType") String deviceType,
                                                    @Query("DeviceID") String deviceId,
                                                    @Query("PushDeviceID") String pushDeviceId);

    @GET("mail/folder")
    Call<DetailFolderRootModel> getFolderDetails(@Query("email") String email,
                                                 @Query("folderId") String folderId,
                                                 @Query("token") String token,
                                                 @Query("deviceType") String deviceType,
                                                 @Query("DeviceID") String deviceId,
                                                 @Query("PushDeviceID") String pushDeviceId);

    /**
     * Full message: headers, body (up to bodyLimit characters), attachment list and the original
     * text and HTML. slowRetry is "1" or "".
     */
    @GET("mail/message")
    Call<RootMetadataModel> sendMessageDetailsRequest(@Query("email") String email,
                                                      @Query("messageId") String messageId,
                                                      @Query("folderId") String folderId,
                                                      @Query("dateFormat") String dateFormat,
                                                      @Query("headers") String headers,
                                                      @Query("body") String body,
                                                      @Query("attachments") String attachments,
                                                      @Query("bodyLimit") String bodyLimit,
                                                      @Query("slowRetry") String slowRetry,
                                                      @Query("original") String original,
                                                      @Query("deviceType") String deviceType,
                                                      @Query("DeviceID") String deviceId,
                                                      @Query("PushDeviceID") String pushDeviceId);

    /**
     * Same message reply as the details request, with bodyLimit "0".
     */
    @GET("mail/message/metadata")
    Call<RootMetadataModel> sendMetadataOfMessage(@Query("messageId") String messageId,
                                                  @Query("folderId") String folderId,
                                                  @Query("email") String email,
                                                  @Query("dateFormat") String dateFormat,
                                                  @Query("headers") String headers,
                                                  @Query("body") String body,
                                                  @Query("attachments") String attachments,
                                                  @Query("bodyLimit") String bodyLimit,
                                                  @Query("deviceType") String deviceType,
                                                  @Query("DeviceID") String deviceId,
                                                  @Query("PushDeviceID") String pushDeviceId);

    @GET("mail/message/attachments")
    Call<RootAttachModel> sendMessageAttachmentsListRequest(@Query("email") String email,
                                                            @Query("messageId") String messageId,
                                                            @Query("deviceType") String deviceType,
                                                            @Query("DeviceID") String deviceId,
                                                            @Query("PushDeviceID") String pushDeviceId,
                                                            @Query("folderId") String folderId,
                                                            @Query("dateFormat") String dateFormat);

    /**
     * originalMessageId, sendCopy and processByMemberId are "1" or "". tzOffset is the device's
     * offset from UTC in minutes, for example "-360".
     */
    @POST("mail/send")
    Call<SendMessageRootModel> sendMessage(@Body RootMetadataModel body,
                                           @Query("email") String email,
                                           @Query("token") String token,
                                           @Query("saveToSent") String saveToSent,
                                           @Query("html") String html,
                                           @Query("dateFormat") String dateFormat,
                                           @Query("format") String format,
                                           @Query("originalMessageId") String originalMessageId,
                                           @Query("sendCopy") String sendCopy,
                                           @Query("processByMemberId") String processByMemberId,
                                           @Query("lang") String lang,
                                           @Query("tzOffset") String tzOffset,
                                           @Query("deviceType") String deviceType,
                                           @Query("DeviceID") String deviceId);

    @POST("mail/drafts")
    Call<SaveToDraftRootModel> sendSaveMessageToDraftsRequest(@Body RootMetadataModel body,
                                                              @Query("email") String email,
                                                              @Query("deviceType") String deviceType,
                                                              @Query("DeviceID") String deviceId,
                                                              @Query("PushDeviceID") String pushDeviceId,
                                                              @Query("token") String token,
                                                              @Query("html") String html,
                                                              @Query("sendCopy") String sendCopy,
                                                              @Query("processByMemberId") String processByMemberId);

    @POST("mail/drafts")
    Call<SaveToDraftRootModel> sendSaveMessageWithAttachmentsToDraftsRequest(@Body RootMetadataModel body,
                                                                             @Query("email") String email,
                                                                             @Query("deviceType") String deviceType,
                                                                             @Query("DeviceID") String deviceId,
                                                                             @Query("PushDeviceID") String pushDeviceId,
                                                                             @Query("token") String token,
                                                                             @Query("html") String html,
                                                                             @Query("sendCopy") String sendCopy,
                                                                             @Query("processByMemberId") String processByMemberId,
                                                                             @Query("originalMessageId") String originalMessageId);

    /**
     * Multipart: an empty "dataId" field and one file part whose form name is the file's MIME
     * type and whose filename is the file's name. AttachmentHandler hands in the account's e-mail
     * and its session token.
     */
    @Multipart
    @POST("mail/attachments")
    Call<AttachmentRootModel> sendUploadAttachmentRequest(@Part("dataId") RequestBody dataId,
                                                          @Part MultipartBody.Part file,
                                                          @Query("email") String email,
                                                          @Query("token") String token,
                                                          @Query("format") String format,
                                                          @Query("deviceType") String deviceType,
                                                          @Query("DeviceID") String deviceId,
                                                          @Query("PushDeviceID") String pushDeviceId);

    /**
     * Status check of a comma-separated list of message ids (CheckMessageStatusNetworkWrapper,
     * whose caller hands the e-mail in first and the token second).
     */
    @POST("mail/messages/status")
    Call<MessagesResponse> sendMessagesStatusRequest(@Body CallbackHandler body,
                                                       @Query("email") String email,
                                                       @Query("token") String token,
                                                       @Query("deviceType") String deviceType,
                                                       @Query("DeviceID") String deviceId);

    @POST("mail/blockedsenders")
    Call<Void> sendBlockMultipleSenderRequest(@Body BlockRequestRootModel body,
                                              @Query("email") String email,
                                              @Query("deviceType") String deviceType,
                                              @Query("DeviceID") String deviceId,
                                              @Query("PushDeviceID") String pushDeviceId,
                                              @Query("token") String token,
                                              @Query("multiple") String multiple);

    @POST("mail/blockedsenders/remove")
    Call<Void> sendUnblockMultipleSenderRequest(@Body BlockRequestRootModel body,
                                                @Query("email") String email,
                                                @Query("deviceType") String deviceType,
                                                @Query("DeviceID") String deviceId,
                                                @Query("PushDeviceID") String pushDeviceId,
                                                @Query("token") String token,
                                                @Query("multiple") String multiple);
    //</editor-fold>

    //<editor-fold desc="Initial sync">
    @GET("sync/messages/initial")
    Call<RootModel> getInitMessages(@Query("email") String email,
                                    @Query("deviceType") String deviceType,
                                    @Query("DeviceID") String deviceId,
                                    @Query("PushDeviceID") String pushDeviceId,
                                    @Query("token") String token,
                                    @Query("dateFormat") String dateFormat,
                                    @Query("format") String format,
                                    @Query("count") String count,
                                    @Query("syncPoint") String syncPoint,
                                    @Query("periodStart") String periodStart,
                                    @Query("iteration") int iteration,
                                    @Query("pageSize") int pageSize,
                                    @Query("folders") String folders);

    @GET("sync/messages/startpoint")
    Call<SyncPointRoot> getStartSyncPoint(@Query("email") String email,
                                          @Query("deviceType") String deviceType,
                                          @Query("DeviceID") String deviceId,
                                          @Query("PushDeviceID") String pushDeviceId,
                                          @Query("token") String token,
                                          @Query("dateFormat") String dateFormat,
                                          @Query("format") String format);

    @GET("sync/folders/startpoint")
    Call<SyncPointRoot> getSyncPoint(@Query("email") String email,
                                     @Query("deviceType") String deviceType,
                                     @Query("DeviceID") String deviceId,
                                     @Query("PushDeviceID") String pushDeviceId,
                                     @Query("token") String token,
                                     @Query("dateFormat") String dateFormat,
                                     @Query("format") String format);
    //</editor-fold>

    //<editor-fold desc="Drive and media files">
    @GET("drive/files")
    Call<DriveRootModel> sendFileListRequestM2W(@Query("email") String email,
                                                @Query("token") String token,
                                                @Query("thumbnails") String thumbnails,
                                                @Query("lang") String lang,
                                                @Query("deviceType") String deviceType,
                                                @Query("DeviceID") String deviceId,
                                                @Query("PushDeviceID") String pushDeviceId);

    @HTTP(method = "DELETE", path = "drive/file", hasBody = true)
    Call<Void> sendDeleteFileRequest(@Body RequestDeleteRoot body,
                                     @Query("email") String email,
                                     @Query("fileId") String fileId,
                                     @Query("token") String token,
                                     @Query("deviceType") String deviceType,
                                     @Query("DeviceID") String deviceId,
                                     @Query("PushDeviceID") String pushDeviceId);

    /**
     * Multipart: a JSON part "data" (FileRequestBody) and the file part "image". A file that is
     * already in the drive is answered with 409 and the existing file's id in the error body.
     */
    @Multipart
    @POST("drive/upload")
    Call<ResponseUploadFile> sendUploadFile(@Part("data") FileRequestBody data,
                                            @Part MultipartBody.Part file,
                                            @Query("deviceType") String deviceType,
                                            @Query("DeviceID") String deviceId,
                                            @Query("email") String email);

    @GET("media/files")
    Call<MediaRootModel> getFileListFromServer(@Query("email") String email,
                                               @Query("token") String token,
                                               @Query("media") String media,
                                               @Query("dateFormat") String dateFormat,
                                               @Query("deviceType") String deviceType,
                                               @Query("DeviceID") String deviceId,
                                               @Query("PushDeviceID") String pushDeviceId);
    //</editor-fold>

    //<editor-fold desc="Contacts and calendars">
    /**
     * displayName is "1" on the first request and "" afterwards.
     */
    @GET("contacts")
    Call<UserRootModel> sendUserContactsListRequest(@Query("email") String email,
                                                    @Query("token") String token,
                                                    @Query("displayName") String displayName,
                                                    @Query("deviceType") String deviceType,
                                                    @Query("DeviceID") String deviceId,
                                                    @Query("PushDeviceID") String pushDeviceId);

    @POST("contacts/load")
    Call<ContactRootModel> initialContactsLoading(@Body RequestCalendarRootModel body,
                                                  @Query("deviceType") String deviceType,
                                                  @Query("DeviceID") String deviceId,
                                                  @Query("PushDeviceID") String pushDeviceId);

    @POST("contacts/sync")
    Call<ContactRootModel> syncContacts(@Body ContactRectRootModel body,
                                        @Query("deviceType") String deviceType,
                                        @Query("DeviceID") String deviceId,
                                        @Query("PushDeviceID") String pushDeviceId);

    @POST("calendars/load")
    Call<CalendarRootModel> syncCalendars(@Body RequestCalendarRootModel body,
                                          @Query("deviceType") String deviceType,
                                          @Query("DeviceID") String deviceId);

    @POST("calendars/sync")
    Call<ResCalendarRootModel> syncCalendarEvents(@Body SynReqCalendarRootModel body,
                                                  @Query("deviceType") String deviceType,
                                                  @Query("DeviceID") String deviceId);
    //</editor-fold>

    //<editor-fold desc="Settings and search">
    @GET("settings/quickresponses")
    Call<SettingBunchQuickResponse> getQuickResponsesRequest(@Query("email") String email,
                                                             @Query("token") String token);

    /**
     * SearchRecents.EntitiesCount -1 clears every recent search.
     */
    @POST("search/recents/clear")
    Call<Void> sendClearRecentsSearchRequest(@Body SearchRootModel body,
                                             @Query("email") String email,
                                             @Query("token") String token,
                                             @Query("dateFormat") String dateFormat,
                                             @Query("format") String format,
                                             @Query("deviceType") String deviceType,
                                             @Query("DeviceID") String deviceId,
                                             @Query("PushDeviceID") String pushDeviceId);

    @GET("settings/signatures")
    Call<SettingSignatureJsonWrapper> getSignaturesRequest(@Query("email") String email,
                                                           @Query("token") String token);

    @POST("settings/signatures")
    Call<SettingSignatureOneItem> createSignatureRequest(@Body SettingSignatureOneItem body,
                                                         @Query("email") String email,
                                                         @Query("token") String token);

    @PUT("settings/signatures")
    Call<SettingSignatureOneItem> updateSignatureRequest(@Body SettingSignatureOneItem body,
                                                         @Query("email") String email,
                                                         @Query("name") String name,
                                                         @Query("token") String token);

    @HTTP(method = "DELETE", path = "settings/signatures", hasBody = true)
    Call<SettingSignatureOneItem> deleteSignatureRequest(@Body SettingSignatureOneItem body,
                                                         @Query("email") String email,
                                                         @Query("name") String name,
                                                         @Query("token") String token);
    //</editor-fold>
}
