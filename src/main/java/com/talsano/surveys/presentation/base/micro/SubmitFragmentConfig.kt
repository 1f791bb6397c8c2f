package com.talsano.surveys.presentation.base.micro

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** [buttonText]: null gives the default text. */
@Parcelize
data class SubmitFragmentConfig(
    val buttonText: String?
) : Parcelable
