package com.zendesk.sdk.network.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zendesk.sdk.network.NetworkInfoProvider;

/**
 * Asks the ConnectivityManager whether a network is connected.
 */
class NetworkInfoProviderImpl implements NetworkInfoProvider {

    private final Context context;

    NetworkInfoProviderImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isNetworkAvailable() {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
