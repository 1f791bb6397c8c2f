/*
 * Carries the outcome of a feedback screen: which card, what kind of feedback, an optional message
 * and the source of the action. parseResult rebuilds it from an activity result intent. The
 * Parcelable members write and read the four fields in one fixed order, with both enums stored by
 * constant name.
 */
package com.torradex.actioncards.feed.feature.feedback

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import com.torradex.actioncards.analytics.model.ActionSource

data class FeedbackResult(
    val cardId: String,
    val feedbackType: FeedbackType,
    val message: String?,
    val source: ActionSource
) : Parcelable {
    companion object {
        /**
         * Returns null unless resultCode is RESULT_OK and the intent holds an ActionSource under
         * actionSource. A missing cardId becomes an empty string, and feedbackType must be
         * present.
         */
        fun parseResult(resultCode: Int, intent: Intent?): FeedbackResult? {
            return when (resultCode) {
                Activity.RESULT_OK -> {
                    (intent?.getSerializableExtra("actionSource") as? ActionSource)?.let { source ->
                        FeedbackResult(
                            intent?.getStringExtra("cardId") ?: "",
                            intent?.getSerializableExtra("feedbackType") as FeedbackType,
                            intent?.getStringExtra("feedbackMessage"),
                            source
                        )
                    }
                }
                else -> null
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<FeedbackResult> {
            // Reads fields in the order writeToParcel writes them. valueOf throws if a stored name
            // matches no enum constant.
            override fun createFromParcel(parcel: Parcel) = FeedbackResult(
                parcel.readString()!!,
                FeedbackType.valueOf(parcel.readString()!!),
                parcel.readString(),
                ActionSource.valueOf(parcel.readString()!!)
            )

            override fun newArray(size: Int) = arrayOfNulls<FeedbackResult?>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(cardId)
            writeString(feedbackType.name)
            writeString(message)
            writeString(source.name)
        }
    }
}
