/*
 * Holds the text, colours, timing and callback settings for a card stream, and lets them be passed
 * between components as a Parcelable. Every parcelled value is a constructor parameter with a
 * default. The function-typed properties in the body are set after construction and are never
 * parcelled. createFromParcel feeds what it reads straight into the constructor by position, so
 * the write order, the read order and the parameter order must stay identical. The poll interval
 * is stored raw and is clamped only when read through pollInterval.
 */
package com.torradex.actioncards.sdk

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.torradex.actioncards.feed.data.model.AACCardEvent
import com.torradex.actioncards.feed.data.model.AACCardInstance
import java.util.EnumSet

class AACStreamConfiguration(
    var cardFeedTitle: String = "Cards",
    var runtimeVariableResolutionTimeout: Long = 5000L,
    var runtimeVariableAnalyticsEnabled: Boolean = false,
    var cardListFooterMessage: String? = null,
    var presentationStyle: PresentationMode = PresentationMode.WITHOUT_ACTION_BUTTON,
    private var pollingInterval: Long = DEFAULT_POLLING_INTERVAL,

    var launchBackgroundColor: Int = Color.WHITE,
    var launchIconColor: Int = Color.BLACK,
    var launchTextColor: Int = Color.parseColor("#80000000"), // Black 0.5 Opacity
    var launchButtonColor: Int = Color.BLACK,
    var launchLoadingColor: Int = Color.BLACK,
    var statusBarBackgroundColor: Int = Color.BLACK,

    var allCardsCompleted: String? = null,
    var awaitingFirstCard: String? = null,
    var cardSnoozeTitle: String? = null,

    var toastMessagesEnabled: Boolean = true,

    var cardListHeaderEnabled: Boolean = true,

    var cardVotingOptions: EnumSet<VotingOption> = EnumSet.of(VotingOption.None),
    var votingNotUsefulTitle: String? = null,
    var votingUsefulTitle: String? = null,
    var feedbackTitle: String? = null,

    var noInternetMessage: String? = null,
    var apiErrorMessage: String? = null,
    var tryAgainButtonTitle: String? = null,

    var interfaceStyle: AACInterfaceStyle = AACInterfaceStyle.AUTOMATIC

    ): Parcelable {

    /**
     * Receives the cards that need runtime variables, plus a callback that takes the resulting
     * card list. It stays null unless assigned.
     */
    var cardDidRequestRuntimeVariablesHandler: ((List<AACCardInstance>, castCards: (List<AACCardInstance>) -> Unit) -> Unit)? = null
    var cardEventHandler: ((event: AACCardEvent) -> Unit)? = null

    /**
     * These handlers default to no-op lambdas. Neither they nor the two nullable handlers above
     * are written to the parcel, so a copy rebuilt by createFromParcel has all of them back at
     * their defaults.
     */
    var actionDelegate: (view: View) -> Any = {}
    var linkButtonWithPayloadActionHandler: (action: AACCardCustomAction) -> Any = {}
    var submitButtonWithPayloadActionHandler: (action: AACCardCustomAction) -> Any = {}

    // Negative values and values below one second are raised to one second
    var pollInterval: Long
        get() {
            val min = Long.MIN_VALUE;
            val max = -1L
            val min2 = 1L;
            val max2 = 999L
            // Two ranges match: every negative value, and 1 through 999. For example, 500 gives
            // 1000, -20 gives 1000, and 15000 is returned as is.
            if (pollingInterval in min..max || pollingInterval in min2..max2) {
                return 1000
            }
            return pollingInterval
        }
        set(value) {
            pollingInterval = value
        }

    override fun describeContents(): Int = 0

    /**
     * Booleans are written as the ints 1 or 0, and enums are written by name, which valueOf turns
     * back into constants on read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(cardFeedTitle)
        writeLong(runtimeVariableResolutionTimeout)
        writeInt(if (runtimeVariableAnalyticsEnabled) 1 else 0)
        writeString(cardListFooterMessage)
        writeString(presentationStyle.name)
        writeLong(pollingInterval)
        writeInt(launchBackgroundColor)
        writeInt(launchIconColor)
        writeInt(launchTextColor)
        writeInt(launchButtonColor)
        writeInt(launchLoadingColor)
        writeInt(statusBarBackgroundColor)
        writeString(allCardsCompleted)
        writeString(awaitingFirstCard)
        writeString(cardSnoozeTitle)
        writeInt(if (toastMessagesEnabled) 1 else 0)
        writeInt(if (cardListHeaderEnabled) 1 else 0)
        // The EnumSet goes through Java serialization and comes back as a plain Serializable,
        // which is why the read needs an unchecked cast.
        writeSerializable(cardVotingOptions)
        writeString(votingNotUsefulTitle)
        writeString(votingUsefulTitle)
        writeString(feedbackTitle)
        writeString(noInternetMessage)
        writeString(apiErrorMessage)
        writeString(tryAgainButtonTitle)
        writeString(interfaceStyle.name)
    }

    /**
     * The !! on the title and on the two enum names requires those strings to be present. valueOf
     * throws for a name that has no matching constant.
     */
    companion object CREATOR : Parcelable.Creator<AACStreamConfiguration> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): AACStreamConfiguration =
            AACStreamConfiguration(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readString(),
                PresentationMode.valueOf(parcel.readString()!!),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readSerializable() as EnumSet<VotingOption>,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                AACInterfaceStyle.valueOf(parcel.readString()!!)
            )

        /**
         * Supplies the Parcelable framework with a typed array whose slots all start null.
         */
        override fun newArray(size: Int): Array<AACStreamConfiguration?> = arrayOfNulls(size)
    }
}
