package com.cyvotia.inapp.network.responses

/**
 * Missing fields keep these defaults: activated true, pollingInterval null.
 */
internal data class GetInAppConfigResponse(
    val activated: Boolean? = true,
    val pollingInterval: Long? = null,
    val touchpointPolicy: InAppTouchPointPolicyResponse? = null,
    val authorizationType: AuthorizationTypeResponse? = null
)
