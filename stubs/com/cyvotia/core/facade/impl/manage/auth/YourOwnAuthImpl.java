// Stands in for the bundled Copilot SDK's "your own" auth (com.cyvotia.core.facade.impl.manage.auth),
// which is not in the repository: written from YourOwnImpl.
package com.cyvotia.core.facade.impl.manage.auth;

import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.configuration.CopilotConfigurationProvider;

/**
 * Holds the id of the externally signed-in user for the current session.
 */
public class YourOwnAuthImpl implements YourOwnAuth, YourOwnAuthInternal {

    private final CopilotConfigurationProvider mConfigurationProvider;
    private final TokenProviderContainer mTokenProviderContainer;
    private volatile String mUserId;

    public YourOwnAuthImpl(CopilotConfigurationProvider configurationProvider, TokenProviderContainer tokenProviderContainer) {
        mConfigurationProvider = configurationProvider;
        mTokenProviderContainer = tokenProviderContainer;
    }

    @Override
    public void setUserId(String userId) {
        mUserId = userId;
    }

    @Override
    public void clearData() {
        mUserId = null;
    }
}
