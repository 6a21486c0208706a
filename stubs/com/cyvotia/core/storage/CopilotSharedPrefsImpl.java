// Stands in for the bundled Copilot SDK's preferences (com.cyvotia.core.storage), which are not in the
// repository: kept in the SDK's own SharedPreferences file, so they survive a restart of the app.
package com.cyvotia.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class CopilotSharedPrefsImpl implements CopilotSharedPrefs {

    private static final String PREFS_NAME = "copilot_sdk_prefs";
    private static final String EXTERNAL_USER_ID = "external_user_id";
    private static final String EXTERNAL_CONSENT = "external_copilot_analysis_consent";
    private static final String CONNECT_ACCOUNTS = "connect_accounts";
    private static final String CONNECT_THINGS = "connect_things";
    private static final String CONNECT_SESSION = "connect_session";

    private final SharedPreferences mPrefs;

    public CopilotSharedPrefsImpl(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean containsExternalUserId() {
        return mPrefs.contains(EXTERNAL_USER_ID);
    }

    @Override
    public String getExternalUserId() {
        return mPrefs.getString(EXTERNAL_USER_ID, null);
    }

    @Override
    public void setExternalUserId(String externalUserId) {
        mPrefs.edit().putString(EXTERNAL_USER_ID, externalUserId).apply();
    }

    @Override
    public void removeExternalUserId() {
        mPrefs.edit().remove(EXTERNAL_USER_ID).apply();
    }

    @Override
    public boolean isExternalCopilotAnalysisConsentApproved() {
        return mPrefs.getBoolean(EXTERNAL_CONSENT, true);
    }

    @Override
    public void setExternalCopilotAnalysisConsentApproved(boolean approved) {
        mPrefs.edit().putBoolean(EXTERNAL_CONSENT, approved).apply();
    }

    @Override
    public void removeExternalCopilotAnalysisConsentApproved() {
        mPrefs.edit().remove(EXTERNAL_CONSENT).apply();
    }

    @Override
    public String getConnectAccounts() {
        return mPrefs.getString(CONNECT_ACCOUNTS, null);
    }

    @Override
    public void setConnectAccounts(String accountsJson) {
        mPrefs.edit().putString(CONNECT_ACCOUNTS, accountsJson).apply();
    }

    @Override
    public String getConnectThings() {
        return mPrefs.getString(CONNECT_THINGS, null);
    }

    @Override
    public void setConnectThings(String thingsJson) {
        mPrefs.edit().putString(CONNECT_THINGS, thingsJson).apply();
    }

    @Override
    public String getConnectSession() {
        return mPrefs.getString(CONNECT_SESSION, null);
    }

    @Override
    public void setConnectSession(String sessionJson) {
        mPrefs.edit().putString(CONNECT_SESSION, sessionJson).apply();
    }

    @Override
    public void removeConnectSession() {
        mPrefs.edit().remove(CONNECT_SESSION).apply();
    }
}
