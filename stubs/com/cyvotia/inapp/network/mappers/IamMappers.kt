// Stands in for the bundled Copilot SDK's in-app answer mappers (com.cyvotia.inapp.network.mappers),
// which are not in the repository: written from InAppConfigurationResponseMapper,
// PresentationResponseMapper and IamServerHandler.
package com.cyvotia.inapp.network.mappers

import com.cyvotia.core.network.ResponseMapper
import com.cyvotia.inapp.Action
import com.cyvotia.inapp.AnalyticsEventTrigger
import com.cyvotia.inapp.ButtonIamCta
import com.cyvotia.inapp.DefaultTouchPolicyValidator
import com.cyvotia.inapp.DisplayButton
import com.cyvotia.inapp.HtmlIamCta
import com.cyvotia.inapp.InAppMessage
import com.cyvotia.inapp.TouchPolicyValidator
import com.cyvotia.inapp.network.responses.ButtonCtaResponse
import com.cyvotia.inapp.network.responses.GetInAppMessagesResponse
import com.cyvotia.inapp.network.responses.HtmlCtaResponse
import com.cyvotia.inapp.network.responses.InAppTouchPointPolicyResponse
import java.util.concurrent.TimeUnit

/**
 * How the in-app server wants its calls authorized.
 */
sealed class AuthorizationType

object BearerAuthorizationType : AuthorizationType()

/**
 * Without a policy, messages may follow each other at once.
 */
internal class TouchPointPolicyMapper(response: InAppTouchPointPolicyResponse?) :
    ResponseMapper<InAppTouchPointPolicyResponse?, TouchPolicyValidator>(response) {
    override fun map(): TouchPolicyValidator =
        DefaultTouchPolicyValidator(TimeUnit.SECONDS.toMillis(mResponse?.minimumIntervalSeconds ?: 0))
}

/**
 * Buttons lacking text or colours are dropped, and at most three are kept (the layouts have three).
 */
internal class ButtonCtaResponseMapper(response: List<ButtonCtaResponse>?) :
    ResponseMapper<List<ButtonCtaResponse>?, List<ButtonIamCta>>(response) {
    override fun map(): List<ButtonIamCta> = mResponse.orEmpty().mapNotNull { cta ->
        if (cta.text == null || cta.textColorHex == null || cta.backgroundColorHex == null) {
            null
        } else {
            ButtonIamCta(
                DisplayButton(cta.text, cta.textColorHex, cta.backgroundColorHex),
                cta.shouldDismiss ?: true,
                cta.report ?: cta.text,
                cta.action?.let { ActionResponseMapper(it).map() } ?: Action.None
            )
        }
    }.take(3)
}

/**
 * Calls to action without a redirect id can't be reached from the page and are dropped.
 */
internal class HtmlCtaResponseMapper(response: List<HtmlCtaResponse>?) :
    ResponseMapper<List<HtmlCtaResponse>?, List<HtmlIamCta>>(response) {
    override fun map(): List<HtmlIamCta> = mResponse.orEmpty().mapNotNull { cta ->
        cta.redirectId?.let {
            HtmlIamCta(it, cta.report ?: it, cta.action?.let { action -> ActionResponseMapper(action).map() } ?: Action.None)
        }
    }
}

/**
 * Messages without an id or a presentation that can be shown are dropped; a message without a trigger
 * event is ready at once.
 */
internal class InAppMessagesResponseMapper(response: GetInAppMessagesResponse) :
    ResponseMapper<GetInAppMessagesResponse, List<InAppMessage>>(response) {
    override fun map(): List<InAppMessage> = mResponse.messages.orEmpty().mapNotNull { message ->
        val id = message.id ?: return@mapNotNull null
        val presentation = message.presentation ?: return@mapNotNull null
        PresentationResponseMapper(presentation, message.report.orEmpty()).map()?.let { model ->
            InAppMessage(id, AnalyticsEventTrigger(message.trigger?.eventName), model)
        }
    }
}
