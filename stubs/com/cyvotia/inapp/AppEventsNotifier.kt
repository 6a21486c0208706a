// Stands in for the bundled Copilot SDK's activity watcher (com.cyvotia.inapp), which is not in the
// repository: written from InappManagerImpl.
package com.cyvotia.inapp

import android.app.Activity
import android.app.Application
import android.os.Bundle

interface AppEventsNotifier {
    val activeActivity: Activity?
    fun clear()
    fun setOnActivityInForeground(onActivityInForeground: (Activity) -> Unit)
    fun setOnAppForegroundEvent(onAppForegroundEvent: (Boolean) -> Unit)
}

class AppEventsNotifierInactive : AppEventsNotifier {
    override val activeActivity: Activity? = null

    override fun clear() {
    }

    override fun setOnActivityInForeground(onActivityInForeground: (Activity) -> Unit) {
    }

    override fun setOnAppForegroundEvent(onAppForegroundEvent: (Boolean) -> Unit) {
    }
}

/**
 * Follows the app's activities: the resumed one is the active activity, and the app is in the
 * foreground while any activity is started.
 */
class AppEventsNotifierImpl(private val application: Application) : AppEventsNotifier,
    Application.ActivityLifecycleCallbacks {
    @Volatile
    private var resumedActivity: Activity? = null
    private var startedActivities = 0
    private var onActivityInForeground: ((Activity) -> Unit)? = null
    private var onAppForegroundEvent: ((Boolean) -> Unit)? = null

    override val activeActivity: Activity?
        get() = resumedActivity

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun clear() {
        application.unregisterActivityLifecycleCallbacks(this)
        resumedActivity = null
        onActivityInForeground = null
        onAppForegroundEvent = null
    }

    override fun setOnActivityInForeground(onActivityInForeground: (Activity) -> Unit) {
        this.onActivityInForeground = onActivityInForeground
    }

    override fun setOnAppForegroundEvent(onAppForegroundEvent: (Boolean) -> Unit) {
        this.onAppForegroundEvent = onAppForegroundEvent
    }

    override fun onActivityStarted(activity: Activity) {
        if (startedActivities++ == 0) {
            onAppForegroundEvent?.invoke(true)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            onAppForegroundEvent?.invoke(false)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        resumedActivity = activity
        onActivityInForeground?.invoke(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        if (resumedActivity === activity) {
            resumedActivity = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
