package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.storage.StorageStore;

/**
 * The providers of a scope together with the storages they were built on.
 */
class ProviderStoreHolder {

    private final ProviderStore providerStore;
    private final StorageStore storageStore;

    ProviderStoreHolder(ProviderStore providerStore, StorageStore storageStore) {
        this.providerStore = providerStore;
        this.storageStore = storageStore;
    }

    ProviderStore getProviderStore() {
        return providerStore;
    }

    StorageStore getStorageStore() {
        return storageStore;
    }
}
