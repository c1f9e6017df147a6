/*
 * Handles recent searches: clearing one member's stored recent searches, and querying recent
 * searches across several accounts in one request. Both public methods check connectivity, build a
 * Retrofit call in a private factory, execute it synchronously and return a boolean, with failures
 * reported through the inherited error collector. The multi-account query keeps the whole response
 * body for getAllAccountResponseBody, while the clear request stores nothing. Only the clear
 * request runs its status through NotAuthorizedUserInterceptor.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.content.Context;

import com.norlatra.Model.Member;
import com.norlatra.retrofitHelper.Mail2WorldApi;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AccountRequest;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountRequestBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.AllAccountResponseBody;
import com.norlatra.retrofitHelper.netModel.allAccountMode.Options;
import com.norlatra.retrofitHelper.netModel.recentModel.Entity;
import com.norlatra.retrofitHelper.netModel.recentModel.SearchRecents;
import com.norlatra.retrofitHelper.netModel.recentModel.SearchRootModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RecentSearchNetworkWrapper extends BasicsNetworkWrapper
{
	/**
	 * Recent search strings, rebuilt from scratch from a SearchRootModel by updateSearchList.
	 */
	private ArrayList<String> mRecentsSearchList = new ArrayList<String>();
	/**
	 * Body of the last successful multi-account query; a later failed query leaves the earlier
	 * body in place.
	 */
	private AllAccountResponseBody allAccountResponseBody;

	//---------- NET DATA BLOCK -------------------------------------------------------------------------------


	private Call<AllAccountResponseBody> getSearchRootModelCall(Context context, AllAccountRequestBody requestBody)
	{
		// createApiForAllAccounts receives the whole request body, which names every account,
		// rather than a single member id.
		Call<AllAccountResponseBody> searchRootModelCall = createApiForAllAccounts(context, requestBody).sendRecentsSearchRequest("1",deviceId,requestBody);
		return searchRootModelCall;
	}

	private Call<Void> getVoidCall(Context context, String accountEmail, String token,  long memberId)
	{
		final Mail2WorldApi searchApi = createApi(context, memberId);

		SearchRootModel searchRootModel = new SearchRootModel();
		SearchRecents searchRecents = new SearchRecents();
		// -1 asks the server to clear all recent searches
		searchRecents.setEntitiesCount(-1L);
		searchRootModel.setSearchRecents(searchRecents);

		Call<Void> clearRecentsCall = searchApi.sendClearRecentsSearchRequest(searchRootModel,accountEmail, token,"unix","json","1",deviceId,pushDeviceId);
		return clearRecentsCall;
	}

	public boolean sendClearRecentsSearchRequest(Context context, String accountEmail, String token,  long memberId)
	{
		boolean bFinalResult = false;

		if(BasicsNetworkWrapper.isInternetConnected() == false)
		{
			getErrorMsgCollector().addErrorMsg(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
			return false;
		}
		
		Call<Void> request = getVoidCall(context, accountEmail, token, memberId);
		Response<Void> response;
		try
		{
			response = request.execute();
			NotAuthorizedUserInterceptor notAuthorizedUserInterceptor = new NotAuthorizedUserInterceptor(memberId, accountEmail);
			if(notAuthorizedUserInterceptor.processNotAuthorizedError(response.code()))
			{
				getErrorMsgCollector().addErrorMsg(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, context));
				return false;
			}
			
			bFinalResult = response.isSuccessful();
		} 
		catch(Exception ioEx)
		{
			handleConnectionError(context, ioEx);
			ioEx.printStackTrace();
		}
			
		return bFinalResult;
	}
	//--------- END OF NET DATA BLOCK -------------------------------

	private void updateSearchList(SearchRootModel searchRootModel)
	{
		// Clearing first means the list ends up holding only this response's entities, each one's
		// recent text in server order.
		mRecentsSearchList.clear();

		List<Entity> arrEntries = searchRootModel.getSearchRecents().getEntities();
		for (Entity current : arrEntries)
		{
			mRecentsSearchList.add(current.getRecent());
		}
	}

	public boolean sendRecentsSearchRequest(Context context, ArrayList<Member> members, String searchText)
	{
		boolean bFinalResult = false;

		if(BasicsNetworkWrapper.isInternetConnected() == false)
		{
			getErrorMsgCollector().addErrorMsg(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, context));
			return false;
		}

		// One AccountRequest per member, in the given order; an empty member list still sends a
		// request naming no accounts.
		List<AccountRequest> accountRequestList=new ArrayList<>();
		for (Member item: members)
		{
			accountRequestList.add(new AccountRequest(item));
		}

		AllAccountRequestBody allAccountRequestBody =new AllAccountRequestBody();
		allAccountRequestBody.setRequestAccounts(accountRequestList);

		Options options=new Options();
		// Asks for at most 20 recent searches, filtered by the text the user has typed.
		options.setMaxCount(20);
		options.setQuery(searchText);
		allAccountRequestBody.setOptions(options);


		Call<AllAccountResponseBody> netCall = getSearchRootModelCall(context, allAccountRequestBody);
		Response<AllAccountResponseBody> response;
		try
		{
			response = netCall.execute();
			// Any 2xx status counts as success and replaces the stored body; failures keep the
			// previous body and add no message here.
			if(response.isSuccessful())
			{
				bFinalResult = true;
				allAccountResponseBody= response.body();
			}
		} 
		catch(IOException ioEx)
		{
			handleConnectionError(context, ioEx);
			ioEx.printStackTrace();
		}
			
		return bFinalResult;
	}

	public AllAccountResponseBody getAllAccountResponseBody() {
		return allAccountResponseBody;
	}
}
