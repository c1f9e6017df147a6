package com.microsoft.identity.client;

import java.util.Map;

/**
 * Carries either a discovery endpoint or an error given to BaseOauth2Response. These constructors never set both.
 */
final class TenantDiscoveryResult extends BaseOauth2Response {

    private final String tenantDiscoveryEndpoint;

    /**
     * Error response constructor.
     *
     * @param error             The error string.
     * @param errorDescription  The error description.
     * @param httpResponseCode  The associated HTTP response code.
     */
    TenantDiscoveryResult(final String error,
                          final String errorDescription,
                          final int httpResponseCode) {
        super(error, errorDescription, httpResponseCode);
        tenantDiscoveryEndpoint = null;
    }

    /**
     * Normal response constructor.
     *
     * @param endpoint The discovery endpoint.
     */
    TenantDiscoveryResult(final String endpoint) {
        // A success result gives BaseOauth2Response a null error, a null description and code 0.
        super(null, null, 0);
        this.tenantDiscoveryEndpoint = endpoint;
    }

    TenantDiscoveryResult(final BaseOauth2Response base) {
        this(base.getError(), base.getErrorDescription(), base.getHttpStatusCode());
    }

    /**
     * Build an instance from the result of a response.
     * @param responseAsMap A map containing the response's key pairs.
     * @return An instance of TenantDiscoveryResult.
     */
    static TenantDiscoveryResult fromResponse(final Map<String, String> responseAsMap) {
        // A response without this key still yields a success result, with a null endpoint.
        final String endpoint =
                responseAsMap.get("tenant_discovery_endpoint");
        return new TenantDiscoveryResult(endpoint);
    }

    String getTenantDiscoveryEndpoint() {
        return tenantDiscoveryEndpoint;
    }
}
