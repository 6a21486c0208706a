/*
 * Holds the mapped in-app settings: the activation flag, the polling interval in milliseconds, the
 * touch policy validator and the authorization type.
 */
package com.cyvotia.inapp.network.mappers

import com.cyvotia.inapp.TouchPolicyValidator

data class InAppConfiguration(
    val activated: Boolean,
    val messagesPollingIntervalMillis: Long,
    val touchPolicyValidator: TouchPolicyValidator,
    val authorizationType: AuthorizationType,
)
