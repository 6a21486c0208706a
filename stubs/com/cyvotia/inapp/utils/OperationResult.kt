// Stands in for the bundled Copilot SDK's call outcome (com.cyvotia.inapp.utils), which is not in the
// repository: written from IamServerHandler and InappConfigurationManagerImpl.
package com.cyvotia.inapp.utils

sealed class OperationResult<out T, out E> {
    data class Success<out T>(val data: T) : OperationResult<T, Nothing>()
    data class Failure<out E>(val error: E) : OperationResult<Nothing, E>()
}
