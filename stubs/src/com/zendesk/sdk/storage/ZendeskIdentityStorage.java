// Local stand-in for the Zendesk SDK (not the SDK): IdentityStorage over a KeyValueStore, as JSON.
package com.zendesk.sdk.storage;

import com.google.gson.Gson;
import com.zendesk.sdk.model.access.AccessToken;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.access.JwtIdentity;

class ZendeskIdentityStorage implements IdentityStorage {

    private static final String KEY_IDENTITY_TYPE = "identity_type";
    private static final String KEY_IDENTITY = "identity";
    private static final String KEY_TOKEN = "stored_token";
    private static final String TYPE_ANONYMOUS = "anonymous";
    private static final String TYPE_JWT = "jwt";

    private final KeyValueStore store;
    private final Gson gson;

    ZendeskIdentityStorage(KeyValueStore store, Gson gson) {
        this.store = store;
        this.gson = gson;
    }

    @Override
    public Identity getIdentity() {
        String type = store.get(KEY_IDENTITY_TYPE);
        String json = store.get(KEY_IDENTITY);
        if (type == null || json == null) {
            return null;
        }
        if (TYPE_ANONYMOUS.equals(type)) {
            return gson.fromJson(json, AnonymousIdentity.class);
        }
        if (TYPE_JWT.equals(type)) {
            return gson.fromJson(json, JwtIdentity.class);
        }
        return null;
    }

    @Override
    public void storeIdentity(Identity identity) {
        Identity current = getIdentity();
        if (identity == null) {
            clearUserData();
            return;
        }
        if (!identity.equals(current)) {
            store.remove(KEY_TOKEN);
        }
        store.put(KEY_IDENTITY_TYPE, identity instanceof JwtIdentity ? TYPE_JWT : TYPE_ANONYMOUS);
        store.put(KEY_IDENTITY, gson.toJson(identity));
    }

    @Override
    public AccessToken getStoredAccessToken() {
        String json = store.get(KEY_TOKEN);
        return json == null ? null : gson.fromJson(json, AccessToken.class);
    }

    @Override
    public void storeAccessToken(AccessToken accessToken) {
        if (accessToken == null) {
            store.remove(KEY_TOKEN);
        } else {
            store.put(KEY_TOKEN, gson.toJson(accessToken));
        }
    }

    @Override
    public void clearUserData() {
        store.remove(KEY_IDENTITY_TYPE, KEY_IDENTITY, KEY_TOKEN);
    }
}
