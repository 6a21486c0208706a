/*
 * Coordinates in-app messaging for a logged-in session. Starting a session makes the configuration
 * manager fetch server configuration, and its callback swaps every collaborator either for a
 * working implementation or back to an inactive placeholder. Once active, the fetcher polls
 * messages into the inbox. Analytics events and foreground changes then let the inbox trigger a
 * message. The trigger path checks the user switch, the touch policy and the foreground activity
 * before it renders, reports and marks the message displayed. Ending the session clears the
 * configuration and returns everything to the inactive state.
 */
package com.cyvotia.inapp

import android.app.Activity
import android.app.Application
import com.cyvotia.analytics.AbstractAnalyticsEvent
import com.cyvotia.analytics.AnalyticsEventsManager
import com.cyvotia.authentication.model.BasicAuthModel
import com.cyvotia.core.TokenProviderContainer
import com.cyvotia.core.facade.interfaces.ReportAccess
import com.cyvotia.core.utils.DeviceInfoUtil
import com.cyvotia.inapp.network.mappers.AuthorizationType
import com.cyvotia.inapp.network.mappers.BasicAuthorizationType
import com.cyvotia.inapp.network.mappers.InAppConfiguration
import com.cyvotia.inapp.utils.InappLog
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Default manager implementation.
 *
 * Manages in app messages by connecting different components:
 * [InappFetcherImpl], [IamServerHandler], [IamRenderingManagerImpl], [IamInboxImpl], [InappConfigurationManagerImpl],
 * [TouchPolicyValidator] and [AppEventsNotifierImpl] so they act in a defined use case.
 */
internal class InappManagerImpl(
    application: Application,
    private val reportAccess: ReportAccess,
    baseUrl: String,
    tokenProviderContainer: TokenProviderContainer
) : InappManager, InappManagerPrivateApi, EventsLogListener {

    private val application: Application
    private var userId: String? = null
    /**
     * Set only by onConfigurationRetrieved; readyToTrigger requires Enabled, so foreground changes
     * and enable() trigger nothing until an activated configuration arrives.
     */
    private var inAppIsServerActivated: InAppStatus = InAppStatus.Disabled
    /**
     * User switch from enable/disable, checked only in onInappMessageTriggered: while Disabled,
     * the inbox can still trigger and the trigger is still reported, but nothing is rendered.
     */
    private var inAppUserActivated: InAppStatus = InAppStatus.Enabled
    /**
     * Atomic because onEventLogged reads it on eventsLoggingThread while the session callbacks
     * write it.
     */
    private var isInSession: AtomicBoolean = AtomicBoolean(false)

    /**
     * These fields start as inactive variants and are replaced in
     * applyActiveState/applyInactiveState, so callers invoke them without null checks whatever the
     * current state.
     */
    private var fetcher: InappFetcher = InappFetcherInactive()
    private var inbox: IamInbox = IamInboxInactive()
    private var renderingManager: IamRenderingManager = IamRenderingManagerInactive()
    private var reporter: InappReporter = InappReporterInactive()
    private var appEventsNotifier: AppEventsNotifier = AppEventsNotifierInactive()
    private var touchPolicyValidator: TouchPolicyValidator = InactiveTouchPolicyValidator()
    private val configurationManager: InappConfigurationManager
    /**
     * A single thread hands analytics events to the inbox one at a time, in submission order.
     */
    private val eventsLoggingThread: ExecutorService = Executors.newSingleThreadExecutor()
    private var serverHandler: IamServerHandler

    init {
        this.application = application
        InappLog.log("Initialized")
        serverHandler = IamServerHandler(baseUrl, tokenProviderContainer)

        // Detaches the analytics listener at construction, so no events reach this manager until a
        // configuration activates it.
        applyInactiveState()

        // Every configuration the manager retrieves is routed to onConfigurationRetrieved, which
        // decides between the active and inactive states.
        configurationManager = InappConfigurationManagerImpl(
            serverHandler,
            DeviceInfoUtil.getApplicationVersionName(application)
        ) { onConfigurationRetrieved(it) }
    }

    private fun applyInactiveState() {
        // Removing the listener first stops new onEventLogged calls from being submitted while the
        // inbox is being swapped.
        AnalyticsEventsManager.getInstance().getAnalyticsEventsDispatcher().setEventsLogListener(null)

        // Old instances are cleared or stopped before being replaced, because once a field is
        // reassigned nothing else here holds a reference to them.
        inbox.clear()
        inbox = IamInboxInactive()

        fetcher.stop()
        fetcher = InappFetcherInactive()

        appEventsNotifier.clear()
        appEventsNotifier = AppEventsNotifierInactive()

        renderingManager = IamRenderingManagerInactive()
        reporter = InappReporterInactive()
        touchPolicyValidator = InactiveTouchPolicyValidator()
    }

    private fun applyActiveState(authorizationType: AuthorizationType) {
        // With basic auth, the session userId is written into the auth model before the handler
        // receives it; with a null userId the type is passed on unchanged.
        if (authorizationType is BasicAuthorizationType) {
            userId?.let {
                authorizationType.basicAuthModel = BasicAuthModel(it, null)
            }
        }
        serverHandler.setAuthorizationType(authorizationType)
        
        // The previous fetcher is stopped so it does not keep polling next to the new one; the
        // previous inbox, by contrast, is replaced without clear().
        fetcher.stop()
        fetcher = InappFetcherImpl(serverHandler) { onIamRetrieved(it) }

        inbox = IamInboxImpl(serverHandler) { onInappMessageTriggered(it) }

        appEventsNotifier.clear()

        appEventsNotifier = AppEventsNotifierImpl(application)
        appEventsNotifier.setOnActivityInForeground { onForegroundActivityChanged(it) }
        appEventsNotifier.setOnAppForegroundEvent { onAppForegroundEvent(it) }

        reporter = InappReporterImpl(reportAccess)
        renderingManager = IamRenderingManagerImpl()

        touchPolicyValidator = DefaultTouchPolicyValidator()

        // The listener is registered last, so events arrive only after the new inbox exists.
        AnalyticsEventsManager.getInstance().getAnalyticsEventsDispatcher().setEventsLogListener(this)
    }

    private fun onForegroundActivityChanged(activity: Activity) {
        InappLog.log("On foreground activity changed to ${activity.javaClass.simpleName}")
        readyToTrigger()
    }

    private fun onAppForegroundEvent(isAppInForeground: Boolean) {
        InappLog.log("App in isAppInForeground = $isAppInForeground")
        // A foreground event during a session restarts configuration, starts polling and tries a
        // trigger; going to background or having no session only stops polling.
        if (isAppInForeground && isInSession.get()) {
            configurationManager.start()

            fetcher.start()

            readyToTrigger()
        } else {
            fetcher.stop()
        }
    }

    private fun readyToTrigger() {
        // Requires both a session and server activation; the user switch is checked later, when a
        // message fires.
        if (isInSession.get() && inAppIsServerActivated == InAppStatus.Enabled) {
            inbox.onReadyToTrigger()
        } else {
            InappLog.log("Activity in foreground - but there is no active session")
        }
    }

    override fun onLoggedInSessionStarted(userId: String?) {
        // getAndSet returns the previous value, so only the first start after an end stores the
        // userId and starts configuration; a second start keeps the first userId.
        if (isInSession.getAndSet(true).not()) {
            InappLog.log("Logged in session started")
            this.userId = userId
            configurationManager.start()
        } else {
            InappLog.log("Already in session")
        }
    }

    override fun onLoggedInSessionEnded() {
        InappLog.log("Logged in session ended")
        // The flag is cleared first, so events already queued on the executor see false when they
        // run and are ignored.
        isInSession.set(false)
        configurationManager.clear()
        applyInactiveState()
        userId = null
    }

    private fun onIamRetrieved(messages: List<InAppMessage>) {
        InappLog.log("Retrieved in app message list with size = ${messages.size}")
        inbox.populateMessages(messages)
    }

    private fun onInappMessageTriggered(messages: InAppMessage) {
        InappLog.log("In app message was triggered $messages")
        // The trigger is reported before any checks, so it is counted even if the message is never
        // shown.
        reporter.reportMessageTriggered(messages.model.report)

        if (inAppUserActivated == InAppStatus.Enabled) {
            if (touchPolicyValidator.canInteractWithUser()) {
                InappLog.log("Touch point policy validated")

                // Rendering needs the current foreground activity; if none is tracked, the message
                // is skipped but stays in the inbox.
                appEventsNotifier.activeActivity?.let {
                    if (
                        renderingManager.render(
                            messages,
                            it,
                            appEventsNotifier,
                            reporter
                        )
                    ) {
                        // Only after render returns true is the display reported, the touch policy
                        // told of the interaction and the message evicted, so a failed render
                        // leaves all three untouched.
                        reporter.reportMessageDisplayed(messages.model.report)
                        touchPolicyValidator.setInteracted()
                        inbox.markMessageAsEvicted(messages)

                        // The server update and the forced refetch run in order on an IO
                        // coroutine, so the refreshed list follows the displayed flag and the
                        // calling thread is not blocked.
                        CoroutineScope(Dispatchers.IO).launch {
                            serverHandler.setMessageDisplayed(messages.id)
                            fetcher.forceFetch()
                        }
                    } else {
                        InappLog.log("User cannot be interacted now due to activity limitations, message with ${messages.id} wont be dispatched")
                    }
                } ?: run {
                    // no activity in foreground to display the message from
                    InappLog.log("User cannot be interacted now due to activity limitations, message with ${messages.id} wont be dispatched")
                }
            } else {
                InappLog.log("User cannot be interacted now due to touch policy, message with ${messages.id} wont be dispatched")
            }
        } else {
            InappLog.log("In app disabled")
        }
    }

    override fun enable() {
        InappLog.log("In app enabled")
        inAppUserActivated = InAppStatus.Enabled
        // Enabling re-checks the trigger at once; disabling needs no call, because the switch is
        // read at trigger time.
        readyToTrigger()
    }

    override fun disable() {
        InappLog.log("In app disabled")
        inAppUserActivated = InAppStatus.Disabled
    }

    override fun onEventLogged(event: AbstractAnalyticsEvent?) {
        InappLog.log("Analytics event retrieved with name : ${event?.eventName}")

        // The log line runs on the caller's thread; the null, system-event and session checks run
        // later on the executor.
        eventsLoggingThread.submit {
            event?.let {
                if (it !is CopilotSystemEvent) {
                    if (isInSession.get()) {
                        inbox.onAnalyticsEvent(it)
                    } else {
                        InappLog.log("Analytics event logged, but the user is not in session - will be ignored")
                    }
                } else {
                    InappLog.log("Analytics event ignored - system event")
                }
            }
        }
    }

    private fun onConfigurationRetrieved(configuration: InAppConfiguration ) {
        InappLog.log("Updating configuration")
        if (configuration.activated) {
            inAppIsServerActivated = InAppStatus.Enabled
            // applyActiveState installs a DefaultTouchPolicyValidator, which the next line
            // overwrites with the configuration's own validator; the new fetcher then receives its
            // interval before it starts.
            applyActiveState(configuration.authorizationType)
            touchPolicyValidator = configuration.touchPolicyValidator
            fetcher.setPollingInterval(configuration.messagesPollingIntervalMillis)
            fetcher.start()
        } else {
            inAppIsServerActivated = InAppStatus.Disabled
            // A deactivating configuration keeps the session flag and userId, so a later activated
            // configuration can rebuild everything without a new session start.
            applyInactiveState()
        }
    }
}
