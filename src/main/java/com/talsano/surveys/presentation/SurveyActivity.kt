/*
 * Reads a parcelled Survey from the launching intent and hands it to a DisplayEngine that drives
 * the screens. Build that intent with intent(), so that the extra key stays the one onCreate
 * reads.
 */
package com.talsano.surveys.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.talsano.surveys.entities.survey.Survey
import com.talsano.surveys.presentation.base.DisplayEngine

/** Hosts a survey given in its intent; its [displayEngine] shows the points. */
class SurveyActivity : FragmentActivity() {

    lateinit var displayEngine: DisplayEngine
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 33 added the typed getParcelableExtra; older versions need the deprecated untyped
        // call.
        val survey = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(EXTRA_SURVEY, Survey::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(EXTRA_SURVEY)
        }
        // A missing survey throws IllegalStateException here, so the activity fails at once
        // instead of starting with no engine.
        displayEngine = DisplayEngine(this, checkNotNull(survey) { "No survey given" })
        displayEngine.start()
    }

    companion object {
        private const val EXTRA_SURVEY = "SURVEY"

        fun intent(context: Context, survey: Survey): Intent =
            Intent(context, SurveyActivity::class.java).putExtra(EXTRA_SURVEY, survey).apply {
                // Starting an activity from a context that is not an activity needs a new task.
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
    }
}
