// Stands in for the bundled Copilot SDK's token interceptor
// (com.cyvotia.authentication.communication.networkLayer.interceptors), which is not in the repository.
package com.cyvotia.authentication.communication.networkLayer.interceptors;

import com.cyvotia.core.TokenProviderContainer;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the session's access token as "Authorization: Bearer ..."; without a session nothing is added.
 */
public class OAuthInterceptor implements Interceptor {

    private final TokenProviderContainer mTokenProviderContainer;

    public OAuthInterceptor(TokenProviderContainer tokenProviderContainer) {
        mTokenProviderContainer = tokenProviderContainer;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String accessToken = mTokenProviderContainer.getAccessToken();
        if (accessToken != null) {
            request = request.newBuilder().header("Authorization", "Bearer " + accessToken).build();
        }
        return chain.proceed(request);
    }
}
