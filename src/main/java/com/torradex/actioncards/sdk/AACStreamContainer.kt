package com.torradex.actioncards.sdk

import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import com.torradex.actioncards.feed.data.model.AACCardEvent
import com.torradex.actioncards.feed.data.model.AACCardInstance
import com.torradex.actioncards.feed.feature.aacsdk_fragment.AACSDKFragment
import com.torradex.actioncards.feed.feature.aacsdk_fragment.AACSDKFragmentSettings
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.fonts.CardFeedService
import java.util.EnumSet
import kotlin.jvm.JvmStatic

/**
 * A [AACStreamContainer] which will contain
 * a stream of cards.
 *
 * @property containerId a string to group together cards of the same theme or topic
 * @property isMultiCardFeed whether this container shows a feed of multiple cards
 */
public open class AACStreamContainer(
  public val containerId: String,
  public open val configuration: AACStreamConfiguration = AACStreamConfiguration(),
  public val isMultiCardFeed: Boolean = true
) {

  /**
   * instanceId comes from registering this container with the card feed service while it is being
   * built. Any NullPointerException from that registration is reported as the SDK not being
   * initialized, so construction fails before the container exists.
   */
  public var instanceId: String = try {
    CardFeedService.requireInstance().saveStreamContainer(this)
  } catch (e: NullPointerException) {
    throw AACSDKException("AACSDK must be initialized before creating a AACStreamContainer instance.")
  }

  /**
   * The style of the present interface
   */
  public var interfaceStyle: AACInterfaceStyle
    get() = configuration.interfaceStyle
    set(value) {
      // These properties keep no state of their own: each one reads and writes the matching field
      // of configuration. Anything else holding the same configuration object sees the change.
      configuration.interfaceStyle = value
    }

  /**
   * The fill state for this container
   */
  public var presentationStyle: PresentationMode
    get() = configuration.presentationStyle
    set(value) {
      configuration.presentationStyle = value
    }

  /**
   * The background colour of the screen. Displays when the SDK launches.
   */
  public var launchBackgroundColor: Int
    get() = configuration.launchBackgroundColor
    set(value) {
      configuration.launchBackgroundColor = value
    }

  /**
   * The text colour on the launch screen. Displays when the SDK launches.
   */
  public var launchTextColor: Int
    get() = configuration.launchTextColor
    set(value) {
      configuration.launchTextColor = value
    }

  /**
   * The main theme colour for the button that displays when the SDK launches.
   */
  public var launchButtonColor: Int
    get() = configuration.launchButtonColor
    set(value) {
      configuration.launchButtonColor = value
    }

  /**
   * The text title for the "awaiting first card" loading screen
   */
  public var awaitingFirstCard: String?
    get() = configuration.awaitingFirstCard
    set(value) {
      configuration.awaitingFirstCard = value
    }

  /**
   * The text title for the "try again" button
   */
  public var tryAgainButtonTitle: String?
    get() = configuration.tryAgainButtonTitle
    set(value) {
      configuration.tryAgainButtonTitle = value
    }

  /**
   * The text title for the API error message
   */
  public var apiErrorMessage: String?
    get() = configuration.apiErrorMessage
    set(value) {
      configuration.apiErrorMessage = value
    }

  /**
   * The text title for the No Internet error message
   */
  public var noInternetMessage: String?
    get() = configuration.noInternetMessage
    set(value) {
      configuration.noInternetMessage = value
    }

  /**
   * The text title for the All Cards Completed error message
   */
  public var allCardsCompleted: String?
    get() = configuration.allCardsCompleted
    set(value) {
      configuration.allCardsCompleted = value
    }

  /**
   * The action delegate that will receive all notifications of open links and the swipe to
   * interact action.
   */
  public var actionDelegate: (View) -> Any
    get() = configuration.actionDelegate
    set(value) {
      configuration.actionDelegate = value
    }

  /**
   * The background colour of the toolbar that overlays in multi screen card mode.
   */
  public var statusBarBackgroundColor: Int
    get() = configuration.statusBarBackgroundColor
    set(value) {
      configuration.statusBarBackgroundColor = value
    }

  /**
   * The colour of the loading spinner on the first time load screen.
   */
  public var launchLoadingColor: Int
    get() = configuration.launchLoadingColor
    set(value) {
      configuration.launchLoadingColor = value
    }

  /**
   * The colour for the main icon on the first launch screen for the SDK
   */
  @Deprecated(
    message = "The first time loading experience has changed as of release 0.12.0." +
      " Please use launchLoadingColor to change the colour of the loading spinner on" +
      " the first time load screen."
  )
  /**
   * Though deprecated, this still reads and writes configuration, so existing callers keep
   * working.
   */
  public var launchIconColor: Int
    get() = configuration.launchIconColor
    set(value) { configuration.launchIconColor = value }

  /**
   * The options for voting for a particular card in the card feed
   */
  public var cardVotingOptions: EnumSet<VotingOption>
    get() = configuration.cardVotingOptions
    set(value) {
      configuration.cardVotingOptions = value
    }

  /**
   * The title for the feedback screen that is shown when the down vote button gets pushed.
   */
  public var votingFeedbackTitle: String?
    get() = configuration.feedbackTitle
    set(value) {
      configuration.feedbackTitle = value
    }

  /**
   * The below/bottom footer for the card list
   */
  public var cardListFooterMessage: String?
    get() = configuration.cardListFooterMessage
    set(value) {
      configuration.cardListFooterMessage = value
    }

  /**
   * The interval that is used to periodically check for new updates in this feed
   */
  public var cardListRefreshInterval: Long
    get() = configuration.pollInterval
    set(value) {
      configuration.pollInterval = value
    }

  /**
   * Ability to show the header
   */
  public var cardListHeaderEnabled: Boolean
    get() = configuration.cardListHeaderEnabled
    set(value) {
      configuration.cardListHeaderEnabled = value
    }

  /**
   * The title for the top of the card list page.
   */
  public var cardListTitle: String
    get() = configuration.cardFeedTitle
    set(value) {
      configuration.cardFeedTitle = value
    }

  /**
   * The text to display on a positive vote on a card's feedback screen
   */
  public var votingUsefulTitle: String?
    get() = configuration.votingUsefulTitle
    set(value) {
      configuration.votingUsefulTitle = value
    }

  /**
   * The text to display on a negative vote on a card's feedback screen
   */
  public var votingNotUsefulTitle: String?
    get() = configuration.votingNotUsefulTitle
    set(value) {
      configuration.votingNotUsefulTitle = value
    }

  /**
   * The text for the card snooze metadata option
   */
  public var cardSnoozeTitle: String?
    get() = configuration.cardSnoozeTitle
    set(value) {
      configuration.cardSnoozeTitle = value
    }

  /**
   * If true, generates toast messages for a card session delegate.
   */
  public var toastMessagesEnabled: Boolean
    get() = configuration.toastMessagesEnabled
    set(value) {
      configuration.toastMessagesEnabled = value
    }

  /**
   * Whether analytics are tracked for runtime variables.
   */
  public var runtimeVariableAnalyticsEnabled: Boolean
    get() = configuration.runtimeVariableAnalyticsEnabled
    set(value) {
      configuration.runtimeVariableAnalyticsEnabled = value
    }

  /**
   * The maximum time to spend on trying to resolve runtime variables.
   */
  public var runtimeVariableResolutionTimeout: Long
    get() = configuration.runtimeVariableResolutionTimeout
    set(value) {
      configuration.runtimeVariableResolutionTimeout = value
    }

  /**
   * Callback invoked when a link button on a card carries a custom payload.
   */
  public var linkButtonWithPayloadActionHandler: (cardLinkAction: AACCardCustomAction) -> Any
    get() = configuration.linkButtonWithPayloadActionHandler
    set(value) {
      configuration.linkButtonWithPayloadActionHandler = value
    }

  /**
   * Callback invoked when a submit button on a card carries a custom payload.
   */
  public var submitButtonWithPayloadActionHandler: (cardLinkAction: AACCardCustomAction) -> Any
    get() = configuration.submitButtonWithPayloadActionHandler
    set(value) {
      configuration.submitButtonWithPayloadActionHandler = value
    }

  /**
   * This will allow a card to register to a variable that it needs updated values in order to
   * change the content of a card.
   * This is asynchronous: the handler passes the updated cards to the completion handler.
   */
  public var cardDidRequestRunTimeVariablesHandler:
    ((cards: List<AACCardInstance>, completionHandler: (cards: List<AACCardInstance>) -> Unit) -> Unit)?
    get() = configuration.cardDidRequestRuntimeVariablesHandler
    set(value) {
      configuration.cardDidRequestRuntimeVariablesHandler = value
    }

  /**
   * This will allow an App integration to register a callback for events tracked on a card.
   */
  public var cardEventHandler: ((AACCardEvent) -> Unit)?
    get() = configuration.cardEventHandler
    set(value) {
      configuration.cardEventHandler = value
    }

  /**
   * Unlike the other callbacks, this is held on the container rather than in configuration.
   * onDestroyView clears it.
   */
  public var onChangeCardSize: ((Int, Int) -> Unit)? = null

  @Suppress("LateinitUsage")
  private var lastRuntimeVariableUpdate: List<String>? = null

  /**
   * Returns a live count of cards available for this stream container.
   */
  @Deprecated(
    level = DeprecationLevel.WARNING,
    message = "Use AACSDK.getCardCountForStreamContainer(containerId) instead.",
    replaceWith = ReplaceWith("AACSDK.getCardCountForStreamContainer(containerId)", imports = [])
  )
  /**
   * Returns the SDK's live count keyed by containerId. The container adds no state of its own.
   */
  public fun getCardCount(): LiveData<Int> {
    return AACSDK.getLiveCardCountForStreamContainer(containerId)
  }

  /**
   * Kept only to fail with a pointer to the replacement. DeprecationLevel.ERROR stops Kotlin
   * callers from compiling, while Java callers reach the throw at runtime.
   */
  @Deprecated(
    level = DeprecationLevel.ERROR,
    message = "Pass the fragment manager as the second argument to " +
      "AACStreamContainer.start(viewId, fragmentManager) instead.",
    replaceWith = ReplaceWith("", imports = [])
  )
  @Throws(AACSDKException::class)
  public fun assignFragmentManager(fragManager: FragmentManager): Unit {
    throw AACSDKException("The method `assignFragmentManager` has been deprecated. " +
      "Use AACStreamContainer.start(viewId, fragmentManager) instead.")
  }

  @Deprecated(
    level = DeprecationLevel.ERROR,
    message = "Use AACStreamContainer.start(viewId, fragmentManager) instead.",
    replaceWith = ReplaceWith("start(viewId, fragmentManager)", imports = [])
  )
  @Throws(AACSDKException::class)
  public fun start(viewId: Int): Unit {
    throw AACSDKException("The method start(viewId: Int) has been deprecated. " +
      "Use AACStreamContainer.start(viewId, fragmentManager) instead.")
  }

  /**
   * Starts the stream container in the view with the given [viewId], using a headless
   * [AACSDKFragment] added through [fm].
   *
   * You must initialize the Atomic SDK in your application. Call [AACSDK.init] first.
   */
  public fun start(viewId: Int, fm: FragmentManager) = try {
    // Any exception in this block, not only a missing init, is rethrown as the initialization
    // message.
    AACSDK.checkHasInitialised()
    // The settings carry instanceId as the stream container id. destroy, filterCardsById and
    // updateVariables look the fragment up by the tag instanceId, so they find it only if the
    // fragment is added under that tag.
    val fragmentSettings = AACSDKFragmentSettings(
      viewId = viewId,
      streamContainerInstanceId = instanceId
    )

    AACSDKFragment.start(
      viewId = viewId,
      fragmentManager = fm,
      settings = fragmentSettings
    )
  } catch (e: Exception) {
    // The new exception carries only a message and no cause, so the original failure is logged
    // here or it would be lost.
    Logger.error(e)
    throw AACSDKException(
      "You must initialize the Atomic SDK in your " +
        "application. Call `AACSDK.init(context)` first."
    )
  }

  /**
   * Called when the view is destroyed. This clears callbacks
   * that might create memory leaks
   */
  @Suppress("UNUSED")
  internal fun onDestroyView(): Unit {
    // Clearing these drops references held by the container's callbacks once the view is gone.
    onChangeCardSize = null
    // The two payload handlers have non-nullable types, so they are reset to empty lambdas instead
    // of null.
    linkButtonWithPayloadActionHandler = { }
    submitButtonWithPayloadActionHandler = { }
    cardDidRequestRunTimeVariablesHandler = null
    cardEventHandler = null
  }

  @Deprecated(
    level = DeprecationLevel.ERROR,
    message = "Use AACStreamContainer.destroy(fragmentManager) instead.",
    replaceWith = ReplaceWith("destroy(fragmentManager)", imports = [])
  )
  @Throws(AACSDKException::class)
  public fun destroy(viewId: Int): Unit {
    throw AACSDKException("The method destroy(viewId: Int) has been deprecated. " +
      "Use destroy(fragmentManager: FragmentManager) instead.")
  }

  /**
   * Destroy this Stream Container
   */
  public fun destroy(fragmentManager: FragmentManager): Unit {
    // Does nothing if no fragment is tagged with instanceId, so calling it twice or before start
    // is harmless.
    val fragment = fragmentManager.findFragmentByTag(instanceId)
    if (fragment != null) {
      // FragmentTransaction.commit schedules the removal, so the fragment may still be attached
      // when this method returns.
      fragmentManager
        .beginTransaction()
        .remove(fragment)
        .commit()
    }
  }

  /**
   * Method that calls the card event handler callback (if one is set).
   */
  internal fun dispatchCardEvent(event: AACCardEvent) {
    // Events are dropped when no handler is set, including after onDestroyView has cleared it.
    cardEventHandler?.invoke(event)
  }

  /**
   * Filters the cards displayed by this container's fragment to those matching [cardId].
   */
  public fun filterCardsById(fm: FragmentManager, cardId: String): Unit {
    (fm.findFragmentByTag(instanceId) as AACSDKFragment).onFilterCardsByIdRequested(cardId, 0)
  }

  @Deprecated(
    level = DeprecationLevel.ERROR,
    message = "Use AACStreamContainer.updateVariables(fm: FragmentManager) instead.",
    replaceWith = ReplaceWith("updateVariables(fragmentManager)", imports = [])
  )
  @Throws(AACSDKException::class)
  public fun updateVariables(): Unit {
    throw AACSDKException("The method updateVariables() has been deprecated. " +
      "Use updateVariables(fm: FragmentManager) instead.")
  }

  /**
   * Requests this container's fragment to update the runtime variables of its cards.
   */
  public fun updateVariables(fm: FragmentManager): Unit {
    // The cast below throws if this manager holds no fragment tagged instanceId, so start must
    // have been called with the same manager first.
    lastRuntimeVariableUpdate = null
    (fm.findFragmentByTag(instanceId) as AACSDKFragment).onUpdateVariablesRequested()
  }

  /**
   * No longer required; does nothing.
   */
  @Suppress("NoBooleanPropertyInDataClassContract", "UNUSED")
  @Deprecated("This method is no longer required, as stream containers and single card view " +
    "instances hook into the fragment lifecycle instead.")
  /**
   * Empty body: the fragment lifecycle drives the container, so calling this changes nothing.
   */
  public fun resume(): Unit {
    // NOOP
  }

  /**
   * No longer required; does nothing.
   */
  @Suppress("NoBooleanPropertyInDataClassContract", "UNUSED")
  @Deprecated("This method is no longer required, as stream containers and single card view " +
    "instances hook into the fragment lifecycle instead.")
  public fun pause(): Unit {
    // NOOP
  }

  public companion object {
    /**
     * Creates a stream container for [containerId]. The SDK must be initialized first.
     */
    @JvmStatic
    public fun create(containerId: String): AACStreamContainer {
      // Checked up front so that an uninitialized SDK fails here with a clear error instead of
      // inside construction.
      AACSDK.checkHasInitialised()
      return AACStreamContainer(containerId)
    }

    /**
     * Creates a stream container for [containerId]; the session delegate is ignored.
     */
    @Suppress("UNUSED")
    @JvmStatic
    @Deprecated(
      message = "AACSessionDelegate has been deprecated. Use `create` without the" +
        " sessionDelegate parameter instead.",
      replaceWith = ReplaceWith("create(containerId)", "com.torradex.actioncards.sdk" +
        ".AACStreamContainer.Companion.create")
    )
    /**
     * sessionDelegate is ignored, so this behaves exactly like create(containerId).
     */
    public fun create(containerId: String, sessionDelegate: AACSessionDelegate): AACStreamContainer {
      return create(containerId)
    }

    /**
     * Deprecated method; always throws [AACSDKException].
     */
    @Suppress("UNUSED_VARIABLE")
    @JvmStatic
    @Deprecated(
      level = DeprecationLevel.ERROR,
      message = "Use AACStreamContainer.create(containerId: String, sessionDelegate: " +
        "AACSessionDelegate) instead.",
      replaceWith = ReplaceWith("AACStreamContainer.create(containerId, sessionDelegate)",
                                imports = [])
    )
    @Throws(AACSDKException::class)
    public fun create(
      containerId: String,
      sessionDelegate: AACSessionDelegate,
      fragmentManager: FragmentManager

    ): AACStreamContainer? {
      throw AACSDKException("The method AACStreamContainer.create(containerId: String, " +
        "sessionDelegate: AACSessionDelegate, fragmentManager: FragmentManager) has been " +
        "deprecated. Use AACStreamContainer.create(containerId: String, sessionDelegate: " +
        "AACSessionDelegate) instead.")
    }
  }
}
