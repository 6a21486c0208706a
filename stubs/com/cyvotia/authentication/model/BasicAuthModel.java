// Stands in for the bundled Copilot SDK's basic credentials (com.cyvotia.authentication.model), which
// are not in the repository: written from the in-app code (InappManagerImpl, BasicAuthorizationType).
package com.cyvotia.authentication.model;

public class BasicAuthModel {

    private final String mUserId;
    private final String mPassword;

    public BasicAuthModel(String userId, String password) {
        mUserId = userId;
        mPassword = password;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * May be null: then an empty password is sent.
     */
    public String getPassword() {
        return mPassword;
    }
}
