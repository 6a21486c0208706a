/*
 * Builds an InAppConfiguration from the configuration response and fills in defaults for missing
 * fields. A missing activation flag means inactive, a missing polling interval means five minutes,
 * and the authorization type is bearer unless the response says basic. The touch policy is worked
 * out by TouchPointPolicyMapper.
 */
package com.cyvotia.inapp.network.mappers

import com.cyvotia.core.network.ResponseMapper
import com.cyvotia.inapp.network.responses.AuthorizationTypeResponse
import com.cyvotia.inapp.network.responses.GetInAppConfigResponse
import java.util.concurrent.TimeUnit

internal class InAppConfigurationResponseMapper(
    response: GetInAppConfigResponse,
) : ResponseMapper<GetInAppConfigResponse, InAppConfiguration>(response) {
    companion object {
        /**
         * Five minutes, which is 300000 ms.
         */
        val DEFAULT_MESSAGES_POLLING_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(5)
    }

    override fun map(): InAppConfiguration {
        // For example, a pollingInterval of 30 becomes 30000 ms, while a null interval gives
        // 300000 ms.
        return InAppConfiguration(
            activated = mResponse.activated ?: false,
            // The server sends the interval in seconds; the default is already in milliseconds
            messagesPollingIntervalMillis = mResponse.pollingInterval?.let { TimeUnit.SECONDS.toMillis(it) }
                ?: DEFAULT_MESSAGES_POLLING_INTERVAL_MILLIS,
            touchPolicyValidator = TouchPointPolicyMapper(mResponse.touchpointPolicy).map(),
            authorizationType = when (mResponse.authorizationType) {
                // Each call creates a new instance whose BasicAuthModel is still null.
                AuthorizationTypeResponse.Basic -> BasicAuthorizationType()
                // Bearer, along with any other or missing value, maps to the same
                // BearerAuthorizationType.
                AuthorizationTypeResponse.Bearer -> BearerAuthorizationType
                else -> BearerAuthorizationType
            }

        )
    }
}
