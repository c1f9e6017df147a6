/*
 * Pairs a provider store with a storage store in a ProviderStoreHolder. createStore uses the real
 * providers and storage, and createStubStore uses the stub versions of both.
 */
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.storage.StorageInjector;

class StoreFactory {

    /**
     * Both halves of this pair are stubs.
     */
    static ProviderStoreHolder createStubStore(final ApplicationScope applicationScope) {

        return new ProviderStoreHolder(
                ProviderFactory.createStubProviderStore(applicationScope),
                StorageInjector.injectStubStorageStore(applicationScope));
    }

    static ProviderStoreHolder createStore(final ApplicationScope applicationScope) {
        return new ProviderStoreHolder(
                ProviderFactory.createProviderStore(applicationScope),
                StorageInjector.injectStorageStore(applicationScope));
    }


}
