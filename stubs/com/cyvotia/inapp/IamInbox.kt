// Stands in for the bundled Copilot SDK's in-app message inbox (com.cyvotia.inapp), which is not in the
// repository: written from InappManagerImpl.
package com.cyvotia.inapp

import com.cyvotia.analytics.AbstractAnalyticsEvent

interface IamInbox {
    fun clear()
    fun onReadyToTrigger()
    fun populateMessages(messages: List<InAppMessage>)
    fun markMessageAsEvicted(message: InAppMessage)
    fun onAnalyticsEvent(analyticsEvent: AbstractAnalyticsEvent)
}

class IamInboxInactive : IamInbox {
    override fun clear() {
    }

    override fun onReadyToTrigger() {
    }

    override fun populateMessages(messages: List<InAppMessage>) {
    }

    override fun markMessageAsEvicted(message: InAppMessage) {
    }

    override fun onAnalyticsEvent(analyticsEvent: AbstractAnalyticsEvent) {
    }
}

/**
 * Holds the fetched messages, lets each logged event reach their triggers, and hands on the first
 * message that is Ready. An evicted (shown) message is not taken in again by a later fetch.
 */
class IamInboxImpl(
    serverHandler: IamServerHandler,
    private val onMessageTriggered: (InAppMessage) -> Unit
) : IamInbox {
    private val messages = mutableListOf<InAppMessage>()
    private val evictedMessageIds = mutableSetOf<String>()
    private val takenMessageIds = mutableSetOf<String>()

    @Synchronized
    override fun clear() {
        messages.clear()
        evictedMessageIds.clear()
    }

    /**
     * The events thread and the main thread both ask: a Ready message is taken under the lock, so it
     * is handed on once. Unless it was evicted (shown) meanwhile, it can be handed on again afterwards.
     */
    override fun onReadyToTrigger() {
        val ready = synchronized(this) {
            messages.firstOrNull { it.status == InAppMessage.Status.Ready && it.id !in takenMessageIds }
                ?.also { takenMessageIds.add(it.id) }
        } ?: return
        try {
            onMessageTriggered(ready)
        } finally {
            synchronized(this) { takenMessageIds.remove(ready.id) }
        }
    }

    /**
     * A message already held keeps its state.
     */
    @Synchronized
    override fun populateMessages(messages: List<InAppMessage>) {
        val held = this.messages.associateBy { it.id }
        this.messages.clear()
        messages.filter { it.id !in evictedMessageIds }.mapTo(this.messages) { held[it.id] ?: it }
    }

    @Synchronized
    override fun markMessageAsEvicted(message: InAppMessage) {
        message.markEvicted()
        evictedMessageIds.add(message.id)
        messages.remove(message)
    }

    override fun onAnalyticsEvent(analyticsEvent: AbstractAnalyticsEvent) {
        val triggered = synchronized(this) { messages.filter { it.onAnalyticsEvent(analyticsEvent) } }
        if (triggered.isNotEmpty()) {
            onReadyToTrigger()
        }
    }
}
