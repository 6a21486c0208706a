package com.cyvotia.inapp.network.responses

/**
 * Missing fields keep these defaults: activated true, pollingInterval zero.
 */
internal data class GetInAppConfigResponse(
    val activated: Boolean? = true,
    val pollingInterval: Long? = 0,
    val touchpointPolicy: InAppTouchPointPolicyResponse? = null,
    val authorizationType: AuthorizationTypeResponse? = null
)
