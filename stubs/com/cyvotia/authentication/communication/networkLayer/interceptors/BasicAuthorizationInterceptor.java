// Stands in for the bundled Copilot SDK's basic authorization interceptor
// (com.cyvotia.authentication.communication.networkLayer.interceptors), which is not in the repository:
// written from IamServerHandler.
package com.cyvotia.authentication.communication.networkLayer.interceptors;

import com.cyvotia.authentication.model.BasicAuthModel;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the credentials as "Authorization: Basic ..."; without credentials nothing is added.
 */
public class BasicAuthorizationInterceptor implements Interceptor {

    private final BasicAuthModel mBasicAuthModel;

    public BasicAuthorizationInterceptor(BasicAuthModel basicAuthModel) {
        mBasicAuthModel = basicAuthModel;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (mBasicAuthModel != null) {
            String password = mBasicAuthModel.getPassword() != null ? mBasicAuthModel.getPassword() : "";
            request = request.newBuilder()
                    .header("Authorization", Credentials.basic(mBasicAuthModel.getUserId(), password)).build();
        }
        return chain.proceed(request);
    }
}
