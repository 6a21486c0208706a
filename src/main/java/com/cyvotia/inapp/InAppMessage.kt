/*
 * Tracks one in-app message's readiness: status starts from the trigger (Pending if it gives
 * none), becomes Ready when the trigger accepts an analytics event, and, once Evicted, ignores
 * further events.
 */
package com.cyvotia.inapp

import com.cyvotia.analytics.AbstractAnalyticsEvent

data class InAppMessage(
    val id: String,
    val trigger: IamTrigger,
    val model: IamPresentationModel
) {
    enum class Status {
        Pending,
        Ready,
        Evicted,
    }
    /**
     * Declared in the body, so it is left out of the data class's equals, hashCode and copy.
     */
    var status: Status

    init {
        status = trigger.getInitialState() ?: Status.Pending
    }

    fun markEvicted() {
        status = Status.Evicted
    }

    fun onAnalyticsEvent(analyticsEvent: AbstractAnalyticsEvent): Boolean {
        return when {
            // Checked first, so an evicted message never passes events to its trigger.
            status == Status.Evicted -> false
            trigger.onAnalyticsEvent(analyticsEvent) -> {
                status = Status.Ready
                true
            }
            else -> {
                false
            }
        }
    }
}
