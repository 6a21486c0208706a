// Stands in for the bundled Copilot SDK's document storage manager
// (com.cyvotia.docstorage.communication), which is not in the repository: built by Copilot; the app
// calls none of it.
package com.cyvotia.docstorage.communication;

import com.cyvotia.core.TokenProviderContainer;

public class DocumentStorageManager {

    private final String mBaseUrl;
    private final TokenProviderContainer mTokenProviderContainer;

    public DocumentStorageManager(String baseUrl, TokenProviderContainer tokenProviderContainer) {
        mBaseUrl = baseUrl;
        mTokenProviderContainer = tokenProviderContainer;
    }
}
