/*
 * Drives a repeating two-phase timer on the main thread. Once started, it signals idle, waits the
 * refresh interval, signals an update, waits one second, then signals idle again, looping until
 * stopped. The two runnables reach each other through the nullable fields, so each reschedules the
 * other after running its callback. stop removes whichever post is pending from the same handler.
 */
package com.torradex.actioncards.feed.feature.aacsdk_fragment

import android.os.Handler
import android.os.Looper

import com.torradex.actioncards.feed.lib.Logger

class AACSDKUpdateEventsScheduler(cardListRefreshInterval: Long, requestUpdate: () -> Unit, requestIdle: () -> Unit) {

    private val delayBetweenEvents = 1000L // 1 second

    var handler = Handler(Looper.getMainLooper())
    var triggerRequestIdleAndScheduleUpdate: Runnable? = null
    var triggerRequestUpdateAndScheduleIdle: Runnable? = null

    init {
        // With an interval of zero or less neither runnable is created, so start and stop do
        // nothing and no update is ever requested.
        if (cardListRefreshInterval > 0) {
            val request1 = object : Runnable {
                override fun run() {
                    requestIdle()
                    triggerRequestUpdateAndScheduleIdle?.let {
                        // The update follows each idle signal after the full refresh interval; for
                        // example, an interval of 30000 gives an update 30 seconds after each
                        // idle.
                        handler.postDelayed(it, cardListRefreshInterval)
                    }
                }
            }
            triggerRequestIdleAndScheduleUpdate = request1

            val request2 = object : Runnable {
                override fun run() {
                    requestUpdate()
                    triggerRequestIdleAndScheduleUpdate?.let {
                        handler.postDelayed(it, delayBetweenEvents)
                    }
                }
            }
            triggerRequestUpdateAndScheduleIdle = request2
        }
    }

    fun start() {
        Logger.debug("🟢 AACSDK AACSDKFragmentScheduler.start")
        // The first idle signal is posted at once, so it runs on the next main-loop pass rather
        // than inside start.
        triggerRequestIdleAndScheduleUpdate?.let { handler.post(it) }
    }

    fun stop() {
        Logger.debug("🔴 AACSDK AACSDKFragmentScheduler.stop")
        try {
            triggerRequestIdleAndScheduleUpdate?.let { handler.removeCallbacks(it) }
            triggerRequestUpdateAndScheduleIdle?.let { handler.removeCallbacks(it) }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
