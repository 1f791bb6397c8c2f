/*
 * Base of a point's answer UI: views are found, coloured and then bound, in that order. Answers go
 * out through contentListener, and submit pulls getAnswer after validateAnswer passes.
 */
package com.talsano.surveys.presentation.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer

/** The question part of a point's screen, placed by its [SurveyPointDisplayer] in the point fragment. */
abstract class ContentFragment<C : ColorScheme> : Fragment() {

    /**
     * Scoped to the activity, so the content of every point shares one model that outlives each
     * fragment.
     */
    protected val surveyViewModel: SurveyViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SurveyViewModel::class.java)
    }

    @JvmField
    protected val errorDisplayer = ErrorDisplayer()

    /**
     * Valid only while attached inside a SurveyPointFragment; any other parent throws
     * ClassCastException.
     */
    private val pointDisplayer: SurveyPointDisplayer<*>
        get() = (requireParentFragment() as SurveyPointFragment<*>).pointDisplayer

    protected val contentListener: ContentListener
        get() = pointDisplayer

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViews(view)
        // Unchecked: C must be the scheme the engine carries, or using it fails later.
        @Suppress("UNCHECKED_CAST")
        applyColorScheme(pointDisplayer.displayEngine.colorScheme as C)
        bindData()
    }

    open fun findViews(view: View) {}

    protected abstract fun applyColorScheme(colorScheme: C)

    open fun bindData() {}

    open fun validateAnswer(): Boolean = true

    abstract fun getAnswer(): List<SurveyAnswer>
}
