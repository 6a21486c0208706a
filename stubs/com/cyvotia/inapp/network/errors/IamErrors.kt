// Stands in for the bundled Copilot SDK's in-app call errors (com.cyvotia.inapp.network.errors), which
// are not in the repository: written from IamServerHandler and InappConfigurationManagerImpl.
package com.cyvotia.inapp.network.errors

import com.cyvotia.core.network.networkLayer.rest.ErrorResolver
import com.cyvotia.core.network.networkLayer.rest.ErrorType
import com.cyvotia.core.network.networkLayer.rest.SpecificError
import com.cyvotia.core.network.responses.errors.ServerError

enum class GetInAppConfigurationError : ErrorType {
    RequiresRelogin,
    ConnectivityError,
    GeneralError;

    private var message: String? = null

    override fun getDebugMessage(): String? = message

    override fun setDebugMessage(debugMessage: String?) {
        message = debugMessage
    }
}

enum class GetInAppDataError : ErrorType {
    RequiresRelogin,
    ConnectivityError,
    GeneralError;

    private var message: String? = null

    override fun getDebugMessage(): String? = message

    override fun setDebugMessage(debugMessage: String?) {
        message = debugMessage
    }
}

enum class InAppMessageDisplayedError : ErrorType {
    RequiresRelogin,
    ConnectivityError,
    GeneralError;

    private var message: String? = null

    override fun getDebugMessage(): String? = message

    override fun setDebugMessage(debugMessage: String?) {
        message = debugMessage
    }
}

/**
 * The in-app calls know no errors of their own: anything else is the general error.
 */
internal class IamErrorResolver<T : ErrorType>(
    error: SpecificError<ServerError>,
    private val requiresRelogin: T,
    private val connectivityError: T,
    private val generalError: T,
) : ErrorResolver<T>(error) {
    override fun getRequiresReloginError(): T = requiresRelogin

    override fun getConnectivityError(): T = connectivityError

    override fun getGeneralError(): T = generalError

    override fun getTypeSpecificError(): T = generalError
}
