package com.torradex.actioncards.analytics

import android.app.AlarmManager
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.torradex.actioncards.CardServerTest
import com.torradex.actioncards.analytics.db.AnalyticsEventDao
import com.torradex.actioncards.analytics.services.poll.AnalyticsScheduledService
import com.torradex.actioncards.sdk.AACSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Tracked events are stored, then sent by the scheduled path: alarm, AnalyticsPollReceiver, AnalyticsScheduledService. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsScheduledTest : CardServerTest() {
    private val stored get() = koin.get<AnalyticsEventDao>().getAllEvents().mapNotNull { it.cardContext?.cardInstanceId }
    private val sent get() = server.analyticsEvents.map { (it["cardContext"] as Map<*, *>?)?.get("cardInstanceId") }

    /**
     * Fires the alarm the tracker set; its receiver enqueues the job, whose work the test runs as the system would.
     * The SDK keeps the context it was started with (an earlier test's, when tests share the process): its services.
     */
    private fun runScheduledSend() {
        val sdkContext = koin.get<Context>()
        val alarms = shadowOf(sdkContext.getSystemService(AlarmManager::class.java))
        // The tracker sets the alarm after it has stored the event.
        val alarm = await { alarms.peekNextScheduledAlarm() }
        onMain {
            assertTrue(alarm.triggerAtMs > SystemClock.elapsedRealtime() + 29_000)
            alarms.fireAlarm(alarm)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            val job = shadowOf(sdkContext.getSystemService(JobScheduler::class.java)).getPendingJob(1337)!!
            assertEquals(AnalyticsScheduledService::class.java.name, job.service.className)
            Robolectric.buildService(AnalyticsScheduledService::class.java).create().get().onHandleWork(Intent())
        }
    }

    @Test
    fun eventsAreSentOnScheduleAndDeletedOnlyOnceSent() {
        // Without an API key the server refuses every batch (so setApiHost's own send can't take this event).
        AACSDK.setApiKey("")
        receivePush("card-sent")
        awaitTrue { "card-sent" in stored }
        AACSDK.setApiKey("key-1")
        runScheduledSend()
        awaitTrue { "card-sent" in sent && "card-sent" !in stored }

        // Refused: the event stays, and the failure is tracked too.
        AACSDK.setApiKey("")
        receivePush("card-kept")
        awaitTrue { "card-kept" in stored }
        val failures = { koin.get<AnalyticsEventDao>().getAllEvents().count { it.eventName == "request-failed" } }
        val before = failures()
        runScheduledSend()
        awaitTrue { failures() > before }
        assertTrue("card-kept" in stored)
        assertTrue("card-kept" !in sent)
    }
}
