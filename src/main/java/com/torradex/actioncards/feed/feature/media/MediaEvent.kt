/*
 * Declares a memberless event type used as MediaViewModel's BaseViewModel type argument.
 */
package com.torradex.actioncards.feed.feature.media

import com.torradex.actioncards.feed.ui.common.BaseEvent

internal class MediaEvent : BaseEvent
