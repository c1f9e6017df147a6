// Local stand-in for the Zendesk SDK (not the SDK): tags and fields of the end user.
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.request.User;
import com.zendesk.sdk.model.request.UserField;

import java.util.List;
import java.util.Map;

import lib.core.service.ResultCallback;

public interface UserProvider {

    void addTags(List<String> tags, ResultCallback<List<String>> callback);

    void deleteTags(List<String> tags, ResultCallback<List<String>> callback);

    void getUser(ResultCallback<User> callback);

    void getUserFields(ResultCallback<List<UserField>> callback);

    void setUserFields(Map<String, String> userFields, ResultCallback<Map<String, String>> callback);
}
