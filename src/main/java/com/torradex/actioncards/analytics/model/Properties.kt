package com.torradex.actioncards.analytics.model

import com.torradex.actioncards.feed.feature.feedback.FeedbackType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Properties attached to analytics events.
 */
@JsonClass(generateAdapter = true)
data class Properties(
  @Json(name = "subviewId") val subviewId: String? = null,
  @Json(name = "subviewTitle") val subviewTitle: String? = null,
  @Json(name = "subviewLevel") val subviewLevel: Int? = null,
  @Json(name = "linkMethod") val linkMethod: String? = null,
  @Json(name = "url") val url: String? = null,
  @Json(name = "payload") val payload: Map<String, Any>? = null,
  @Json(name = "resolvedVariables") val resolvedVariables: Map<String, String>? = null,
  @Json(name = "reason") val reason: String? = null,
  @Json(name = "message") val message: String? = null,
  @Json(name = "source") val source: String? = null,
  @Json(name = "path") val path: String? = null,
  @Json(name = "statusCode") val statusCode: Int? = null
) {
  /**
   * Each factory sets only the fields for one kind of event and leaves the rest null. fromSource,
   * withSource and forSource build identical values.
   */
  companion object {

    /**
     * These strings are the values sent in "source". The when is exhaustive, so a new ActionSource
     * constant will not compile until it is mapped here.
     */
    private fun ActionSource.toSourceValue(): String = when (this) {
      ActionSource.swipeMenu -> "swipe-menu"
      ActionSource.overflowMenu -> "overflow-menu"
      ActionSource.cardButton -> "card-button"
    }

    /**
     * These become the "reason" value for feedback events. A new FeedbackType constant must be
     * mapped here before the code compiles.
     */
    private fun FeedbackType.toFeedbackValue(): String = when (this) {
      FeedbackType.NotRelevant -> "not-relevant"
      FeedbackType.TooOften -> "too-often"
      FeedbackType.Other -> "other"
    }

    /**
     * Properties for an action initiated from the [source].
     */
    fun fromSource(source: ActionSource): Properties = Properties(
      source = source.toSourceValue()
    )

    /**
     * Properties for an action initiated from the [source].
     */
    fun withSource(source: ActionSource): Properties = Properties(
      source = source.toSourceValue()
    )

    /**
     * Properties for an action initiated from the [source].
     */
    fun forSource(source: ActionSource): Properties = Properties(
      source = source.toSourceValue()
    )

    /**
     * Properties for feedback of type [feedbackType] initiated from the [source], with an optional [message].
     */
    fun feedback(feedbackType: FeedbackType, source: ActionSource, message: String?): Properties = Properties(
      source = source.toSourceValue(),
      reason = feedbackType.toFeedbackValue(),
      message = message
    )

    /**
     * Properties for a link method of type "url"
     */
    fun fromUrl(url: String?): Properties = Properties(
      linkMethod = "url",
      url = url
    )

    /**
     * Properties with subview information.
     */
    fun withSubview(id: String?, title: String?, level: Int?): Properties = Properties(
      subviewId = id,
      subviewTitle = title,
      subviewLevel = level
    )

    /**
     * Properties carrying the resolved runtime variables.
     */
    fun withRuntimeVariables(runtimeVariables: Map<String, String>): Properties = Properties(
      resolvedVariables = runtimeVariables
    )

    /**
     * Properties with the source "subview".
     */
    fun forSubview(): Properties = Properties(
      source = "subview"
    )

    /**
     * Properties for a payload link method created from the payload map.
     */
    fun withPayload(payloadMap: Map<String, Any>?): Properties = Properties(
      linkMethod = "payload",
      payload = payloadMap
    )

    /**
     * Properties with the source "topview".
     */
    fun forTopview(): Properties = Properties(
      source = "topview"
    )

    /**
     * All fields are null. Whether the null keys appear in output depends on the writer's
     * serializeNulls setting.
     */
    fun create(): Properties = Properties()
  }
}
