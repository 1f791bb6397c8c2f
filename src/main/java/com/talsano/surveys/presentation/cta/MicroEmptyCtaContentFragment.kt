package com.talsano.surveys.presentation.cta

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer

/** A call to action has no question: its point shows the texts and the button. */
class MicroEmptyCtaContentFragment : CtaContentFragment<MicroColorScheme>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context)

    override fun applyColorScheme(colorScheme: MicroColorScheme) {}

    override fun getAnswer(): List<SurveyAnswer> = emptyList()
}
