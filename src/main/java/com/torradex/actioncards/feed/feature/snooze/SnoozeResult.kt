/*
 * Turns the snooze screen's activity result back into a SnoozeResult for the caller.
 */
package com.torradex.actioncards.feed.feature.snooze

import android.app.Activity
import android.content.Intent
import com.torradex.actioncards.analytics.model.ActionSource

data class SnoozeResult(val snoozeDateTime: String?, val cardId: String, val source: ActionSource) {
  companion object {
    fun parseResult(resultCode: Int, intent: Intent?): SnoozeResult? {
      if (resultCode != Activity.RESULT_OK) return null

      // It returns null for any result other than RESULT_OK or when the action source is missing.
      // A missing card ID becomes an empty string, while a missing date-time stays null.
      val actionSource = intent?.getSerializableExtra(SnoozeActivity.RESULT_SOURCE) as? ActionSource ?: return null

      val dateTime = intent?.getStringExtra(SnoozeActivity.RESULT)
      val cardId = intent?.getStringExtra(SnoozeActivity.RESULT_CARD_ID) ?: ""

      return SnoozeResult(dateTime, cardId, actionSource)
    }
  }
}
