/*
 * A closed set of card feed update signals: singleton objects for requests and lifecycle states,
 * plus one class that carries an id and a limit for filtering. Each overrides toString with a
 * fixed label so logs show a readable name.
 */
package com.torradex.actioncards.feed.feature.aacsdk_fragment

sealed class AACSDKCardFeedUpdateEvent {
    object UpdateRuntimeVariablesRequested : AACSDKCardFeedUpdateEvent() {
        override fun toString(): String {
            return "\uD83C\uDFC3 UpdateRuntimeVariablesRequested.UpdateRequested"
        }
    }

    object UpdateRequested : AACSDKCardFeedUpdateEvent() {
        override fun toString(): String {
            return "\uD83C\uDFC3AACSDKCardFeedUpdateEvent.UpdateRequested"
        }
    }

    object Idle : AACSDKCardFeedUpdateEvent() {
        override fun toString(): String {
            return "\uD83E\uDDCDAACSDKCardFeedUpdateEvent.Idle"
        }
    }

    object OnPause : AACSDKCardFeedUpdateEvent() {
        override fun toString(): String {
            return "\uD83E\uDDCDAACSDKCardFeedUpdateEvent.onPause"
        }
    }

    object OnResume : AACSDKCardFeedUpdateEvent() {
        override fun toString(): String {
            return "\uD83C\uDFC3AACSDKCardFeedUpdateEvent.OnResume"
        }
    }

    /**
     * This is a plain class, not a data class, so two requests with the same id and limit are not
     * equal.
     */
    class OnFilterByIdRequested(val id: String, val limit: Int) :
        AACSDKCardFeedUpdateEvent() {
        override fun toString(): String {
            return "\uD800\uDD33 AACSDKCardFeedUpdateEvent.OnFilterByIdRequested"
        }
    }
}
