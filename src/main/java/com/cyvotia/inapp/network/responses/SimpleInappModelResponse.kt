/*
 * Holds a simple in-app message as Gson reads it from JSON: text, image URL, colour hex strings
 * and the button list stored under the "buttons" key. Every field defaults to null, so keys
 * missing from the JSON stay null.
 */
package com.cyvotia.inapp.network.responses

import com.google.gson.annotations.SerializedName

internal data class SimpleInappModelResponse(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("body")
    val body: String? = null,
    @SerializedName("imageUrl")
    val imageUrl: String? = null,
    @SerializedName("textColorHex")
    val textColorHex: String? = null,
    @SerializedName("backgroundColorHex")
    val backgroundColorHex: String? = null,
    @SerializedName("buttons")
    val ctas: List<ButtonCtaResponse>? = null
) : InAppMessagePresentationResponse()
