// Stands in for the bundled Copilot SDK's in-app message reports (com.cyvotia.inapp), which are not in the
// repository: written from InappManagerImpl.
package com.cyvotia.inapp

import com.cyvotia.analytics.AbstractAnalyticsEvent
import com.cyvotia.analytics.EventOrigin
import com.cyvotia.core.facade.interfaces.ReportAccess

interface InappReporter {
    fun reportMessageTriggered(report: Map<String, String>)
    fun reportMessageDisplayed(report: Map<String, String>)
    fun reportCtaInteracted(ctaName: String, report: Map<String, String>)
}

class InappReporterInactive : InappReporter {
    override fun reportMessageTriggered(report: Map<String, String>) {
    }

    override fun reportMessageDisplayed(report: Map<String, String>) {
    }

    override fun reportCtaInteracted(ctaName: String, report: Map<String, String>) {
    }
}

/**
 * Logs what happens to a message as SDK events, with the message's report parameters.
 */
class InappReporterImpl(private val reportAccess: ReportAccess) : InappReporter {
    override fun reportMessageTriggered(report: Map<String, String>) {
        reportAccess.logEvent(InappSystemEvent("inapp_message_triggered", report))
    }

    override fun reportMessageDisplayed(report: Map<String, String>) {
        reportAccess.logEvent(InappSystemEvent("inapp_message_displayed", report))
    }

    override fun reportCtaInteracted(ctaName: String, report: Map<String, String>) {
        reportAccess.logEvent(InappSystemEvent("inapp_message_cta_clicked", report + ("cta_name" to ctaName)))
    }
}

private class InappSystemEvent(
    private val name: String,
    private val parameters: Map<String, String>
) : AbstractAnalyticsEvent(), CopilotSystemEvent {
    override fun getEventName(): String = name

    override fun getEventOrigin(): EventOrigin = EventOrigin.App

    override fun getEventParameters(): Map<String, String> = parameters
}
