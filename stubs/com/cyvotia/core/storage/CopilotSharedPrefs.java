// Stands in for the bundled Copilot SDK's preferences (com.cyvotia.core.storage), which are not in the
// repository: written from YourOwnImpl and the account facade's sign-in stand-in.
package com.cyvotia.core.storage;

public interface CopilotSharedPrefs {

    boolean containsExternalUserId();

    String getExternalUserId();

    void setExternalUserId(String externalUserId);

    void removeExternalUserId();

    boolean isExternalCopilotAnalysisConsentApproved();

    void setExternalCopilotAnalysisConsentApproved(boolean approved);

    void removeExternalCopilotAnalysisConsentApproved();

    /**
     * The sign-in stand-in's accounts, things and current session, each as JSON (null when unset).
     */
    String getConnectAccounts();

    void setConnectAccounts(String accountsJson);

    String getConnectThings();

    void setConnectThings(String thingsJson);

    String getConnectSession();

    void setConnectSession(String sessionJson);

    void removeConnectSession();
}
