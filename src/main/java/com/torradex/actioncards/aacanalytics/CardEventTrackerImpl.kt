/*
 * Builds and records analytics events for card and stream interactions in one stream container.
 * Each public method first gathers the card or request values it needs, then hands a block to
 * dispatch, which asks the session delegate for a token. Inside that block the method assembles
 * the environment id, a user id from the token's subject, a stream context, a card context and an
 * SDK context holding the container id, then passes one AnalyticsEvent to the inherited track.
 * Every per-card method reports a position one higher than it was given, while streamDisplayed
 * reports 0.
 */
package com.torradex.actioncards.aacanalytics

import com.torradex.actioncards.analytics.tracking.AnalyticsTracker
import com.torradex.actioncards.jwt.JwtParser
import com.torradex.actioncards.analytics.model.ActionSource
import com.torradex.actioncards.analytics.model.AnalyticsEvent
import com.torradex.actioncards.analytics.model.CardContext
import com.torradex.actioncards.analytics.model.Properties
import com.torradex.actioncards.analytics.model.SdkContext
import com.torradex.actioncards.analytics.model.StreamContext
import com.torradex.actioncards.repository.AnalyticsRepository
import com.torradex.actioncards.feed.data.model.Card
import com.torradex.actioncards.feed.feature.feedback.FeedbackType
import com.torradex.actioncards.fonts.CardFeedService
import com.torradex.actioncards.sdk.AACStreamContainer

/**
 * Turns card and stream interactions into AnalyticsEvent records for one stream container. Card
 * fields and properties are read at call time. Environment, container id, multi-card flag and user
 * are read inside the dispatched block, so they reflect the state when the session delegate
 * answers.
 */
class CardEventTrackerImpl(
    private val aacStreamContainer: AACStreamContainer,
    private val jwtUtil: JwtParser,
    analyticsRepository: AnalyticsRepository,
) : AnalyticsTracker(analyticsRepository), CardEventTracker {

    companion object

    /**
     * A null position stays null, so an unknown position is reported as unknown; otherwise one is
     * added, so 0 becomes 1 and 4 becomes 5. Every method except streamDisplayed passes its
     * position through here.
     */
    private fun incrementPosition(position: Int?): Int? = position?.plus(1)

    /**
     * Every event is built only inside the block handed to the session delegate, which receives a
     * JWT that may be null. The user id comes from that token's subject.
     */
    private fun dispatch(block: (String?) -> Unit) {
        // The delegate's requestToken decides whether the block runs before this returns, once, or
        // at all. No event is tracked until the block runs.
        CardFeedService.requireInstance().sessionDelegate.requestToken(block)
    }

    /**
     * There is no cardPresentation argument, so this card context always sets isTopView to true.
     * The properties carry only the action source.
     */
    override fun dismissInvoked(
        card: Card,
        source: ActionSource,
        position: Int?,
        streamLength: Int?,
        streamLengthVisible: Int?
    ) {
        val cardInstanceId = card.instance.id
        val cardInstanceStatus = card.instance.status
        val properties = Properties.fromSource(source)

        dispatch { jwt ->
            val envId = getEnvironmentId()
            val containerId = aacStreamContainer.containerId
            val sdkContext = SdkContext(containerId)
            // isBundle is false in every CardContext this class builds.
            val cardContext = CardContext.create(
                cardInstanceId = cardInstanceId,
                cardInstanceStatus = cardInstanceStatus,
                isTopView = true,
                isBundle = false,
            )
            // A null token becomes an empty string here, so getSubject always gets a non-null
            // argument; every event builder in this file does the same conversion.
            val userId = jwtUtil.getSubject(jwt.orEmpty())
            // The stream flag comes from the container's multi-card setting, not from
            // streamLength. A single-card container reports false even when streamLength is above
            // one.
            val streamContext = StreamContext.create(
                cardPositionInStream = incrementPosition(position),
                streamLength = streamLength,
                streamLengthVisible = streamLengthVisible,
                stream = aacStreamContainer.isMultiCardFeed,
            )
            // track and getEnvironmentId come from AnalyticsTracker, and each dispatched block
            // here records exactly one event.
            track(
                AnalyticsEvent(
                    siteId = envId,
                    eventName = "card-dismiss-invoked",
                    userId = userId,
                    properties = properties,
                    streamContext = streamContext,
                    cardContext = cardContext,
                    sdkContext = sdkContext,
                )
            )
        }
    }

    /**
     * Builds the same data as snoozeInvoked and differs only in the event name. The source goes
     * into properties and cardPresentation sets isTopView.
     */
    override fun voteUp(
        card: Card,
        source: ActionSource,
        cardPresentation: Boolean,
        position: Int?,
        streamLength: Int?,
        streamLengthVisible: Int?,
    ) {
        val cardInstanceId = card.instance.id
        val cardInstanceStatus = card.instance.status
        val properties = Properties.fromSource(source)

        dispatch { jwt ->
            val envId = getEnvironmentId()
            val containerId = aacStreamContainer.containerId
            val sdkContext = SdkContext(containerId)
            val userId = jwtUtil.getSubject(jwt.orEmpty())
            val streamContext = StreamContext.create(
                cardPositionInStream = incrementPosition(position),
                streamLength = streamLength,
                streamLengthVisible = streamLengthVisible,
                stream = aacStreamContainer.isMultiCardFeed,
            )
            val cardContext = CardContext.create(
                cardInstanceId = cardInstanceId,
                cardInstanceStatus = cardInstanceStatus,
                isTopView = cardPresentation,
                isBundle = false,
            )
            track(
                AnalyticsEvent(
                    siteId = envId,
                    eventName = "card-voted-up",
                    userId = userId,
                    properties = properties,
                    streamContext = streamContext,
                    cardContext = cardContext,
                    sdkContext = sdkContext,
                )
            )
        }
    }

    /**
     * This is the only vote event whose properties also carry feedback. feedbackText may be null
     * and is passed to Properties.feedback unchanged, together with the type and the source.
     */
    override fun voteDown(
        card: Card,
        source: ActionSource,
        cardPresentation: Boolean,
        position: Int?,
        streamLength: Int?,
        streamLengthVisible: Int?,
        feedbackType: FeedbackType,
        feedbackText: String?,
    ) {
        val cardInstanceId = card.instance.id
        val cardInstanceStatus = card.instance.status
        val properties = Properties.feedback(feedbackType, source, feedbackText)

        dispatch { jwt ->
            val envId = getEnvironmentId()
            val containerId = aacStreamContainer.containerId
            val sdkContext = SdkContext(containerId)
            val userId = jwtUtil.getSubject(jwt.orEmpty())
            val streamContext = StreamContext.create(
                cardPositionInStream = incrementPosition(position),
                streamLength = streamLength,
                streamLengthVisible = streamLengthVisible,
                stream = aacStreamContainer.isMultiCardFeed,
            )
            val cardContext = CardContext.create(
                cardInstanceId = cardInstanceId,
                cardInstanceStatus = cardInstanceStatus,
                isTopView = cardPresentation,
                isBundle = false,
            )
            track(
                AnalyticsEvent(
                    siteId = envId,
                    eventName = "card-voted-down",
                    userId = userId,
                    properties = properties,
                    streamContext = streamContext,
                    cardContext = cardContext,
                    sdkContext = sdkContext,
                )
            )
        }
    }

    /**
     * No Properties object is built, and the event is created without a properties argument, so
     * whatever AnalyticsEvent uses by default applies.
     */
    override fun cardDisplayed(
        card: Card,
        cardPresentation: Boolean,
        position: Int?,
        streamLength: Int?,
        streamLengthVisible: Int?
    ) {
        val cardInstanceId = card.instance.id
        val cardInstanceStatus = card.instance.status

        dispatch { jwt ->
            val envId = getEnvironmentId()
            val containerId = aacStreamContainer.containerId
            val sdkContext = SdkContext(containerId)
            val cardContext = CardContext.create(
                cardInstanceId = cardInstanceId,
                cardInstanceStatus = cardInstanceStatus,
                isTopView = cardPresentation,
                isBundle = false,
            )
            val userId = jwtUtil.getSubject(jwt.orEmpty())
            val streamContext = StreamContext.create(
                cardPositionInStream = incrementPosition(position),
                streamLength = streamLength,
                streamLengthVisible = streamLengthVisible,
                stream = aacStreamContainer.isMultiCardFeed,
            )
            track(
                AnalyticsEvent(
                    siteId = envId,
                    eventName = "card-displayed",
                    userId = userId,
                    streamContext = streamContext,
                    cardContext = cardContext,
                    sdkContext = sdkContext,
                )
            )
        }
    }

    /**
     * Unlike dismiss, vote and snooze, this takes no ActionSource. cardPresentation alone decides
     * both the properties and isTopView, so false gives subview properties and isTopView false.
     */
    override fun submitInvoked(
        card: Card,
        cardPresentation: Boolean,
        position: Int?,
        streamLength: Int?,
        streamLengthVisible: Int?
    ) {
        val cardInstanceId = card.instance.id
        val cardInstanceStatus = card.instance.status
        // Properties record whether the submit came from the top view or a subview. The card
        // context still reports isBundle as false in both cases.
        val properties = if (cardPresentation)
            Properties.forTopview()
        else
            Properties.forSubview()

        dispatch { jwt ->
            val envId = getEnvironmentId()
            val containerId = aacStreamContainer.containerId
            val sdkContext = SdkContext(containerId)
            val cardContext = CardContext.create(
                cardInstanceId = cardInstanceId,
                cardInstanceStatus = cardInstanceStatus,
                isTopView = cardPresentation,
                isBundle = false,
            )
            val userId = jwtUtil.getSubject(jwt.orEmpty())
            val streamContext = StreamContext.create(
                cardPositionInStream = incrementPosition(position),
                streamLength = streamLength,
                streamLengthVisible = streamLengthVisible,
                stream = aacStreamContainer.isMultiCardFeed,
            )
            track(
                AnalyticsEvent(
                    siteId = envId,
                    eventName = "card-submit-invoked",
                    userId = userId,
                    properties = properties,
                    streamContext = streamContext,
                    cardContext = cardContext,
                    sdkContext = sdkContext,
                )
            )
        }
    }

    /**
     * Matches subviewDisplayed field for field except the event name; keep the two in step when
     * changing either. isTopView is fixed at false whatever the subview level.
     */
    override fun subviewExited(
        subviewId: String?,
        cardId: String,
        cardStatus: String,
        subviewTitle: String?,
        subviewLevel: Int?,
        position: Int?,
        streamLength: Int?,
        streamLengthVisible: Int?,
    ) {
        // Subview id, title and level may each be null and are handed to Properties.withSubview as
        // given.
        val properties = Properties.withSubview(subviewId, subviewTitle, subviewLevel)

        dispatch { jwt ->
            val envId = getEnvironmentId()
            val userId = jwtUtil.getSubject(jwt.orEmpty())
            val cardContext = CardContext.create(
                cardInstanceId = cardId,
                cardInstanceStatus = cardStatus,
                isTopView = false,
                isBundle = false,
            )
            val streamContext = StreamContext.create(
                cardPositionInStream = incrementPosition(position),
                streamLength = streamLength,
                streamLengthVisible = streamLengthVisible,
                stream = aacStreamContainer.isMultiCardFeed,
            )
            val containerId = aacStreamContainer.containerId
            val sdkContext = SdkContext(containerId)
            val event = AnalyticsEvent(
                siteId = envId,
                eventName = "card-subview-exited",
                userId = userId,
                properties = properties,
                streamContext = streamContext,
                cardContext = cardContext,
                sdkContext = sdkContext,
            )
            track(event)
        }
    }

    /**
     * Uses the same inputs and contexts as subviewExited, and only the event name differs.
     */
    override fun subviewDisplayed(
        subviewId: String?,
        cardId: String,
        cardStatus: String,
        subviewTitle: String?,
        subviewLevel: Int?,
        position: Int?,
        streamLength: Int?,
        streamLengthVisible: Int?,
    ) {
        val properties = Properties.withSubview(subviewId, subviewTitle, subviewLevel)

        dispatch { jwt ->
            val envId = getEnvironmentId()
            val userId = jwtUtil.getSubject(jwt.orEmpty())
            val cardContext = CardContext.create(
                cardInstanceId = cardId,
                cardInstanceStatus = cardStatus,
                isTopView = false,
                isBundle = false,
            )
            val streamContext = StreamContext.create(
                cardPositionInStream = incrementPosition(position),
                streamLength = streamLength,
                streamLengthVisible = streamLengthVisible,
                stream = aacStreamContainer.isMultiCardFeed,
            )
            val containerId = aacStreamContainer.containerId
            val sdkContext = SdkContext(containerId)
            val event = AnalyticsEvent(
                siteId = envId,
                eventName = "card-subview-displayed",
                userId = userId,
                properties = properties,
                streamContext = streamContext,
                cardContext = cardContext,
                sdkContext = sdkContext,
            )
            track(event)
        }
    }

    /**
     * Exactly one of url or payload reaches the event. With isUrl true only url is read, even when
     * payload is non-null; with false only payload is read. The chosen value may itself be null.
     */
    override fun userRedirected(
        cardId: String,
        cardStatus: String,
        cardPresentation: Boolean,
        isUrl: Boolean,
        url: String?,
        payload: Map<String, Any>?,
        position: Int?,
        streamLength: Int?,
        streamLengthVisible: Int?,
    ) {
        val properties = if (isUrl) {
            Properties.fromUrl(url)
        } else {
            Properties.withPayload(payload)
        }

        dispatch { jwt ->
            val envId = getEnvironmentId()
            val containerId = aacStreamContainer.containerId
            val sdkContext = SdkContext(containerId)
            val userId = jwtUtil.getSubject(jwt.orEmpty())
            val streamContext = StreamContext.create(
                cardPositionInStream = incrementPosition(position),
                streamLength = streamLength,
                streamLengthVisible = streamLengthVisible,
                stream = aacStreamContainer.isMultiCardFeed,
            )
            val cardContext = CardContext.create(
                cardInstanceId = cardId,
                cardInstanceStatus = cardStatus,
                isTopView = cardPresentation,
                isBundle = false,
            )
            track(
                AnalyticsEvent(
                    siteId = envId,
                    eventName = "user-redirected",
                    userId = userId,
                    properties = properties,
                    streamContext = streamContext,
                    cardContext = cardContext,
                    sdkContext = sdkContext,
                )
            )
        }
    }

    /**
     * Takes no card, so the card context gets empty id and status strings while isTopView still
     * follows cardPresentation. The properties come from Properties.create with no arguments.
     */
    override fun streamDisplayed(
        cardPresentation: Boolean,
        streamLength: Int?,
        streamLengthVisible: Int?,
    ) {
        val properties = Properties.create()

        dispatch { jwt ->
            val envId = getEnvironmentId()
            val userId = jwtUtil.getSubject(jwt.orEmpty())
            val cardContext = CardContext.create(
                cardInstanceId = "",
                cardInstanceStatus = "",
                isTopView = cardPresentation,
                isBundle = false,
            )
            // Position is the literal 0 and does not go through incrementPosition. It therefore
            // sits one below the 1 that a card passed as position 0 reports.
            val streamContext = StreamContext.create(
                cardPositionInStream = 0,
                streamLength = streamLength,
                streamLengthVisible = streamLengthVisible,
                stream = aacStreamContainer.isMultiCardFeed,
            )
            val containerId = aacStreamContainer.containerId
            val sdkContext = SdkContext(containerId)
            val event = AnalyticsEvent(
                siteId = envId,
                eventName = "stream-displayed",
                userId = userId,
                properties = properties,
                streamContext = streamContext,
                cardContext = cardContext,
                sdkContext = sdkContext,
            )
            track(event)
        }
    }

    /**
     * Builds the same data as voteUp under a different event name. No snooze choice or duration is
     * part of this event, only the action source.
     */
    override fun snoozeInvoked(
        card: Card,
        source: ActionSource,
        cardPresentation: Boolean,
        position: Int?,
        streamLength: Int?,
        streamLengthVisible: Int?,
    ) {
        val cardInstanceId = card.instance.id
        val cardInstanceStatus = card.instance.status
        val properties = Properties.fromSource(source)

        dispatch { jwt ->
            val envId = getEnvironmentId()
            val containerId = aacStreamContainer.containerId
            val sdkContext = SdkContext(containerId)
            val cardContext = CardContext.create(
                cardInstanceId = cardInstanceId,
                cardInstanceStatus = cardInstanceStatus,
                isTopView = cardPresentation,
                isBundle = false,
            )
            val userId = jwtUtil.getSubject(jwt.orEmpty())
            val streamContext = StreamContext.create(
                cardPositionInStream = incrementPosition(position),
                streamLength = streamLength,
                streamLengthVisible = streamLengthVisible,
                stream = aacStreamContainer.isMultiCardFeed,
            )
            track(
                AnalyticsEvent(
                    siteId = envId,
                    eventName = "card-snooze-invoked",
                    userId = userId,
                    properties = properties,
                    streamContext = streamContext,
                    cardContext = cardContext,
                    sdkContext = sdkContext,
                )
            )
        }
    }

    /**
     * This is the only method here that can return without requesting a token. It stops early when
     * runtime-variable analytics is off in the container configuration, or when the card has no
     * runtime variables.
     */
    override fun runtimeVariablesUpdated(
        card: Card,
        cardPresentation: Boolean,
        position: Int?,
        streamLength: Int?,
        streamLengthVisible: Int?,
    ) {
        // This is checked before the variable map is built, so a container with the setting off
        // never converts the card's variables.
        if (aacStreamContainer.configuration.runtimeVariableAnalyticsEnabled.not()) return

        val variables = card.runtimeVariablesAsMap()
        // An empty map sends no event at all, rather than an event with empty properties.
        if (variables.isEmpty()) return

        val cardInstanceId = card.instance.id
        val cardInstanceStatus = card.instance.status
        // Built from the non-empty map checked above.
        val properties = Properties.withRuntimeVariables(variables)

        dispatch { jwt ->
            val envId = getEnvironmentId()
            val containerId = aacStreamContainer.containerId
            val sdkContext = SdkContext(containerId)
            val userId = jwtUtil.getSubject(jwt.orEmpty())
            val streamContext = StreamContext.create(
                cardPositionInStream = incrementPosition(position),
                streamLength = streamLength,
                streamLengthVisible = streamLengthVisible,
                stream = aacStreamContainer.isMultiCardFeed,
            )
            val cardContext = CardContext.create(
                cardInstanceId = cardInstanceId,
                cardInstanceStatus = cardInstanceStatus,
                isTopView = cardPresentation,
                isBundle = false,
            )
            track(
                AnalyticsEvent(
                    siteId = envId,
                    eventName = "runtime-vars-updated",
                    userId = userId,
                    properties = properties,
                    streamContext = streamContext,
                    cardContext = cardContext,
                    sdkContext = sdkContext,
                )
            )
        }
    }

    /**
     * Not declared on CardEventTracker, so callers need the concrete CardEventTrackerImpl type to
     * reach it. It takes card id and status strings and sends no properties argument.
     */
    fun snoozeOptionsDisplayed(
        cardId: String,
        cardStatus: String,
        cardPresentation: Boolean,
        position: Int?,
        streamLength: Int?,
        streamLengthVisible: Int?
    ) {

        dispatch { jwt ->
            val envId = getEnvironmentId()
            val userId = jwtUtil.getSubject(jwt.orEmpty())
            val cardContext = CardContext.create(
                cardInstanceId = cardId,
                cardInstanceStatus = cardStatus,
                isTopView = cardPresentation,
                isBundle = false,
            )
            val streamContext = StreamContext.create(
                cardPositionInStream = incrementPosition(position),
                streamLength = streamLength,
                streamLengthVisible = streamLengthVisible,
                stream = aacStreamContainer.isMultiCardFeed
            )

            val containerId = aacStreamContainer.containerId
            val sdkContext = SdkContext(containerId)
            val event = AnalyticsEvent(
                siteId = envId,
                eventName = "snooze-options-displayed",
                userId = userId,
                streamContext = streamContext,
                cardContext = cardContext,
                sdkContext = sdkContext
            )
            track(event)
        }

    }

    /**
     * The counterpart of snoozeOptionsDisplayed, also outside the interface, and it differs only
     * in the event name. cardPresentation sets isTopView, and the position is shifted by one, so 2
     * is reported as 3.
     */
    fun snoozeOptionsCanceled(
        cardId: String,
        cardStatus: String,
        cardPresentation: Boolean,
        position: Int?,
        streamLength: Int?,
        streamLengthVisible: Int?
    ) {

        dispatch { jwt ->
            val envId = getEnvironmentId()
            val userId = jwtUtil.getSubject(jwt.orEmpty())
            val cardContext = CardContext.create(
                cardInstanceId = cardId,
                cardInstanceStatus = cardStatus,
                isTopView = cardPresentation,
                isBundle = false,
            )
            val streamContext = StreamContext.create(
                cardPositionInStream = incrementPosition(position),
                streamLength = streamLength,
                streamLengthVisible = streamLengthVisible,
                stream = aacStreamContainer.isMultiCardFeed
            )

            val containerId = aacStreamContainer.containerId
            val sdkContext = SdkContext(containerId)
            val event = AnalyticsEvent(
                siteId = envId,
                eventName = "snooze-options-canceled",
                userId = userId,
                streamContext = streamContext,
                cardContext = cardContext,
                sdkContext = sdkContext,
            )
            track(event)
        }

    }
}
