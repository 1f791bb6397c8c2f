/*
 * Schedules a single wake-up alarm that broadcasts to AnalyticsPollReceiver after a fixed delay;
 * each call to schedule sets one alarm, and nothing in this class sets it again.
 */
package com.torradex.actioncards.analytics.services.poll

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock

class AlarmScheduler(context: Context) {
    private val alarmManager: AlarmManager? = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val receiverIntent: Intent = Intent(context, AnalyticsPollReceiver::class.java)
    /**
     * Request code 0 together with FLAG_CANCEL_CURRENT replaces any existing matching
     * PendingIntent, and FLAG_IMMUTABLE is only added from API 23, where it exists.
     */
    private val pendingIntent: PendingIntent = PendingIntent.getBroadcast(context, 0, receiverIntent,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        else PendingIntent.FLAG_CANCEL_CURRENT)

    companion object {
        private var intervalMillis: Int = 30000
    }

    // One-shot alarm that wakes AnalyticsPollReceiver after the interval
    fun schedule() {
        // The elapsed-realtime clock keeps counting while the device sleeps, so a call made at
        // 100000 ms fires at about 130000 ms.
        alarmManager?.set(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + intervalMillis.toLong(),
            pendingIntent
        )
    }
}
