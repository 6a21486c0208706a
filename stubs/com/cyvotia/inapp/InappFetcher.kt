// Stands in for the bundled Copilot SDK's in-app message poller (com.cyvotia.inapp), which is not in the
// repository: written from InappManagerImpl.
package com.cyvotia.inapp

import com.cyvotia.inapp.network.mappers.InAppConfigurationResponseMapper
import com.cyvotia.inapp.utils.InappLog
import com.cyvotia.inapp.utils.OperationResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

interface InappFetcher {
    fun start()
    fun stop()
    suspend fun forceFetch()
    fun setPollingInterval(pollingIntervalMillis: Long)
}

class InappFetcherInactive : InappFetcher {
    override fun start() {
    }

    override fun stop() {
    }

    override suspend fun forceFetch() {
    }

    override fun setPollingInterval(pollingIntervalMillis: Long) {
    }
}

/**
 * While started, fetches the messages every polling interval and hands each fetched list on.
 */
class InappFetcherImpl(
    private val serverHandler: IamServerHandler,
    private val onMessagesFetched: (List<InAppMessage>) -> Unit
) : InappFetcher {
    @Volatile
    private var pollingIntervalMillis: Long = InAppConfigurationResponseMapper.DEFAULT_MESSAGES_POLLING_INTERVAL_MILLIS
    private var pollingJob: Job? = null

    @Synchronized
    override fun start() {
        if (pollingJob?.isActive == true) {
            return
        }
        pollingJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                forceFetch()
                delay(pollingIntervalMillis)
            }
        }
    }

    @Synchronized
    override fun stop() {
        pollingJob?.cancel()
        pollingJob = null
    }

    override suspend fun forceFetch() {
        when (val result = serverHandler.getInAppData()) {
            is OperationResult.Success -> onMessagesFetched(result.data)
            is OperationResult.Failure -> InappLog.log("Unable to fetch in app messages. Ended with error ${result.error}")
        }
    }

    override fun setPollingInterval(pollingIntervalMillis: Long) {
        this.pollingIntervalMillis = pollingIntervalMillis
    }
}
