/*
 * Talks to the drive service on the calling thread to list files, delete one file and upload a
 * local file. Each call returns a boolean and reports failures through the error collector
 * inherited from BasicsNetworkWrapper. Each public request method checks connectivity, builds a
 * Retrofit call in a private factory method and executes it. It then passes the status code to
 * NotAuthorizedUserInterceptor before judging success. The listing result is cached in a field
 * that each request method resets, the upload only once connectivity is confirmed, so getFileList
 * holds a list only after a successful sendFileListRequest with no later request. An upload stores
 * the file's server id in uploadedFileId.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.norlatra.Model.items.FileEntry;
import com.norlatra.ToolsAndConstants.AppPreferences;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.retrofitHelper.M2WRestApiService;
import com.norlatra.retrofitHelper.Mail2WorldApi;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.ErrorResponseUploadFile;
import com.norlatra.retrofitHelper.netModel.FileRequestBody;
import com.norlatra.retrofitHelper.netModel.MultipartFile;
import com.norlatra.retrofitHelper.netModel.ResponseUploadFile;
import com.norlatra.retrofitHelper.netModel.driveModel.DriveRootModel;
import com.norlatra.retrofitHelper.netModel.driveModel.RequestDeleteRoot;
import com.norlatra.retrofitHelper.netModel.driveModel.RequestFile;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.telmex.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

@Instrumented
public class M2WDriveNetworkWrapper extends BasicsNetworkWrapper
{
	//---------- NET DATA BLOCK -------------------------------------------------------------------------------	
	private ArrayList<FileEntry> m_arrFilesInM2WDrive = null;
	/**
	 * Builds the listing call but does not execute it; the API instance is created for the given
	 * member id, and deviceId and pushDeviceId are inherited fields read as they stand at this
	 * moment.
	 */
	private Call<DriveRootModel> getDriveRootModelCall(Context context, String accountEmail, String token,  long memberId)
	{
		final Mail2WorldApi driveApi = createApi(context, memberId);

		// the server expects "he" instead of the legacy "iw" code for Hebrew
		Call<DriveRootModel> driveRootModelCall = driveApi.sendFileListRequestM2W(accountEmail, token,"1",M2WUserSettingsWrapper.getAppLanguage(context).getFullLangId().equals("iw")?"he":M2WUserSettingsWrapper.getAppLanguage(context).getFullLangId(),"1",deviceId,pushDeviceId);
		return driveRootModelCall;
	}

	/**
	 * Rewrites each entry's summary in place, turning an escaped slash "\/" into "/", so
	 * "docs\/a.pdf" becomes "docs/a.pdf". It returns a new ArrayList holding the same entry
	 * objects, or an empty list when the feed's entry list is null, so the caller never gets null
	 * back from here.
	 */
	private ArrayList<FileEntry> getFileInM2WDrives(Context context, DriveRootModel driveRootModel)
	{

		List<FileEntry> arrEntriesFull = null;
		
		arrEntriesFull = driveRootModel.getFeed().getEntry();
		if(arrEntriesFull != null && false == arrEntriesFull.isEmpty())
		{
			for(FileEntry current : arrEntriesFull)
			{
				current.setSummary(current.getSummary().replace("\\/","/"));
			}
		}
		else

		{
			// An empty drive is not a failure: the caller still reports success with an empty
			// list, and the user only gets this message.
			getErrorMsgCollector().addErrorMsg(context.getString(R.string.toast_no_file_in_drive));
		}
		
		ArrayList<FileEntry> arrEntriesCopy = arrEntriesFull != null ? new ArrayList<FileEntry>(arrEntriesFull) : new ArrayList<FileEntry>();
		return arrEntriesCopy;
	}
	
	/**
	 * Returns the cached list itself, not a copy, so callers see it replaced by null as soon as
	 * any other request starts.
	 */
	public  ArrayList<FileEntry> getFileList() 
	{
		return this.m_arrFilesInM2WDrive ;
	}
	
	public boolean sendFileListRequest(Context context, String accountEmail, String token,  long memberId)
	{
		this.m_arrFilesInM2WDrive  = null;
		boolean bFinalResult = false;

		if(BasicsNetworkWrapper.isInternetConnected() == false)
		{
			getErrorMsgCollector().addErrorMsg(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
			return false;
		}

		Call<DriveRootModel> driveRootModelCall = getDriveRootModelCall(context, accountEmail, token, memberId);
		Response<DriveRootModel> response;
		try 
		{
			response = driveRootModelCall.execute();
			NotAuthorizedUserInterceptor notAuthorizedUserInterceptor = new NotAuthorizedUserInterceptor(memberId, accountEmail);
			// When the interceptor treats the status as an unauthorised user, the request counts
			// as failed with a connection-trouble message and the body is never read.
			if(notAuthorizedUserInterceptor.processNotAuthorizedError(response.code()))
			{
				getErrorMsgCollector().addErrorMsg(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, context));
				return false;
			}
			
			// Only a code equal to RESPONSE_CODE_OK fills the list; any other status leaves it
			// null and returns false without adding a message.
			if(RESPONSE_CODE_OK == response.code())
			{
				this.m_arrFilesInM2WDrive  = getFileInM2WDrives(context, response.body());
				bFinalResult = true;
			}
		} 
		catch(IOException ioEx)
		{
			// An IOException means no usable response arrived; the base class handler reports it
			// and the method returns false.
			handleConnectionError(context, ioEx);
			ioEx.printStackTrace();
		}
			
		return bFinalResult;
	}
	
	
	/**
	 * Builds the delete call; the same file id goes into the request body wrapper and, separately,
	 * into the call's own arguments.
	 */
	private Call<Void> getVoidCall(Context context, String accountEmail, String token,  long memberId, String fileId)
	{

		final Mail2WorldApi driveApi = createApi(context, memberId);

		RequestDeleteRoot requestDeleteRoot = new RequestDeleteRoot();
		RequestFile requestFile = new RequestFile();
		requestFile.setFileId(fileId);
		requestDeleteRoot.setRequestFile(requestFile);

		Call<Void> deleteCall = driveApi.sendDeleteFileRequest(requestDeleteRoot, accountEmail, fileId, token,"1",deviceId,pushDeviceId);
		return deleteCall;
	}
	
	public boolean sendDeleteFileRequest(Context context, String accountEmail, String token,  long memberId, String fileId) 
	{
		this.m_arrFilesInM2WDrive  = null;
		boolean bFinalResult = false;

		if(BasicsNetworkWrapper.isInternetConnected() == false)
		{
			getErrorMsgCollector().addErrorMsg(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
			return false;
		}

		Call<Void> netCall = getVoidCall(context, accountEmail, token, memberId, fileId);
		Response<Void> response;
		try 
		{
			response = netCall.execute();
			NotAuthorizedUserInterceptor notAuthorizedUserInterceptor = new NotAuthorizedUserInterceptor(memberId, accountEmail);
			if(notAuthorizedUserInterceptor.processNotAuthorizedError(response.code()))
			{
				getErrorMsgCollector().addErrorMsg(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, context));
				return false;
			}
			
			// Any 2xx status counts as success here, as there is no body to read.
			bFinalResult = response.isSuccessful();
		} 
		catch(IOException ioEx)
		{
			handleConnectionError(context, ioEx);
			ioEx.printStackTrace();
		}
			
		return bFinalResult;
	}
	//--------- END OF NET DATA BLOCK -------------------------------

	//For loading new file

	private Call<ResponseUploadFile> getUploadFileCall(Context context, String accountEmail, String token,  long memberId, File file)
	{
		// create RequestBody instance from file
		RequestBody requestFile =
				RequestBody.create(MediaType.parse("multipart/form-data"), file);

		// MultipartBody.Part is used to send also the actual file name
		MultipartBody.Part body =
				MultipartBody.Part.createFormData("image", file.getName(), requestFile);

		// Alongside the multipart part, the call carries a FileRequestBody with the file name, a
		// content-derived id, the email and the token.
		FileRequestBody fileRequestBody = new FileRequestBody();
		MultipartFile multipartFile = new MultipartFile();
		multipartFile.setName(file.getName());

		AppPreferences appPreferences = new AppPreferences(context);
		appPreferences.getAppId();
		// The id comes from the file's bytes, so the same contents give the same id whatever the
		// file is called.
		multipartFile.setClId(getUUIDfromFile(file));
		fileRequestBody.setFile(multipartFile);
		fileRequestBody.setEmail(accountEmail);
		fileRequestBody.setToken(token);
		// Overwrites the inherited deviceId field, so later calls on this wrapper send this value
		// too.
		deviceId  =AppUtils.getDeviceIdentifier(context);

		// Uses the sync REST service instead of createApi, so no member id is involved in building
		// this call.
		Mail2WorldApi m2WRestApiService=M2WRestApiService.createM2WSyncRestService();
		Call<ResponseUploadFile> call = m2WRestApiService.sendUploadFile(fileRequestBody,
				body, "1", deviceId,accountEmail);

		return call;
	}

	/**
	 * Reads the file into a buffer sized to its length and turns the bytes into a name-based UUID
	 * (version 3, MD5 based), so identical contents always give the same string.
	 */
	private String getUUIDfromFile(File file)
	{
		byte[] bytesArray = new byte[(int) file.length()];

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(fis);

			bis.read(bytesArray, 0, bytesArray.length);
			bis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String result = UUID.nameUUIDFromBytes(bytesArray).toString();
		Log.d("getUUIDfromFile","getUUIDfromFile "+result);
		return result;
	}

	/**
	 * Server id of the last uploaded file; set on success or on a conflict, and left unchanged by
	 * any other outcome, including a failed later upload.
	 */
	public String uploadedFileId="";
	public boolean sendUploadFileRequestF(Context context, String accountEmail, String token,  long memberId, String fileUri) 
	{
		boolean bFinalResult = false;

		if(BasicsNetworkWrapper.isInternetConnected() == false)
		{
			getErrorMsgCollector().addErrorMsg(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
			return false;
		}
		
		m_arrFilesInM2WDrive  = null;
		try
		{
			Uri uri = Uri.parse(fileUri);
			if(null == uri)
			{
				return false;
			}

			// Only the path part of the URI is used, so a file URI naming a local file is what
			// this expects.
			File file=new File(uri.getPath());

			Call<ResponseUploadFile> uploadCall = getUploadFileCall(context, accountEmail, token, memberId, file);
			Response<ResponseUploadFile> response;

			try
			{
				response = uploadCall.execute();

				NotAuthorizedUserInterceptor notAuthorizedUserInterceptor = new NotAuthorizedUserInterceptor(memberId, accountEmail);
				if(notAuthorizedUserInterceptor.processNotAuthorizedError(response.code()))
				{
					getErrorMsgCollector().addErrorMsg(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, context));
					return false;
				}
				
				// On success the new file's id is read from the response body.
				if(response.isSuccessful())
				{
					bFinalResult = true;
					uploadedFileId = response.body().getFile().getId();
				}
				else if(response.code() == HttpURLConnection.HTTP_CONFLICT)
				{
					// the file already exists in the drive; take its id from the error body
					Gson gson = new Gson();
					ErrorResponseUploadFile errorResponseUploadFile= GsonInstrumentation.fromJson(gson,response.errorBody().charStream(),ErrorResponseUploadFile.class);
					uploadedFileId = errorResponseUploadFile.getFile().getId();
					// A conflict still makes the method return false, even though uploadedFileId
					// now holds the id of the existing file.
					getErrorMsgCollector().addErrorMsg(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.THE_FILE_EXISTS_IN_DRIVE, context));
				}
			}
			catch(IOException ioEx)
			{
				handleConnectionError(context, ioEx);
				ioEx.printStackTrace();
			}
		}
		catch(Exception ex)
		{
			// Any other exception, such as one raised while parsing the URI or building the
			// request, is only printed, and the method returns false.
			ex.printStackTrace();
		}
		
		return bFinalResult;
	}
}
