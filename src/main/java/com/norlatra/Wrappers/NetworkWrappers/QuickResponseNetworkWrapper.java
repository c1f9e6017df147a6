/*
 * Loads the quick responses of one account, whose email, member id and alias are captured at
 * construction; the alias is sent as the token. The API instance is created on the first load and
 * then reused, with creation guarded by the object lock. Network failures reach the caller as
 * IOException, and a status other than OK yields an empty list instead of an error.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.retrofitHelper.Mail2WorldApi;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;
import com.norlatra.retrofitHelper.netModel.quickResponse.SettingBunchQuickResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class QuickResponseNetworkWrapper extends BasicsNetworkWrapper
{
	private Mail2WorldApi mApi;
	private String mEmail;
	private long mMemberId;
	private String mToken;

	public QuickResponseNetworkWrapper(Member mainAccountLocal)
	{
		mEmail = mainAccountLocal.getAccountEmail();
		mMemberId = mainAccountLocal.getMemberId();
		mToken = mainAccountLocal.getAlias();
	}

	private synchronized void initApi()
	{
		if(null == mApi)
		{
			mApi = createApi(Mail2WorldApplication.getAppContext(), mMemberId);
		}
	}

	public List<QuickResponse> loadQuickResponses() throws IOException
	{
		initApi();
		List<QuickResponse> arrQuickResResult = new ArrayList<>();

		Call<SettingBunchQuickResponse> netCall = mApi.getQuickResponsesRequest(mEmail, mToken);
		Response<SettingBunchQuickResponse> response = netCall.execute();
		if(RESPONSE_CODE_OK == response.code())
		{
			SettingBunchQuickResponse resultBody = response.body();
			arrQuickResResult.addAll(resultBody.getBunchQuickResponses().getQuickResponseList());
		}
		return arrQuickResResult;
	}
}
