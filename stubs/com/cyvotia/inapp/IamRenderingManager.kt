// Stands in for the bundled Copilot SDK's in-app message display (com.cyvotia.inapp), which is not in the
// repository: written from InappManagerImpl and SimpleIamRenderer.
package com.cyvotia.inapp

import android.app.Activity
import com.cyvotia.inapp.renderers.SimpleIamRenderer
import com.cyvotia.inapp.utils.InappLog

interface IamRenderingManager {
    /**
     * True when the message is being shown on [activity].
     */
    fun render(message: InAppMessage, activity: Activity, appEventsNotifier: AppEventsNotifier, reporter: InappReporter): Boolean
}

class IamRenderingManagerInactive : IamRenderingManager {
    override fun render(message: InAppMessage, activity: Activity, appEventsNotifier: AppEventsNotifier, reporter: InappReporter) = false
}

/**
 * Shows simple messages as a dialog on the activity in the foreground; there is no renderer for HTML
 * messages.
 */
class IamRenderingManagerImpl : IamRenderingManager {
    override fun render(message: InAppMessage, activity: Activity, appEventsNotifier: AppEventsNotifier, reporter: InappReporter): Boolean {
        val model = message.model
        if (model !is SimpleIamPresentationModel) {
            InappLog.log("No renderer for message ${message.id}")
            return false
        }
        if (appEventsNotifier.activeActivity !== activity || activity.isFinishing) {
            return false
        }
        val renderer = SimpleIamRenderer(model).apply {
            onCtaInteracted = { ctaName, report -> reporter.reportCtaInteracted(ctaName, report) }
        }
        // Messages are triggered on the events thread; a dialog is built on the UI thread.
        activity.runOnUiThread { renderer.specificRender(activity) }
        return true
    }
}
