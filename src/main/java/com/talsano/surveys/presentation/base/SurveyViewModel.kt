package com.talsano.surveys.presentation.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

/** Keeps each point's screen state while the survey runs. */
class SurveyViewModel : ViewModel() {
    private val pointStates = mutableMapOf<Long, Bundle>()

    fun restorePointState(id: Long): Bundle? = pointStates[id]

    fun savePointState(id: Long, state: Bundle) {
        pointStates[id] = state
    }
}
