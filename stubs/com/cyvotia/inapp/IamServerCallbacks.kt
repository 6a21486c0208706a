// Stands in for the bundled Copilot SDK's in-app call callbacks (com.cyvotia.inapp), which are not in the
// repository: written from IamServerHandler.
package com.cyvotia.inapp

import com.cyvotia.core.network.networkLayer.rest.ApiCallback
import com.cyvotia.core.network.networkLayer.rest.ApiServerCallback
import com.cyvotia.core.network.networkLayer.rest.SpecificError
import com.cyvotia.core.network.responses.errors.ServerError
import com.cyvotia.inapp.network.errors.GetInAppConfigurationError
import com.cyvotia.inapp.network.errors.GetInAppDataError
import com.cyvotia.inapp.network.errors.IamErrorResolver
import com.cyvotia.inapp.network.errors.InAppMessageDisplayedError
import com.cyvotia.inapp.network.mappers.InAppConfiguration
import com.cyvotia.inapp.network.mappers.InAppConfigurationResponseMapper
import com.cyvotia.inapp.network.mappers.InAppMessagesResponseMapper
import com.cyvotia.inapp.network.responses.GetInAppConfigResponse
import com.cyvotia.inapp.network.responses.GetInAppMessagesResponse
import com.cyvotia.inapp.utils.OperationResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import retrofit2.Retrofit

/**
 * The Retrofit callbacks of the three calls: they parse the server's errors and hand the outcome to
 * [callback] (the handler passes the same callback as [gadgetsServer]).
 */
internal class InAppConfigurationRetrofitCallback(
    iamServerHandler: IamServerHandler,
    gadgetsServer: ApiCallback<GetInAppConfigResponse, ServerError>,
    callback: ApiCallback<GetInAppConfigResponse, ServerError>,
    retrofit: Retrofit
) : ApiServerCallback<GetInAppConfigResponse, ServerError>(callback, retrofit)

internal class InAppDataRetrofitCallback(
    iamServerHandler: IamServerHandler,
    gadgetsServer: ApiCallback<GetInAppMessagesResponse, ServerError>,
    callback: ApiCallback<GetInAppMessagesResponse, ServerError>,
    retrofit: Retrofit
) : ApiServerCallback<GetInAppMessagesResponse, ServerError>(callback, retrofit)

internal class MessageDisplayedRetrofitCallback(
    iamServerHandler: IamServerHandler,
    gadgetsServer: ApiCallback<Unit, ServerError>,
    callback: ApiCallback<Unit, ServerError>,
    retrofit: Retrofit
) : ApiServerCallback<Unit, ServerError>(callback, retrofit)

/**
 * The callbacks that map each outcome and resume the waiting coroutine with it.
 */
internal class ApiCallbackForConfiguration(
    private val continuation: Continuation<OperationResult<InAppConfiguration, GetInAppConfigurationError>>
) : ApiCallback<GetInAppConfigResponse, ServerError> {
    override fun onSuccess(response: GetInAppConfigResponse) {
        continuation.resume(OperationResult.Success(InAppConfigurationResponseMapper(response).map()))
    }

    override fun onFailure(error: SpecificError<ServerError>) {
        continuation.resume(OperationResult.Failure(IamErrorResolver(error, GetInAppConfigurationError.RequiresRelogin,
            GetInAppConfigurationError.ConnectivityError, GetInAppConfigurationError.GeneralError).resolve()))
    }
}

internal class ApiCallbackForData(
    private val continuation: Continuation<OperationResult<List<InAppMessage>, GetInAppDataError>>
) : ApiCallback<GetInAppMessagesResponse, ServerError> {
    override fun onSuccess(response: GetInAppMessagesResponse) {
        continuation.resume(OperationResult.Success(InAppMessagesResponseMapper(response).map()))
    }

    override fun onFailure(error: SpecificError<ServerError>) {
        continuation.resume(OperationResult.Failure(IamErrorResolver(error, GetInAppDataError.RequiresRelogin,
            GetInAppDataError.ConnectivityError, GetInAppDataError.GeneralError).resolve()))
    }
}

internal class ApiCallbackForMessageDisplayed(
    private val continuation: Continuation<OperationResult<Unit, InAppMessageDisplayedError>>
) : ApiCallback<Unit, ServerError> {
    override fun onSuccess(response: Unit?) {
        continuation.resume(OperationResult.Success(Unit))
    }

    override fun onFailure(error: SpecificError<ServerError>) {
        continuation.resume(OperationResult.Failure(IamErrorResolver(error, InAppMessageDisplayedError.RequiresRelogin,
            InAppMessageDisplayedError.ConnectivityError, InAppMessageDisplayedError.GeneralError).resolve()))
    }
}
