/*
 * Background job that flushes queued analytics. Starter.schedule enqueues a work item,
 * onHandleWork resolves AnalyticsRepository from Koin and launches the send on an IO coroutine,
 * and reportError logs any failure passed to it. The launch is not awaited, so onHandleWork
 * returns, and logs success, before sending has finished.
 */
package com.torradex.actioncards.analytics.services.poll

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import androidx.core.app.ErrorReportingJobService

import com.torradex.actioncards.KoinScoped
import com.torradex.actioncards.repository.AnalyticsRepository
import com.torradex.actioncards.feed.lib.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

class AnalyticsScheduledService : ErrorReportingJobService(), KoinScoped {

    public override fun onHandleWork(intent: Intent) {
        try {
            // No qualifier and no parameters are given, so this resolves the default
            // AnalyticsRepository binding.
            val analyticsRepo = getKoin().get<AnalyticsRepository>(AnalyticsRepository::class, null, null)

            // Flush runs detached so it is not cancelled when the work finishes
            CoroutineScope(Dispatchers.IO + NonCancellable).launch {
                analyticsRepo.sendAnalyticsEvents()
            }

            Logger.debug("Analytics updated")
        } catch (ex: Exception) {
            Logger.error(ex)
        }
    }

    /**
     * A null exception is ignored; otherwise the stack trace goes both to stderr and to Logger.
     */
    override fun reportError(e: Exception?) {
        e?.let {
            Logger.debug("Analytics batch task failed to send in the background.")
            it.printStackTrace()
            Logger.error(null, it.stackTraceToString())
        }
    }

    companion object Starter {
        fun schedule(context: Context?) {
            context?.let {
                try {
                    // JobIntentService needs the same job id for every piece of work enqueued to
                    // one service class, so each enqueue here must keep using 1337.
                    JobIntentService.enqueueWork(it, AnalyticsScheduledService::class.java, 1337, Intent(it, AnalyticsScheduledService::class.java))
                } catch (ex: Exception) {
                    Logger.error(ex)
                }
            }
        }
    }
}
