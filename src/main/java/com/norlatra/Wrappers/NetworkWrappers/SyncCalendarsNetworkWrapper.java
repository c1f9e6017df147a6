/*
 * Synchronises calendar events with the sync REST service, using the Context given at
 * construction. initialCalendarEventLoading fetches one page of server events, while
 * syncCalendarEvents sends local events as request items and receives the server's result. Both
 * build their call in a private factory that first refreshes the inherited device ids, then
 * execute it synchronously and pass the status code through NotAuthorizedUserInterceptor. Apart
 * from argument errors, failures are reported through the inherited error collector and end in a
 * null result.
 */
package com.norlatra.Wrappers.NetworkWrappers;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import com.norlatra.Model.CalendarEvent;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.retrofitHelper.M2WRestApiService;
import com.norlatra.retrofitHelper.interceptor.NotAuthorizedUserInterceptor;
import com.norlatra.retrofitHelper.netModel.calendarModel.CalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.ReqItem;
import com.norlatra.retrofitHelper.netModel.calendarModel.RequestCalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.ResCalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.SynReqCalendarRootModel;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;

import retrofit2.Call;
import retrofit2.Response;

public class SyncCalendarsNetworkWrapper extends  BasicsNetworkWrapper
{
    /**
     * Used for localised strings, error messages and refreshing device ids, and kept for the
     * wrapper's whole lifetime.
     */
    private Context mContext;

    public SyncCalendarsNetworkWrapper(Context context)
    {
        mContext = context;
    }

    /**
     * Here "email" carries the email and "token" the token; both go into the request body unchanged.
     */
    private Call<CalendarRootModel> getCalendarRootModelCall(String email, String token, int pageNumber, int pageLength,boolean includeContent,
                                                             boolean init,long from)
    {
        RequestCalendarRootModel req = new RequestCalendarRootModel();
        req.setEmail(email);
        req.setToken(token);
        req.setPagenumber(pageNumber);
        req.setPagelength(pageLength);
        req.setIncludecontent(includeContent);
        req.setInit(init);
        req.setFrom(from);

        AccountRepository accountRepository=new AccountRepository();
        // Refreshes the inherited deviceId before the call below reads it.
        initDeviceIds(mContext,-1,accountRepository);

        Call<CalendarRootModel>   clientCall       = M2WRestApiService.createM2WSyncRestService().syncCalendars(req,"1", deviceId);

        return clientCall;
    }

    /**
     * Turns every CalendarEvent into a ReqItem in list order, so an empty list sends a request
     * with no items. Content is always included and twins skipped, whatever the caller wants, and
     * the account name is sent as the email.
     */
    private Call<ResCalendarRootModel> getResCalendarRootModelCall(Account account, String token, long from, int pageNumber, int pageLength,
                                                                   List<CalendarEvent> eventsList, boolean init)
    {
        SynReqCalendarRootModel reqBody = new SynReqCalendarRootModel();
        List<ReqItem> items = new ArrayList<>();
        for (CalendarEvent eve : eventsList)
        {
            items.add(eve.toRequestItem());
        }

        reqBody.setEmail(account.name);
        reqBody.setToken(token);
        reqBody.setPagenumber(pageNumber);
        reqBody.setPagelength(pageLength);

        reqBody.setInit(init);
        reqBody.setFrom(from);
        reqBody.setIncludecontent(true);
        reqBody.setSkiptwins(true);

        reqBody.setItems(items);

        AccountRepository accountRepository=new AccountRepository();
        // Device ids are refreshed here as well, since the events call sends deviceId.
        initDeviceIds(mContext,-1,accountRepository);

        RequestCalendarRootModel req = new RequestCalendarRootModel();

        Call<CalendarRootModel>   clientCall       = M2WRestApiService.createM2WSyncRestService().syncCalendars(req,"1", deviceId);

        Call<ResCalendarRootModel> reqclientCall = M2WRestApiService.createM2WSyncRestService().syncCalendarEvents(reqBody,"1", deviceId);

        return reqclientCall;
    }


    public CalendarRootModel initialCalendarEventLoading(String email, String accessToken, int pageNumber, int pageLength,
                                                         boolean includeContent, long memberId, boolean init, long from)
    {

        // Arguments are checked before connectivity, so an empty email or token throws
        // IllegalArgumentException even offline, with the bad value formatted into a localised
        // message.
        if(TextUtils.isEmpty(email))
        {
            throw new IllegalArgumentException(String.format(mContext.getString(R.string.synk_calendar_net_wrapper_event_loading_error_email_txt), email));
        }

        if(TextUtils.isEmpty(accessToken))
        {
            throw new IllegalArgumentException(String.format(mContext.getString(R.string.synk_calendar_net_wrapper_event_loading_error_token_txt), accessToken));
        }
        
        if(BasicsNetworkWrapper.isInternetConnected() == false)
        {
            getErrorMsgCollector().addErrorMsg(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, mContext));
            return null;
        }
        Call<CalendarRootModel> calendarRootModelCall = getCalendarRootModelCall(email, accessToken, pageNumber, pageLength, includeContent,
                                                                                init, from);
        Response<CalendarRootModel> response;
        try
        {
            response = calendarRootModelCall.execute();
            NotAuthorizedUserInterceptor notAuthorizedUserInterceptor = new NotAuthorizedUserInterceptor(memberId, email);
            if(notAuthorizedUserInterceptor.processNotAuthorizedError(response.code()))
            {
                getErrorMsgCollector().addErrorMsg(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, mContext));
                return null;
            }
        }
        catch(Exception ioEx)
        {
            handleConnectionError(mContext, ioEx);
            ioEx.printStackTrace();
            return null;
        }
        
        // A non-2xx status that is not treated as unauthorised also ends here; Retrofit gives no
        // body for it, so the result is null with no error message added.
        return response.body();
    }

    /**
     * memberId and login identify the account to the unauthorised check, separately from user,
     * whose name is sent as the email.
     */
    public ResCalendarRootModel syncCalendarEvents(Account user, String accessToken, long from, int pageNumber, int pageLength,
                                                   List<CalendarEvent> calendarEvents, long memberId, String login, boolean init) throws ParseException
    {
        if(BasicsNetworkWrapper.isInternetConnected() == false)
        {
            getErrorMsgCollector().addErrorMsg(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.NO_INTERNET_CONNECTION_ERROR, mContext));
            return null;
        }
        
        Call<ResCalendarRootModel> eventSynchCall = getResCalendarRootModelCall(user, accessToken, from, pageNumber, pageLength, calendarEvents, init);
        Response<ResCalendarRootModel> responseBody;
        try
        {
            responseBody = eventSynchCall.execute();
            NotAuthorizedUserInterceptor notAuthorizedUserInterceptor = new NotAuthorizedUserInterceptor(memberId, login);
            if(notAuthorizedUserInterceptor.processNotAuthorizedError(responseBody.code()))
            {
                getErrorMsgCollector().addErrorMsg(BasicsNetworkWrapper.getErrorMsg(BasicsNetworkWrapper.ErrorMsgType.CONNECTION_TROUBLE, mContext));
                return null;
            }
        }
        catch(Exception ioEx)
        {
            handleConnectionError(mContext, ioEx);
            ioEx.printStackTrace();
            return null;
        }
        
        // As with the initial load, a non-2xx status that is not unauthorised returns a null body
        // without an error message.
        return responseBody.body();
    }

}
