package com.talsano.surveys.entities.survey.questions.question.rating

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An answer id from [from] to [to] (both inside) leads to [nextPointId]. */
@Parcelize
data class RangeLogic(
    val from: Long,
    val to: Long,
    val nextPointId: Long
) : Parcelable
