// Stands in for the bundled Copilot SDK's configuration (com.cyvotia.core.configuration), which is not
// in the repository: written from Copilot, YourOwnImpl and the account facade.
package com.cyvotia.core.configuration;

public interface CopilotConfigurationProvider {

    /**
     * The web server's base URL, ending in "/".
     */
    String getBaseUrl();

    boolean isGdprCompliant();

    /**
     * Which account facade Manage offers.
     */
    ManageType getManageType();

    /**
     * The newest app version, and the lowest one still allowed, that the version check compares the
     * app's versionName to.
     */
    String getNewestAppVersion();

    String getLowestAppVersion();
}
