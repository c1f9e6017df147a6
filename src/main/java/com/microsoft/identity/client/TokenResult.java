package com.microsoft.identity.client;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds either the tokens of a successful response or the error given to BaseOauth2Response. The error
 * constructors leave every token field null.
 */
final class TokenResult extends BaseOauth2Response {

    private final String accessToken;
    private final String idToken;
    private final String refreshToken;
    private final Date expiresOn;
    private final String scope;
    private final String tokenType;
    private final String clientInfo;
    /**
     * Created at declaration, so it is never null even when no extra parameters are added.
     */
    private final Map<String, String> extraParameters = new HashMap<>();

    TokenResult(final String accessToken,
                final String idToken,
                final String refreshToken,
                final Date expiresOn,
                final Date idTokenExpiresOn,
                final Date extExpiresOn,
                final String scope,
                final String tokenType,
                final String clientInfo) {
        // A success result gives BaseOauth2Response a null error, a null description and response code 0.
        super(null, null, 0);

        this.accessToken = accessToken;
        this.idToken = idToken;
        this.refreshToken = refreshToken;
        this.expiresOn = expiresOn;
        this.scope = scope;
        this.tokenType = tokenType;
        this.clientInfo = clientInfo;
    }

    /**
     * Error response constructor.
     *
     * @param error             The error string.
     * @param errorDescription  The error description.
     * @param httpResponseCode  The associated HTTP response code.
     * @param claims            The claims value; not stored.
     */
    TokenResult(final String error,
                final String errorDescription,
                final int httpResponseCode,
                final String claims) {
        super(error, errorDescription, httpResponseCode);
        accessToken = null;
        idToken = null;
        refreshToken = null;
        expiresOn = null;
        scope = null;
        tokenType = null;
        clientInfo = null;
    }

    /**
     * Passes base's error, description and status code on as the error, the description and the response code.
     */
    TokenResult(final BaseOauth2Response base, final String claims) {
        this(base.getError(), base.getErrorDescription(), base.getHttpStatusCode(), claims);
    }

    /**
     * Build an error result from an error map.
     *
     * @param error             The error map.
     * @param statusCode        The associated status code.
     * @return A new TokenResult holding the error.
     */
    static TokenResult fromError(final Map<String, String> error, final int statusCode) {
        // Claims is read from the map before the whole map is handed to BaseOauth2Response.createErrorResponse.
        final String claims = error.get("claims");
        return new TokenResult(BaseOauth2Response.createErrorResponse(error, statusCode), claims);
    }

    /**
     * Build a result from a token response map; keys that are not read are kept as extra parameters.
     *
     * @param tokenResultMap    The token response map.
     * @return A new TokenResult.
     */
    static TokenResult fromTokenResponse(final Map<String, String> tokenResultMap) {
        // Starts as a copy of the whole response. Each key read below is removed, so only unread
        // keys are left. For example, access_token, token_type and foo leave just foo.
        final Map<String, String> extraParams = new HashMap<String, String>(tokenResultMap);

        final String tokenType = tokenResultMap.get("token_type");
        extraParams.remove("token_type");

        final String accessToken = tokenResultMap.get("access_token");
        extraParams.remove("access_token");

        final String refreshToken = tokenResultMap.get("refresh_token");
        extraParams.remove("refresh_token");

        final String scope = tokenResultMap.get("scope");
        extraParams.remove("scope");

        final String idToken = tokenResultMap.get("id_token");
        extraParams.remove("id_token");

        // The raw expires_in string goes to MsalUtils.calculateExpiresOn. A missing key passes null.
        final Date expiresOn = MsalUtils.calculateExpiresOn(tokenResultMap.get("expires_in"));
        extraParams.remove("expires_in");

        final Date idTokenExpiresOn = MsalUtils.calculateExpiresOn(
                tokenResultMap.get("id_token_expires_in"));
        extraParams.remove("id_token_expires_in");

        final Date extExpiresOn = MsalUtils.calculateExpiresOn(
                tokenResultMap.get("ext_expires_in"));
        extraParams.remove("ext_expires_in");

        final String clientInfo =
                tokenResultMap.get("client_info");
        extraParams.remove("client_info");


        final TokenResult interactiveTokenResult =
                new TokenResult(accessToken, idToken, refreshToken, expiresOn, idTokenExpiresOn,
                        extExpiresOn, scope, tokenType, clientInfo);

        // Added after construction, because no constructor takes the map.
        interactiveTokenResult.addExtraParameters(extraParams);

        return interactiveTokenResult;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Date getExpiresOn() {
        return expiresOn;
    }

    public String getClientInfo() {
        return clientInfo;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public String getTokenType() {
        return tokenType;
    }

    /**
     * putAll keeps existing entries and overwrites any with the same key.
     */
    public void addExtraParameters(final Map<String, String> params) {
        extraParameters.putAll(params);
    }
}
