/*
 * Receives the alarm broadcast and hands the work to AnalyticsScheduledService, logging any
 * exception instead of letting it escape onReceive.
 */
package com.torradex.actioncards.analytics.services.poll

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.torradex.actioncards.feed.lib.Logger

class AnalyticsPollReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            AnalyticsScheduledService.schedule(context)
        } catch (ex: Exception) {
            Logger.error(ex)
        }
    }
}
