// Stands in for the bundled Copilot SDK's configuration check (com.cyvotia.core.configuration), which
// is not in the repository: written from Copilot's constructor.
package com.cyvotia.core.configuration;

import android.text.TextUtils;

import okhttp3.HttpUrl;

public class ConfigurationValidator {

    private final CopilotConfigurationProvider mConfigurationProvider;

    public ConfigurationValidator(CopilotConfigurationProvider configurationProvider) {
        mConfigurationProvider = configurationProvider;
    }

    /**
     * Throws IllegalStateException when the base URL is missing or is no http(s) URL ending in "/", or
     * when the manage type is missing or unknown.
     */
    public void validate() {
        String baseUrl = mConfigurationProvider.getBaseUrl();
        if (TextUtils.isEmpty(baseUrl) || HttpUrl.parse(baseUrl) == null || !baseUrl.endsWith("/")) {
            throw new IllegalStateException("Copilot: invalid base URL '" + baseUrl + "'");
        }
        if (mConfigurationProvider.getManageType() == null) {
            throw new IllegalStateException("Copilot: missing or unknown manage type");
        }
    }
}
