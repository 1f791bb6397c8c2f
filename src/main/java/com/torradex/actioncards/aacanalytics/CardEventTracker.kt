/*
 * Declares the calls a card stream makes to report interactions, displays and failed requests as
 * analytics. Most calls pair a card, or a card id and status, with the card's position and the
 * stream's total and visible lengths. CardEventTrackerImpl in this package turns each of its card
 * and stream calls into one event carrying those values.
 */
package com.torradex.actioncards.aacanalytics

import com.torradex.actioncards.analytics.model.ActionSource
import com.torradex.actioncards.feed.data.model.Card
import com.torradex.actioncards.feed.feature.feedback.FeedbackType
import com.torradex.actioncards.services.model.RequestDetails

interface CardEventTracker {
    /**
     * There is no cardPresentation flag here, and the implementation always reports a dismiss as
     * seen from the top view.
     */
    fun dismissInvoked(
        card: Card,
        source: ActionSource,
        position: Int?,
        streamLength: Int?,
        streamLengthVisible: Int?
    )

    fun voteUp(
        card: Card,
        source: ActionSource,
        cardPresentation: Boolean,
        position: Int?,
        streamLength: Int?,
        streamLengthVisible: Int?
    )

    /**
     * Takes the same values as voteUp plus a feedback type and an optional free-text reason, both
     * of which go into the event's properties.
     */
    fun voteDown(
        card: Card,
        source: ActionSource,
        cardPresentation: Boolean,
        position: Int?,
        streamLength: Int?,
        streamLengthVisible: Int?,
        feedbackType: FeedbackType,
        feedbackText: String?,
    )

    fun submitInvoked(
        card: Card,
        cardPresentation: Boolean,
        position: Int?,
        streamLength: Int?,
        streamLengthVisible: Int?
    )

    fun trackRequestFailure(apiCallDetails: RequestDetails)

    /**
     * The card arrives as id and status strings rather than a Card, and the subview id, title and
     * level may each be null.
     */
    fun subviewExited(
        subviewId: String?,
        cardId: String,
        cardStatus: String,
        subviewTitle: String?,
        subviewLevel: Int?,
        position: Int?,
        streamLength: Int?,
        streamLengthVisible: Int?
    )

    /**
     * isUrl decides which of url or payload is reported, and with the default true payload is
     * ignored. Defaulted parameters come before position, so a caller that skips them must name
     * every later argument.
     */
    fun userRedirected(
        cardId: String,
        cardStatus: String,
        cardPresentation: Boolean,
        isUrl: Boolean = true,
        url: String? = null,
        payload: Map<String, Any>? = null,
        position: Int?,
        streamLength: Int?,
        streamLengthVisible: Int?
    )

    /**
     * This is a stream-level call with no card, and the implementation reports its position as 0.
     */
    fun streamDisplayed(
        cardPresentation: Boolean,
        streamLength: Int?,
        streamLengthVisible: Int?
    )

    fun snoozeInvoked(
        card: Card,
        source: ActionSource,
        cardPresentation: Boolean,
        position: Int?,
        streamLength: Int?,
        streamLengthVisible: Int?
    )

    fun runtimeVariablesUpdated(
        card: Card,
        cardPresentation: Boolean,
        position: Int?,
        streamLength: Int?,
        streamLengthVisible: Int?
    )

    fun subviewDisplayed(
        subviewId: String?,
        cardId: String,
        cardStatus: String,
        subviewTitle: String?,
        subviewLevel: Int?,
        position: Int?,
        streamLength: Int?,
        streamLengthVisible: Int?
    )

    fun cardDisplayed(
        card: Card,
        cardPresentation: Boolean,
        position: Int?,
        streamLength: Int?,
        streamLengthVisible: Int?
    )
}
