/*
 * Fetches the in-app configuration at most once per CONFIGURATION_TTL and passes a successful
 * result to onConfigurationRetrieved on the main thread. start launches fetchConfiguration on the
 * IO dispatcher only when the last successful fetch is old enough, and clear cancels the running
 * job and resets the timestamp so that the next start fetches again.
 */
package com.cyvotia.inapp

import com.cyvotia.inapp.network.errors.GetInAppConfigurationError
import com.cyvotia.inapp.network.mappers.InAppConfiguration
import com.cyvotia.inapp.utils.InappLog
import com.cyvotia.inapp.utils.OperationResult

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class InappConfigurationManagerImpl(
    private val iamServerHandler: IamServerHandler,
    private val appVersion: String,
    override var onConfigurationRetrieved: ((InAppConfiguration) -> Unit)?,
): InappConfigurationManager {
    private var fetchingJob: Job? = null
    private var isIamActivated: Boolean = false

    private var lastTimeConfigFetched: Long = 0

    override fun start() {
        InappLog.log("Starting to fetch for configuration changes")
        // lastTimeConfigFetched starts at 0, so the first start always fetches; after a success at
        // time T, a start at T+30 min is skipped and one at T+60 min fetches.
        if (System.currentTimeMillis() - lastTimeConfigFetched >= CONFIGURATION_TTL) {
            fetchingJob = CoroutineScope(Dispatchers.IO).launch {
                fetchConfiguration()
            }
        } else {
            InappLog.log("No need to fetch config, age is less than min threshold")
        }
    }

    override fun clear() {
        InappLog.log("Configuration data cleared")
        fetchingJob?.cancel()
        fetchingJob = null
        lastTimeConfigFetched = 0
        isIamActivated = false
    }

    suspend fun fetchConfiguration() {
        InappLog.log("Fetching configuration")
        val operationResult = iamServerHandler.getInAppConfiguration(
            os = "ANDROID",
            appVersion = appVersion,
            sdkVersion = "4.7.2"
        )
        when (operationResult) {
            is OperationResult.Success -> {
                val data = operationResult.data
                InappLog.log("Fetch configuration success")
                // Only a success updates the timestamp, so after any failure the next start
                // fetches again.
                lastTimeConfigFetched = System.currentTimeMillis()
                isIamActivated = data.activated
                // The network result arrives off the main thread, so the listener is invoked from
                // a new coroutine on the Main dispatcher.
                CoroutineScope(Dispatchers.Main).launch {
                    onConfigurationRetrieved?.invoke(data)
                }
            }
            is OperationResult.Failure -> {
                InappLog.log("Unable to fetch configuration. Ended with error ${operationResult.error}")
                // Each error case only logs; none of them changes any state here.
                when (operationResult.error) {
                    GetInAppConfigurationError.RequiresRelogin -> {
                        InappLog.log("Requires re-login - will stop InappMessages")
                    }
                    GetInAppConfigurationError.ConnectivityError -> {
                        InappLog.log("Connectivity error, will retry next time")
                    }
                    GetInAppConfigurationError.GeneralError -> {
                        InappLog.log("General error - will stop InappMessages")
                    }
                }
            }
        }
    }

    companion object {
        /**
         * One hour, which is 3,600,000 ms.
         */
        val CONFIGURATION_TTL = TimeUnit.HOURS.toMillis(1)
    }
}
