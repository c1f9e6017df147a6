/*
 * Uploads one file as a multipart request, reports progress, cancellation or failure to the
 * caller's IMultiPartRequestStatus, and keeps the attachment and file id from the server's reply
 * for later reads.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.norlatra.Model.Attachment;
import com.norlatra.Services.AttachmentUploaderService;
import com.norlatra.retrofitHelper.NetworkModelConverter;
import com.norlatra.retrofitHelper.ProgressRequestBody;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.attachmentsModel.AttachmentRootModel;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class AttachmentNetworkWrapper extends BasicsNetworkWrapper
{
    /**
     * Cleared at the start of every upload and set from the reply, so a failed upload leaves it
     * null.
     */
    private String m_strUploadedAttachId = null;
    private Attachment m_requestedAttachment = null;

    //<editor-fold desc="Private methods">
    private Call<AttachmentRootModel> getAttachmentRootModelCall(Context context, String userTokenId, String originalMsgId,
                                                                 long managerId, String fileName, File file, IMultiPartRequestStatus multiPartRespStatus)
    {
        // ProgressRequestBody streams the file and passes progress to the same listener that later
        // gets the final 100, cancel or error call.
        final ProgressRequestBody progressRequestBody = new ProgressRequestBody(MediaType.parse("multipart/form-data"), file, multiPartRespStatus);
        // The MIME type from the file name is used as the form part's name, with the file name as
        // its filename.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData(getMimeType(fileName), fileName, progressRequestBody);
        RequestBody imageId = RequestBody.create(MediaType.parse("multipart/form-data"), "");
        Call<AttachmentRootModel> call =
                createApi(context, managerId).sendUploadAttachmentRequest(imageId, filePart, userTokenId, originalMsgId, "json", "1", deviceId, pushDeviceId);
        return call;
    }

    private static String getMimeType(String fileName)
    {
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        String mimeType = null;
        if (extension != null)
        {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (mimeType == null)
        {
            mimeType = "*/*";
        }
        return mimeType;
    }

    private void setRequestedAttachment(Attachment attachment)
    {
        this.m_requestedAttachment = attachment;
    }

    private void setUploadedAttachId(String strAttachedId)
    {
        this.m_strUploadedAttachId = strAttachedId;
    }
    //</editor-fold>

    //<editor-fold desc="Getters/Setters">
    public Attachment getRequestedAttachment()
    {
        return m_requestedAttachment;
    }
    //</editor-fold>

    //<editor-fold desc="Public methods">
    public boolean sendUploadAttachmentRequest(Context context, String userTokenId, String originalMsgId,
                                               long managerId, String fileName, File file, IMultiPartRequestStatus multiPartRespStatus,
                                               AttachmentUploaderService.Canceller mCancelled)
    {
        boolean rc;
        setUploadedAttachId(null);
        if (!isInternetConnected())
        {
            getErrorMsgCollector().addErrorMsg(getErrorMsg(ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
            return false;
        } else
        {
            final Call<AttachmentRootModel> call =
                    getAttachmentRootModelCall(context, userTokenId, originalMsgId, managerId, fileName, file, multiPartRespStatus);
            try
            {
                final Response<AttachmentRootModel> response = call.execute();
                final AttachmentRootModel rootModel = response.body();
                NotAuthorizedUserInterceptor interceptor = new NotAuthorizedUserInterceptor(managerId, userTokenId);
                // The authorization check runs on the status code before the body is used. When it
                // returns true, the method returns false without any progress call.
                if(interceptor.processNotAuthorizedError(response.code())) return false;
                // Progress is forced to 100 once a reply arrives, whatever the streamed progress
                // last reported.
                multiPartRespStatus.onProgress(100L);
                // With several files in the reply, the last one's attachment and id remain.
                for (com.norlatra.retrofitHelper.netModel.attachmentsModel.File jsonFile : rootModel.getUploadAttachments().getFiles())
                {
                    setRequestedAttachment(NetworkModelConverter.toAttachment(jsonFile));
                    setUploadedAttachId(jsonFile.getFileID());
                }
                rc = true;
            } catch (Exception e)
            {
                if (mCancelled != null && mCancelled.isCancelled())
                {
                    multiPartRespStatus.onCancel();
                } else
                {
                    multiPartRespStatus.onError(e.hashCode(), e.getMessage());
                }
                handleConnectionError(context, e);
                e.printStackTrace();
                rc = false;
            }
        }
        return rc;
    }
    //</editor-fold>
}
