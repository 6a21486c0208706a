/*
 * Translates a call-to-action response into an Action according to its subtype. The result is
 * Action.None when the subtype is not recognised, or when the action needs a value that is null:
 * the web URL, the phone number, the in-app command, or both external-link targets.
 */
package com.cyvotia.inapp.network.mappers

import com.cyvotia.core.network.ResponseMapper
import com.cyvotia.inapp.Action
import com.cyvotia.inapp.network.responses.CtaActionResponse

internal class ActionResponseMapper(response: CtaActionResponse) : ResponseMapper<CtaActionResponse, Action>(response) {
    override fun map(): Action = when (mResponse) {
        is CtaActionResponse.NoneActionCtaActionResponse -> Action.None
        is CtaActionResponse.WebNavigationCtaActionResponse -> mResponse.url?.let { Action.WebNavigationData(it) } ?: Action.None
        is CtaActionResponse.AppStoreRateCtaActionResponse -> Action.AppStoreRate
        is CtaActionResponse.ShareCtaActionResponse -> Action.Share(mResponse.text)
        is CtaActionResponse.SendEmailCtaActionResponse -> Action.SendEmail(mResponse.mailto, mResponse.subject,
            mResponse.body)
        is CtaActionResponse.CallCtaActionResponse -> mResponse.phoneNumber?.let { Action.Call(it) } ?: Action.None
        is CtaActionResponse.ExternalLinkCtaActionResponse -> {
            // Either the app URL or the Android block is enough to build the action, and the
            // Android identifier and URL are passed through even when null.
            if (mResponse.appUrl != null || mResponse.android != null) {
                Action.ExternalLinkAction(mResponse.android?.identifier, mResponse.android?.url, mResponse.appUrl)
            } else {
                null
            } ?: Action.None
        }

        is CtaActionResponse.InAppNavigationCtaActionResponse -> mResponse.inAppCommand?.let { Action.InAppCommand(it) }
            ?: Action.None

        else -> Action.None
    }
}
