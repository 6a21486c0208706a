// Stands in for the bundled Copilot SDK's in-app message contracts (com.cyvotia.inapp), which are not in
// the repository: written from InappManagerImpl, Copilot and InAppMessage.
package com.cyvotia.inapp

import com.cyvotia.analytics.AbstractAnalyticsEvent
import com.cyvotia.inapp.network.mappers.InAppConfiguration

/**
 * What the app may call on Copilot.InAppMessages: showing messages is on until disabled.
 */
interface InappManager {
    fun enable()
    fun disable()
}

/**
 * What the SDK itself tells the in-app messages: a signed-in session started or ended.
 */
interface InappManagerPrivateApi {
    fun onLoggedInSessionStarted(userId: String?)
    fun onLoggedInSessionEnded()
}

/**
 * Gets every analytics event logged while it is set on the dispatcher.
 */
interface EventsLogListener {
    fun onEventLogged(event: AbstractAnalyticsEvent?)
}

/**
 * Marks the SDK's own events, which never trigger a message.
 */
interface CopilotSystemEvent

enum class InAppStatus {
    Enabled,
    Disabled,
}

/**
 * Decides when a message may fire: the initial state (null for Pending) and, after that, the events.
 */
interface IamTrigger {
    fun getInitialState(): InAppMessage.Status?
    fun onAnalyticsEvent(analyticsEvent: AbstractAnalyticsEvent): Boolean
}

/**
 * Fires on the first logged event with the given name; without a name the message is Ready at once.
 */
class AnalyticsEventTrigger(private val eventName: String?) : IamTrigger {
    override fun getInitialState(): InAppMessage.Status? = if (eventName == null) InAppMessage.Status.Ready else null

    override fun onAnalyticsEvent(analyticsEvent: AbstractAnalyticsEvent): Boolean =
        eventName != null && eventName == analyticsEvent.eventName
}

interface InappConfigurationManager {
    var onConfigurationRetrieved: ((InAppConfiguration) -> Unit)?
    fun start()
    fun clear()
}
