// Stands in for the bundled Copilot SDK's token holder (com.cyvotia.core), which is not in the
// repository: one instance is shared by every component Copilot builds.
package com.cyvotia.core;

/**
 * The access token of the current session, read by the request interceptors; null without a session.
 */
public class TokenProviderContainer {

    private volatile String mAccessToken;

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }
}
