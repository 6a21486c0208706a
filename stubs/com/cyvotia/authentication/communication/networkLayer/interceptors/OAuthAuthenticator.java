// Stands in for the bundled Copilot SDK's token authenticator
// (com.cyvotia.authentication.communication.networkLayer.interceptors), which is not in the repository.
package com.cyvotia.authentication.communication.networkLayer.interceptors;

import com.cyvotia.authentication.communication.networkLayer.exceptions.CopilotSessionException;
import com.cyvotia.core.TokenProviderContainer;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * On a 401, retries once with the session's current token if the refused request did not carry it;
 * otherwise the session is over and the call fails with {@link CopilotSessionException}.
 */
public class OAuthAuthenticator implements Authenticator {

    private final TokenProviderContainer mTokenProviderContainer;

    public OAuthAuthenticator(TokenProviderContainer tokenProviderContainer) {
        mTokenProviderContainer = tokenProviderContainer;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        String accessToken = mTokenProviderContainer.getAccessToken();
        String authorization = "Bearer " + accessToken;
        if (accessToken != null && !authorization.equals(response.request().header("Authorization"))) {
            return response.request().newBuilder().header("Authorization", authorization).build();
        }
        throw new CopilotSessionException("The server refused the session's token");
    }
}
