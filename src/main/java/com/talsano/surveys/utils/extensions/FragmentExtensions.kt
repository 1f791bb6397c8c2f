package com.talsano.surveys.utils.extensions

import android.os.Build
import android.os.Parcelable
import androidx.fragment.app.Fragment

/** The survey point the fragment was made for, from its arguments. */
inline fun <reified T : Parcelable> Fragment.requireSurveyPointArgument(key: String): T {
    val arguments = requireArguments()
    val point = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arguments.getParcelable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        arguments.getParcelable<T>(key)
    }
    return checkNotNull(point) { "No survey point under $key" }
}
