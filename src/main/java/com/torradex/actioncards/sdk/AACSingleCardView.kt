package com.torradex.actioncards.sdk

import androidx.fragment.app.FragmentManager

/**
 * SingleCardView renders a View with a single Card inside.
 *
 * @param singleCardViewContainerId The id of the container of the single card.
 * @param configuration A [AACStreamConfiguration] for the stream container.
 */
class AACSingleCardView(
    private val singleCardViewContainerId: String,
    override var configuration: AACStreamConfiguration = AACStreamConfiguration()
) : AACStreamContainer(singleCardViewContainerId, configuration, false) {

    companion object {

        /**
         * Creates a new [AACSingleCardView] that inherits from [AACStreamContainer]
         *
         * @param containerId the unique identifier of the stream container.
         */
        @JvmStatic
        fun create(containerId: String): AACSingleCardView {
            // Uses the default AACStreamConfiguration; callers can replace it later through the
            // configuration property.
            return AACSingleCardView(containerId)
        }

        /**
         * The IDE replacement drops the delegate argument and calls create(containerId).
         */
        @Deprecated(
            "AACSessionDelegate has been deprecated. Use `create` without the sessionDelegate parameter instead.",
            replaceWith = ReplaceWith("create(containerId)", "com.torradex.actioncards.sdk.AACSingleCardView.Companion.create")
        )
        @JvmStatic
        fun create(containerId: String, sessionDelegate: AACSessionDelegate): AACSingleCardView {
            // The session delegate is discarded, so the result matches create(containerId).
            return create(containerId)
        }

        /**
         * Creates a new [AACSingleCardView] that inherits from [AACStreamContainer]
         *
         * @param containerId the unique identifier of the stream container.
         * @param onChangeCardSize callback that receives the card's width and height when its size changes.
         */
        @JvmStatic
        fun create(
            containerId: String,
            onChangeCardSize: (cardWidth: Int, cardHeight: Int) -> Unit
        ): AACSingleCardView {
            val cardView = AACSingleCardView(containerId)
            // The callback is set before the instance reaches the caller; it receives width first,
            // then height.
            cardView.onChangeCardSize = onChangeCardSize
            return cardView
        }

        /**
         * DeprecationLevel.ERROR stops Kotlin calls from compiling, but Java callers still compile
         * and reach the throw below.
         */
        @Deprecated("Use AACSingleCardView.create(containerId: String, sessionDelegate: AACSessionDelegate) instead.", ReplaceWith("AACSingleCardView.create(containerId, sessionDelegate)"), level = DeprecationLevel.ERROR)
        @JvmStatic
        @Throws(AACSDKException::class)
        fun create(containerId: String, sessionDelegate: AACSessionDelegate, fragmentManager: FragmentManager): AACStreamContainer {
            // Always throws; no view is created and fragmentManager is never read.
            throw AACSDKException("The method AACSingleCardView.create(containerId: " +
                    "String, sessionDelegate: AACSessionDelegate, fragmentManager: FragmentManager) has been " +
                    "deprecated. Use AACSingleCardView.create(containerId: " +
                    "String, sessionDelegate: AACSessionDelegate) instead.")
        }

        @Deprecated("Use AACSingleCardView.create(containerId: String, sessionDelegate: AACSessionDelegate, onChangeCardSize: (Int, Int) -> Unit) instead.", ReplaceWith("AACSingleCardView.create(containerId, sessionDelegate, onChangeCardSize)"), level = DeprecationLevel.ERROR)
        @JvmStatic
        @Throws(AACSDKException::class)
        fun create(containerId: String, sessionDelegate: AACSessionDelegate, fragmentManager: FragmentManager, onChangeCardSize: (cardWidth: Int, cardHeight: Int) -> Unit): AACStreamContainer {
            // Always throws, like the three-argument variant; onChangeCardSize is never invoked.
            throw AACSDKException("The method AACSingleCardView.create(containerId: " +
                    "String, sessionDelegate: AACSessionDelegate, fragmentManager: FragmentManager," +
                    " onChangeCardSize: (Int, Int) -> Unit) has been " +
                    "deprecated. Use AACSingleCardView.create(containerId: " +
                    "String, sessionDelegate: AACSessionDelegate, onChangeCardSize: " +
                    "(Int, Int) -> Unit) instead.")
        }
    }

}
