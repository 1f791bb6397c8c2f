package com.talsano.surveys.entities.survey.theme

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** ARGB colours of the MICRO theme. */
@Parcelize
data class MicroColorScheme(
    val button: Int,
    val answer: Int,
    val background: Int,
    val question: Int
) : ColorScheme(), Parcelable
