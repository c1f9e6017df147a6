// Local stand-in for MSAL (Microsoft Authentication Library), not MSAL itself: a plain sign-in that
// hands back tokens without any network. Interactive sign-in asks for the account address in a
// dialog; the tokens it issues are kept in the SharedPreferences file MSAL's token cache uses
// ("com.microsoft.identity.client.refreshToken"), one JSON entry per account with at least
// "displayable_id" and "refresh_token".
package com.microsoft.identity.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Base64;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PublicClientApplication {

    static final String TOKEN_CACHE_PREFERENCES = "com.microsoft.identity.client.refreshToken";
    static final String CLIENT_ID_META_DATA = "com.microsoft.identity.client.ClientId";
    static final String DEFAULT_CLIENT_ID = "local-client";
    static final String IDENTITY_PROVIDER = "https://login.microsoftonline.com/common/v2.0";
    /** Tenant id of personal Microsoft accounts. */
    static final String CONSUMER_TENANT = "9188040d-6c67-4c5b-b112-36a304b66dad";
    static final int EXPIRES_IN_SECONDS = 3600;
    /** A cached access token closer than this to expiry is renewed. */
    static final long EXPIRY_MARGIN_MILLIS = 5 * 60 * 1000L;

    private final Context context;
    private final String clientId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PublicClientApplication(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.clientId = readClientId(this.context);
    }

    private static String readClientId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                String id = info.metaData.getString(CLIENT_ID_META_DATA);
                if (id != null && !id.trim().isEmpty()) {
                    return id.trim();
                }
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // no meta-data: the default id is used
        }
        return DEFAULT_CLIENT_ID;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Interactive sign-in: a dialog on the activity asks for the account address. OK with an
     * address gives onSuccess, OK with something that is not an address gives onError, and
     * Cancel (or back) gives onCancel.
     */
    public void acquireToken(final Activity activity, final String[] scopes, final AuthenticationCallback callback) {
        if (activity == null || activity.isFinishing()) {
            callback.onError(new MsalClientException("activity_is_finishing", "No running activity to sign in on"));
            return;
        }
        final EditText input = new EditText(activity);
        input.setHint("Email address");
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        new AlertDialog.Builder(activity)
                .setTitle("Sign in")
                .setMessage("Enter the Microsoft account to sign in with")
                .setView(input)
                .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String address = input.getText().toString().trim();
                        if (!isAddress(address)) {
                            callback.onError(new MsalClientException("invalid_user", "Not an account address: " + address));
                            return;
                        }
                        callback.onSuccess(signIn(address, scopes));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    /**
     * Silent sign-in for an account signed in before: the cached access token while it is valid
     * (and forceRefresh is false), otherwise a new one issued for the stored refresh token.
     * Without a stored refresh token the callback gets an MsalUiRequiredException. The callback
     * runs on the main thread.
     */
    public void acquireTokenSilentAsync(final String[] scopes, final User user, final String authority,
                                        final boolean forceRefresh, final AuthenticationCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject entry = user == null ? null : readEntry(user);
                String refreshToken = entry == null ? null : entry.optString("refresh_token", null);
                if (refreshToken == null || refreshToken.isEmpty()) {
                    callback.onError(new MsalUiRequiredException("no_tokens_found",
                            "No refresh token was found for the account; sign in interactively"));
                    return;
                }
                long expiresOn = entry.optLong("expires_on", 0L);
                String accessToken = entry.optString("access_token", null);
                if (!forceRefresh && accessToken != null
                        && expiresOn - EXPIRY_MARGIN_MILLIS > System.currentTimeMillis()
                        && coversScopes(entry.optString("scope", ""), scopes)) {
                    Map<String, String> response = new HashMap<>();
                    response.put("token_type", "Bearer");
                    response.put("access_token", accessToken);
                    response.put("refresh_token", refreshToken);
                    response.put("id_token", entry.optString("id_token", null));
                    response.put("scope", entry.optString("scope", ""));
                    response.put("expires_in", String.valueOf((expiresOn - System.currentTimeMillis()) / 1000L));
                    callback.onSuccess(new AuthenticationResult(TokenResult.fromTokenResponse(response), user));
                    return;
                }
                callback.onSuccess(issueTokens(user, refreshToken, scopes));
            }
        });
    }

    /**
     * Sign-in results reach the callback straight from the dialog of acquireToken, so there is no
     * browser result to hand over here; the call is accepted for the activities that forward
     * their results as with MSAL.
     */
    public void handleInteractiveRequestRedirect(int requestCode, int resultCode, Intent data) {
        // nothing pending: acquireToken completes without leaving the activity
    }

    /** Forgets the account's tokens. */
    public void remove(User user) {
        if (user != null) {
            preferences().edit().remove(cacheKey(user)).apply();
        }
    }

    static boolean isAddress(String address) {
        int at = address == null ? -1 : address.indexOf('@');
        return at > 0 && at < address.length() - 1 && address.indexOf(' ') < 0;
    }

    private static boolean coversScopes(String granted, String[] wanted) {
        if (wanted == null) {
            return true;
        }
        String padded = " " + granted.toLowerCase(Locale.US) + " ";
        for (String scope : wanted) {
            if (scope != null && !padded.contains(" " + scope.toLowerCase(Locale.US) + " ")) {
                return false;
            }
        }
        return true;
    }

    private AuthenticationResult signIn(String address, String[] scopes) {
        String uid = UUID.nameUUIDFromBytes(address.toLowerCase(Locale.US).getBytes(StandardCharsets.UTF_8)).toString();
        String name = address.substring(0, address.indexOf('@'));
        User user = new User(address, name, IDENTITY_PROVIDER, uid, CONSUMER_TENANT);
        return issueTokens(user, "msal-rt-" + UUID.randomUUID(), scopes);
    }

    /** New access and id tokens for the account; the cache entry is written with them. */
    private AuthenticationResult issueTokens(User user, String refreshToken, String[] scopes) {
        Map<String, String> response = new HashMap<>();
        response.put("token_type", "Bearer");
        response.put("access_token", "msal-at-" + UUID.randomUUID());
        response.put("refresh_token", refreshToken);
        response.put("scope", joinScopes(scopes));
        response.put("id_token", idToken(user));
        response.put("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
        response.put("client_info", base64Url("{\"uid\":\"" + user.getUid() + "\",\"utid\":\"" + user.getUtid() + "\"}"));
        TokenResult tokenResult = TokenResult.fromTokenResponse(response);
        writeEntry(user, tokenResult);
        return new AuthenticationResult(tokenResult, user);
    }

    private static String joinScopes(String[] scopes) {
        StringBuilder builder = new StringBuilder();
        if (scopes != null) {
            for (String scope : scopes) {
                if (scope == null || scope.isEmpty()) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(scope);
            }
        }
        return builder.toString();
    }

    /** An unsigned JWT naming the account (alg "none"). */
    private String idToken(User user) {
        JSONObject claims = new JSONObject();
        try {
            claims.put("aud", clientId);
            claims.put("iss", IDENTITY_PROVIDER);
            claims.put("preferred_username", user.getDisplayableId());
            claims.put("name", user.getName());
            claims.put("oid", user.getUid());
            claims.put("tid", user.getUtid());
            claims.put("iat", System.currentTimeMillis() / 1000L);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64Url(claims.toString()) + ".";
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(TOKEN_CACHE_PREFERENCES, Context.MODE_PRIVATE);
    }

    private String cacheKey(User user) {
        return clientId + "$" + user.getUserIdentifier();
    }

    private JSONObject readEntry(User user) {
        String json = preferences().getString(cacheKey(user), null);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private void writeEntry(User user, TokenResult tokenResult) {
        JSONObject entry = new JSONObject();
        try {
            entry.put("displayable_id", user.getDisplayableId());
            entry.put("name", user.getName());
            entry.put("identity_provider", user.getIdentityProvider());
            entry.put("unique_id", user.getUid());
            entry.put("tenant_id", user.getUtid());
            entry.put("refresh_token", tokenResult.getRefreshToken());
            entry.put("access_token", tokenResult.getAccessToken());
            entry.put("id_token", tokenResult.getIdToken());
            entry.put("scope", tokenResult.getScope());
            entry.put("expires_on", tokenResult.getExpiresOn().getTime());
            entry.put("client_info", tokenResult.getClientInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // commit, not apply: LoginWebActivity reads the file right after onSuccess.
        preferences().edit().putString(cacheKey(user), entry.toString()).commit();
    }
}
