package com.cyvotia.authentication.communication.networkLayer.rest;

import com.cyvotia.authentication.communication.networkLayer.interceptors.OAuthAuthenticator;
import com.cyvotia.authentication.communication.networkLayer.interceptors.OAuthInterceptor;
import com.cyvotia.authentication.communication.requests.ApproveTermOfUseRequest;
import com.cyvotia.authentication.communication.requests.ChangePasswordRequest;
import com.cyvotia.authentication.communication.requests.ElevateAnonymousRequest;
import com.cyvotia.authentication.communication.requests.SetConsentRequest;
import com.cyvotia.authentication.communication.responses.RequestSendVerificationEmailResponse;
import com.cyvotia.authentication.communication.responses.TokenResponse;
import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.network.DefaultExecutorSupplier;
import com.cyvotia.core.network.RetroFitOkHttpClientCreator;
import com.cyvotia.core.network.networkLayer.rest.ApiCallback;
import com.cyvotia.core.network.networkLayer.rest.ApiServerCallback;
import com.cyvotia.core.network.responses.errors.ServerError;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Handles communication outbound for tokenizable (Authorized) requests.
 */
public class AuthenticatedApiServerHandler {

    /**
     * Built once in the constructor and shared by every request; calls are only created from it,
     * never rebuilt per request.
     */
    private APIService mService;
    private Retrofit mRetrofit = null;

    /**
     * Creates a new instance of {@link AuthenticatedApiServerHandler}.
     *
     * @param apiBaseUrl             the base url of the API
     * @param tokenProviderContainer the tokenProviderContainer
     */
    public AuthenticatedApiServerHandler(String apiBaseUrl,
                                         TokenProviderContainer tokenProviderContainer) {

        // The OAuth interceptor runs on every outbound call, and the authenticator handed to the
        // client below is reached only on an authentication challenge; both read tokens from the
        // same container, so a token refreshed by one is seen by the other.
        List<Interceptor> interceptors = new ArrayList<Interceptor>();
        interceptors.add(new OAuthInterceptor(tokenProviderContainer));
        OkHttpClient client = RetroFitOkHttpClientCreator.createNewHttpClient(interceptors, null,
                new OAuthAuthenticator(tokenProviderContainer));

        // Callbacks are delivered on the shared callback executor rather than Retrofit's default,
        // so ApiCallback implementations run on whatever thread that executor supplies.
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(apiBaseUrl)
                .client(client)
                .callbackExecutor(DefaultExecutorSupplier.getInstance().forCallbacks())
                .addConverterFactory(GsonConverterFactory.create());

        // The built Retrofit instance is kept because ApiServerCallback receives it, alongside the
        // callback, for every request.
        mRetrofit = builder.build();

        // Retrofit generates the implementation of the private interface; every endpoint must be
        // declared there to be callable.
        mService = mRetrofit.create(APIService.class);
    }

    /**
     * Sends the approve term of use request to Copilot.
     *
     * @param approveTermOfUseRequest the copilotServer request holding the current termOfUse version
     * @param callback           the operation callback
     */
    public void approveTermOfUse(final ApproveTermOfUseRequest approveTermOfUseRequest,
                                 final ApiCallback<TokenResponse, ServerError> callback) {

        Call<TokenResponse> call = mService.approveTermOfUse(approveTermOfUseRequest);
        // The empty braces make an anonymous subclass, so the generic type arguments are kept at
        // runtime for the callback to read.
        call.enqueue(new ApiServerCallback<TokenResponse, ServerError>(callback, mRetrofit) {
        });
    }

    /**
     * Sends the setConsent request to Copilot.
     *
     * @param setConsentRequest the consent request
     * @param callback          the operation callback
     */
    public void setConsent(final SetConsentRequest setConsentRequest,
                           final ApiCallback<TokenResponse, ServerError> callback) {
        Call<TokenResponse> call = mService.setConsent(setConsentRequest);
        call.enqueue(new ApiServerCallback<TokenResponse, ServerError>(callback, mRetrofit) {
        });
    }

    /**
     * Sends the refuseConsent request to Copilot.
     *
     * @param callback the operation callback
     */
    public void refuseConsent(final ApiCallback<Void, ServerError> callback) {
        // The endpoint takes a body, so an empty object is sent; Gson serialises a plain Object as
        // an empty JSON object.
        Object o = new Object();
        Call<Void> call = mService.refuseConsent(o);
        call.enqueue(new ApiServerCallback<Void, ServerError>(callback, mRetrofit) {
        });
    }

    /**
     * Sends the elevateAnonymous request to Copilot.
     *
     * @param postBody the request body
     * @param callback the operation callback
     */
    public void elevateAnonymous(final ElevateAnonymousRequest postBody,
                                 final ApiCallback<TokenResponse, ServerError> callback) {

        Call<TokenResponse> call = mService.elevateAnonymous(postBody);
        call.enqueue(new ApiServerCallback<TokenResponse, ServerError>(callback, mRetrofit) {
        });
    }

    /**
     * Sends the requestSendVerificationEmail request to Copilot.
     *
     * @param callback the operation callback
     */
    public void requestSendVerificationEmail(final ApiCallback<RequestSendVerificationEmailResponse, ServerError> callback) {

        // This call has no body parameter; only the path and the authenticated user identify the
        // request.
        Call<RequestSendVerificationEmailResponse> call = mService.requestSendVerificationEmail();
        call.enqueue(new ApiServerCallback<RequestSendVerificationEmailResponse, ServerError>(callback, mRetrofit) {
        });
    }

    /**
     * Sends the change password request to Copilot.
     *
     * @param changePasswordRequest the copilotServer request holding the new password
     * @param callback              the operation callback
     */
    public void changePassword(final ChangePasswordRequest changePasswordRequest,
                               final ApiCallback<TokenResponse, ServerError> callback) {

        Call<TokenResponse> call = mService.changePassword(changePasswordRequest);
        call.enqueue(new ApiServerCallback<TokenResponse, ServerError>(callback, mRetrofit) {
        });
    }

    /**
     * The Api communication interface.
     */
    private interface APIService {
        /**
         * Paths begin with a slash, so Retrofit resolves them against the host of the base URL and
         * drops any path segment the base URL carries.
         */
        @POST("/v4/auth/approveTermsOfUse")
        Call<TokenResponse> approveTermOfUse(@Body ApproveTermOfUseRequest approveTermOfUseRequest);

        @POST("/v4/auth/consent")
        Call<TokenResponse> setConsent(@Body SetConsentRequest setConsentRequest);

        /**
         * Returns Void: only the status matters and no response body is parsed.
         */
        @POST("/v4/auth/consentRefused")
        Call<Void> refuseConsent(@Body final Object o);

        @POST("/v4/auth/elevateAnonymous")
        Call<TokenResponse> elevateAnonymous(@Body final ElevateAnonymousRequest postBody);

        @POST("/v4/auth/requestSendVerificationEmail")
        Call<RequestSendVerificationEmailResponse> requestSendVerificationEmail();

        @POST("/v4/auth/changePassword")
        Call<TokenResponse> changePassword(@Body ChangePasswordRequest changePasswordRequest);
    }

}
