// Stands in for the bundled Copilot SDK's in-app server answers (com.cyvotia.inapp.network.responses),
// which are not in the repository: written from the mappers, IamServerHandler and the present responses.
// GET v4/inapp/messages answers
// {"messages": [{"id": "...", "trigger": {"eventName": "..."}, "report": {"name": "value"},
//   "presentation": {"_type": "Simple", "title": "...", "body": "...", "imageUrl": "...",
//     "textColorHex": "#000000", "backgroundColorHex": "#FFFFFF",
//     "buttons": [{"text": "...", "textColorHex": "#FFFFFF", "backgroundColorHex": "#3F51B5",
//       "shouldDismiss": true, "report": "...", "action": {"_type": "WebNavigation", "url": "..."}}]}}]}
// ("_type": "Html" presentations carry "content" and "ctas": [{"redirectId", "report", "action"}]).
package com.cyvotia.inapp.network.responses

enum class AuthorizationTypeResponse {
    Basic,
    Bearer,
}

/**
 * The least time between two shown messages, in seconds.
 */
internal data class InAppTouchPointPolicyResponse(
    val minimumIntervalSeconds: Long? = null,
)

/**
 * The base of the presentation kinds, told apart by "_type".
 */
open class InAppMessagePresentationResponse

internal data class HtmlInappModelResponse(
    val content: String? = null,
    val ctas: List<HtmlCtaResponse>? = null,
) : InAppMessagePresentationResponse()

internal data class ButtonCtaResponse(
    val text: String? = null,
    val textColorHex: String? = null,
    val backgroundColorHex: String? = null,
    val shouldDismiss: Boolean? = null,
    val report: String? = null,
    val action: CtaActionResponse? = null,
)

internal data class HtmlCtaResponse(
    val redirectId: String? = null,
    val report: String? = null,
    val action: CtaActionResponse? = null,
)

internal data class IamTriggerResponse(
    val eventName: String? = null,
)

internal data class InAppMessageResponse(
    val id: String? = null,
    val trigger: IamTriggerResponse? = null,
    val presentation: InAppMessagePresentationResponse? = null,
    val report: Map<String, String>? = null,
)

internal data class GetInAppMessagesResponse(
    val messages: List<InAppMessageResponse>? = null,
)
