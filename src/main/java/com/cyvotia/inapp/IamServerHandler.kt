/*
 * Wraps the in-app messaging REST Service in Retrofit and exposes its three calls (configuration
 * fetch, message list fetch, displayed-message report) as suspend functions. Each public suspend
 * method suspends the coroutine, hands the continuation to an ApiCallbackFor… adapter, and passes
 * that adapter to a private method that enqueues the Retrofit call with a matching
 * RetrofitCallback. The retrofit and service fields are shared mutable state: init builds them
 * with an OAuth client, and setAuthorizationType rebuilds both, so calls enqueued afterwards use
 * the new client.
 */
package com.cyvotia.inapp

import com.cyvotia.authentication.communication.networkLayer.interceptors.BasicAuthorizationInterceptor
import com.cyvotia.authentication.communication.networkLayer.interceptors.OAuthAuthenticator
import com.cyvotia.authentication.communication.networkLayer.interceptors.OAuthInterceptor
import com.cyvotia.core.TokenProviderContainer
import com.cyvotia.core.network.DefaultExecutorSupplier
import com.cyvotia.core.network.RetroFitOkHttpClientCreator
import com.cyvotia.core.network.networkLayer.rest.ApiCallback
import com.cyvotia.core.network.responses.errors.ServerError
import com.cyvotia.inapp.network.errors.GetInAppConfigurationError
import com.cyvotia.inapp.network.errors.GetInAppDataError
import com.cyvotia.inapp.network.errors.InAppMessageDisplayedError
import com.cyvotia.inapp.network.mappers.AuthorizationType
import com.cyvotia.inapp.network.mappers.BasicAuthorizationType
import com.cyvotia.inapp.network.mappers.BearerAuthorizationType
import com.cyvotia.inapp.network.mappers.InAppConfiguration
import com.cyvotia.inapp.network.responses.GetInAppConfigResponse
import com.cyvotia.inapp.network.responses.GetInAppMessagesResponse
import com.cyvotia.inapp.utils.OperationResult

import kotlin.coroutines.suspendCoroutine

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class IamServerHandler(
    baseUrl: String,
    val tokenProviderContainer: TokenProviderContainer
) {
    /**
     * Replaced together with service in setAuthorizationType, and handed to every RetrofitCallback
     * at enqueue time, so a callback keeps the instance that was current when its call started.
     */
    private var retrofit: Retrofit
    private var service: Service

    init {
        // The default client uses OAuth, with both the interceptor and the authenticator reading
        // from tokenProviderContainer.
        val oauthClient = RetroFitOkHttpClientCreator.createNewHttpClient(
            listOf(OAuthInterceptor(tokenProviderContainer)),
            null, OAuthAuthenticator(tokenProviderContainer)
        )
        val gson = IamGsonBuilder().build()
        // Results are delivered on the callback executor from DefaultExecutorSupplier, and JSON is
        // parsed with the Gson instance built by IamGsonBuilder.
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(oauthClient)
            .callbackExecutor(DefaultExecutorSupplier.getInstance().forCallbacks())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

        service = retrofit.create(Service::class.java)
    }

    fun setAuthorizationType(authorizationType: AuthorizationType) {
        // Used as an expression without an else branch, so the compiler requires these two types
        // to cover every AuthorizationType.
        val client = when (authorizationType) {
            is BasicAuthorizationType -> {
                RetroFitOkHttpClientCreator.createNewHttpClient(
                    listOf(BasicAuthorizationInterceptor(authorizationType.basicAuthModel)),
                    null, null
                )
            }
            is BearerAuthorizationType -> {
                RetroFitOkHttpClientCreator.createNewHttpClient(
                    null, listOf(OAuthInterceptor(tokenProviderContainer)),
                    OAuthAuthenticator(tokenProviderContainer)
                )
            }
        }
        // newBuilder keeps the base URL, callback executor and Gson converter and swaps only the
        // client; service must be recreated because a Retrofit service proxy stays bound to the
        // Retrofit it was created from.
        retrofit = retrofit.newBuilder().client(client).build()
        service = retrofit.create(Service::class.java)
    }

    suspend fun getInAppConfiguration(
        os: String,
        appVersion: String,
        sdkVersion: String
    ): OperationResult<InAppConfiguration, GetInAppConfigurationError>
    = suspendCoroutine { continuation ->
        getInAppConfiguration(
            os = os,
            appVersion = appVersion,
            sdkVersion = sdkVersion,
            ApiCallbackForConfiguration(continuation)
        )
    }

    suspend fun getInAppData(): OperationResult<List<InAppMessage>, GetInAppDataError>
      = suspendCoroutine { continuation ->
        getInAppData(ApiCallbackForData(continuation))
    }

    suspend fun setMessageDisplayed(
        messageId: String
    ): OperationResult<Unit, InAppMessageDisplayedError>
    = suspendCoroutine { continuation ->
        postMessageDisplayed(
            messageId = messageId,
            ApiCallbackForMessageDisplayed(continuation)
        )
    }

    /**
     * Reads service and retrofit at call time, so it uses whatever setAuthorizationType last
     * installed; the same ApiCallback is passed as both gadgetsServer and callback.
     */
    private fun getInAppConfiguration(
        os: String,
        appVersion: String,
        sdkVersion: String,
        callback: ApiCallback<GetInAppConfigResponse, ServerError>
    ) {
        service.getInAppConfiguration(
            os = os,
            appVersion = appVersion,
            sdkVersion = sdkVersion
        ).enqueue(
            InAppConfigurationRetrofitCallback(
                iamServerHandler = this,
                gadgetsServer = callback,
                callback = callback,
                retrofit = retrofit
            )
        )
    }

    /**
     * Same enqueue pattern as the configuration call, with no request parameters.
     */
    private fun getInAppData(callback: ApiCallback<GetInAppMessagesResponse, ServerError>) {
        service.getInAppData()
            .enqueue(
                InAppDataRetrofitCallback(
                    iamServerHandler = this,
                    gadgetsServer = callback,
                    callback = callback,
                    retrofit = retrofit
                )
            )
    }

    /**
     * Same enqueue pattern, keyed by messageId, with the callback typed as Unit for the success
     * case.
     */
    private fun postMessageDisplayed(
        messageId: String,
        callback: ApiCallback<Unit, ServerError>
    ) {
        service.postMessageDisplayed(
            messageId = messageId
        ).enqueue(
            MessageDisplayedRetrofitCallback(
                iamServerHandler = this,
                gadgetsServer = callback,
                callback = callback,
                retrofit = retrofit
            )
        )
    }
}
