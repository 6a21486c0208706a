// Stands in for the bundled Copilot SDK's in-app call-to-action actions (com.cyvotia.inapp), which are
// not in the repository: written from ActionResponseMapper and SimpleIamRenderer.
package com.cyvotia.inapp

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.cyvotia.inapp.utils.InappLog

/**
 * What pressing a call to action does; each one opens the matching app through an Intent.
 */
sealed class Action {
    abstract fun preform(activity: Activity)

    object None : Action() {
        override fun preform(activity: Activity) {
        }
    }

    data class WebNavigationData(val url: String) : Action() {
        override fun preform(activity: Activity) = start(activity, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    object AppStoreRate : Action() {
        override fun preform(activity: Activity) =
            start(activity, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
    }

    data class Share(val text: String?) : Action() {
        override fun preform(activity: Activity) {
            val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            start(activity, Intent.createChooser(intent, null))
        }
    }

    data class SendEmail(val mailto: String?, val subject: String?, val body: String?) : Action() {
        override fun preform(activity: Activity) = start(
            activity, Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (mailto ?: "")))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body)
        )
    }

    data class Call(val phoneNumber: String) : Action() {
        override fun preform(activity: Activity) = start(activity, Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
    }

    /**
     * Opens the app link when an app takes it, else the web link, else the app's store page.
     */
    data class ExternalLinkAction(val identifier: String?, val url: String?, val appUrl: String?) : Action() {
        override fun preform(activity: Activity) {
            listOfNotNull(appUrl, url, identifier?.let { "market://details?id=$it" })
                .map { Intent(Intent.ACTION_VIEW, Uri.parse(it)) }
                .firstOrNull { it.resolveActivity(activity.packageManager) != null }
                ?.let { start(activity, it) }
                ?: InappLog.log("No app opens external link $this")
        }
    }

    /**
     * The app registers no in-app commands, so the command is only logged.
     */
    data class InAppCommand(val command: String) : Action() {
        override fun preform(activity: Activity) {
            InappLog.log("In app command $command has no handler")
        }
    }

    protected fun start(activity: Activity, intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            InappLog.log("No app handles $intent")
        }
    }
}
