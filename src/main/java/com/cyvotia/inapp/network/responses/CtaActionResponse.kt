/*
 * Models the call-to-action kinds that a server response can carry, as a sealed hierarchy. The
 * companion's type factory lets Gson pick the subclass from the "_type" property. Each label
 * registered there maps to one subclass. Payload fields are nullable and default to null, so JSON
 * keys that are absent leave them null.
 */
package com.cyvotia.inapp.network.responses

import com.cyvotia.inapp.utils.RuntimeTypeAdapterFactory

/**
 * No subclass passes an argument here, so an instance built in code keeps _type at null.
 */
internal sealed class CtaActionResponse(
    val _type: String? = null
) {
    companion object {
        /*
        This allows the De-serialization process to work properly and deserialize an object
        based on it's respective type.
        NOTE that we must manually register all the types.
        */
        val typeFactory = RuntimeTypeAdapterFactory
            .of(CtaActionResponse::class.java, "_type") // our data has "_type":"None"
            .registerSubtype(NoneActionCtaActionResponse::class.java, "None")
            .registerSubtype(WebNavigationCtaActionResponse::class.java, "WebNavigation")
            .registerSubtype(AppStoreRateCtaActionResponse::class.java, "AppStoreRate")
            .registerSubtype(ShareCtaActionResponse::class.java, "Share")
            .registerSubtype(SendEmailCtaActionResponse::class.java, "SendEmail")
            .registerSubtype(CallCtaActionResponse::class.java, "Call")
            .registerSubtype(ExternalLinkCtaActionResponse::class.java, "ExternalLink")
            .registerSubtype(InAppNavigationCtaActionResponse::class.java, "InAppCommand")
    }

    /**
     * None carries no fields, so it is declared as an object rather than a data class.
     */
    internal object NoneActionCtaActionResponse : CtaActionResponse()
    internal data class WebNavigationCtaActionResponse(
        val url: String? = null,
    ) : CtaActionResponse()

    internal object AppStoreRateCtaActionResponse : CtaActionResponse()
    internal data class ShareCtaActionResponse(
        val text: String? = null,
    ) : CtaActionResponse()

    internal data class SendEmailCtaActionResponse(
        val mailto: String? = null,
        val subject: String? = null,
        val body: String? = null,
    ) : CtaActionResponse()

    internal data class CallCtaActionResponse(
        val phoneNumber: String? = null,
    ) : CtaActionResponse()

    internal data class ExternalLinkCtaActionResponse(
        val android: PlatformSpecificExternalLinkResponse? = null,
        val appUrl: String? = null,
    ) : CtaActionResponse()

    /**
     * This is neither a subtype nor registered with the factory; it is only nested as the android
     * field of ExternalLinkCtaActionResponse.
     */
    internal data class PlatformSpecificExternalLinkResponse(
        val identifier: String? = null,
        val url: String? = null
    )

    /**
     * The factory registers this class under the label "InAppCommand", so the JSON must use that
     * label.
     */
    internal data class InAppNavigationCtaActionResponse(
        val inAppCommand: String? = null,
    ) : CtaActionResponse()
}
