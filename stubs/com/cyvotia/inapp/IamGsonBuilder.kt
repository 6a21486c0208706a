// Stands in for the bundled Copilot SDK's in-app Gson set-up (com.cyvotia.inapp), which is not in the
// repository: written from IamServerHandler and the polymorphic responses.
package com.cyvotia.inapp

import com.cyvotia.inapp.network.responses.CtaActionResponse
import com.cyvotia.inapp.network.responses.HtmlInappModelResponse
import com.cyvotia.inapp.network.responses.InAppMessagePresentationResponse
import com.cyvotia.inapp.network.responses.SimpleInappModelResponse
import com.cyvotia.inapp.utils.RuntimeTypeAdapterFactory
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Reads the calls to action by their "_type" and the presentations by theirs ("Simple", "Html").
 */
internal class IamGsonBuilder {
    fun build(): Gson = GsonBuilder()
        .registerTypeAdapterFactory(CtaActionResponse.typeFactory)
        .registerTypeAdapterFactory(
            RuntimeTypeAdapterFactory.of(InAppMessagePresentationResponse::class.java, "_type")
                .registerSubtype(SimpleInappModelResponse::class.java, "Simple")
                .registerSubtype(HtmlInappModelResponse::class.java, "Html")
        )
        .create()
}
