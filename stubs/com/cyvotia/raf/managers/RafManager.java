// Stands in for the bundled Copilot SDK's refer-a-friend manager (com.cyvotia.raf.managers), which is
// not in the repository: built by Copilot; the app calls none of it.
package com.cyvotia.raf.managers;

import com.cyvotia.core.TokenProviderContainer;

public class RafManager {

    private final String mBaseUrl;
    private final TokenProviderContainer mTokenProviderContainer;

    public RafManager(String baseUrl, TokenProviderContainer tokenProviderContainer) {
        mBaseUrl = baseUrl;
        mTokenProviderContainer = tokenProviderContainer;
    }
}
