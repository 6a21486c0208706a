// Stands in for the bundled Copilot SDK's version header interceptor
// (com.cyvotia.authentication.communication.networkLayer.interceptors), which is not in the repository:
// written from RetroFitOkHttpClientCreator.
package com.cyvotia.authentication.communication.networkLayer.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Tells the server which SDK version sends the request, in the "X-Sdk-Version" header.
 */
public class SdkVersionHeaderInterceptor implements Interceptor {

    private final String mSdkVersion;

    public SdkVersionHeaderInterceptor(String sdkVersion) {
        mSdkVersion = sdkVersion;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("X-Sdk-Version", mSdkVersion).build());
    }
}
