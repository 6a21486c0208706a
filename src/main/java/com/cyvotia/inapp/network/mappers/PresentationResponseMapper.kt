/*
 * Turns a message presentation response into either a simple or an HTML presentation model, and
 * returns null when no model can be built. Both models receive the report map unchanged. A simple
 * message needs at least one valid button and a title. An HTML message needs content, a non-null
 * result from HtmlCtaResponseMapper and a passing validateModel check. Any other response subtype
 * maps to null.
 */
package com.cyvotia.inapp.network.mappers

import com.cyvotia.core.network.ResponseMapper
import com.cyvotia.inapp.HtmlIamPresentationModel
import com.cyvotia.inapp.IamPresentationModel
import com.cyvotia.inapp.SimpleIamPresentationModel
import com.cyvotia.inapp.network.responses.HtmlInappModelResponse
import com.cyvotia.inapp.network.responses.InAppMessagePresentationResponse
import com.cyvotia.inapp.network.responses.SimpleInappModelResponse

class PresentationResponseMapper(
    response: InAppMessagePresentationResponse,
    val report: Map<String, String>,
) : ResponseMapper<InAppMessagePresentationResponse, IamPresentationModel>(response) {
    override fun map(): IamPresentationModel? {
        return when (mResponse) {
            is SimpleInappModelResponse -> {
                // Only buttons kept by ButtonCtaResponseMapper count, so an empty result drops the
                // whole message.
                val validCtas = ButtonCtaResponseMapper(mResponse.ctas).map()
                if (validCtas.isNotEmpty()) {
                    // A null title makes map return null. A blank title is trimmed to an empty
                    // string and still produces a model.
                    SimpleIamPresentationModel(mResponse.title?.trim() ?: return null,
                        mResponse.body?.trim(),
                        mResponse.imageUrl,
                        validCtas ?: return null,
                        mResponse.textColorHex,
                        mResponse.backgroundColorHex,
                        report)
                } else {
                    null
                }
            }

            is HtmlInappModelResponse -> {
                val validCtas = HtmlCtaResponseMapper(mResponse.ctas).map()
                // Null content or a null CTA result returns null before the model is checked.
                val model = HtmlIamPresentationModel(mResponse.content ?: return null,
                    validCtas ?: return null,
                    report)
                // The model's own validation decides whether it is returned or dropped.
                if (model.validateModel()) {
                    model
                } else {
                    null
                }
            }

            else -> {
                null
            }
        }
    }
}
