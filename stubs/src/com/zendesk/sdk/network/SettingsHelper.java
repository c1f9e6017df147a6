// Local stand-in for the Zendesk SDK (not the SDK): gives screens the SDK settings (stored or downloaded).
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.settings.SafeMobileSettings;

import lib.core.service.ResultCallback;

public interface SettingsHelper {

    void loadSetting(ResultCallback<SafeMobileSettings> callback);
}
