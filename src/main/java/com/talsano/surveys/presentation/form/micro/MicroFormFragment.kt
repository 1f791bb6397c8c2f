/*
 * Builds one text input per form field at bind time and keeps the typed texts in a map keyed by
 * field id. getAnswer reads that map in field order and skips blank entries. applyColorScheme must
 * run before bindData, because each input takes the stored scheme when it is built and the
 * lateinit field is unset until then.
 */
package com.talsano.surveys.presentation.form.micro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import com.talsano.surveys.presentation.form.FormFragment
import com.talsano.surveys.utils.extensions.requireSurveyPointArgument
import com.talsano.surveys.widgets.MicroTalsanoTextInput

/** One text field per form field, its label as the hint; each filled field is an answer. */
class MicroFormFragment : FormFragment<MicroColorScheme>() {

    /**
     * Read lazily from the arguments that Factory.newInstance writes under SURVEY_POINT.
     */
    private val surveyPoint: SurveyFormSurveyPoint by lazy {
        requireSurveyPointArgument(SURVEY_POINT)
    }

    private lateinit var fieldsLayout: LinearLayout
    private lateinit var colorScheme: MicroColorScheme
    /**
     * Holds the typed text per field id. Each input's change callback writes to it, and it is read
     * back both to prefill inputs and to build answers.
     */
    private val texts = mutableMapOf<Long, String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }

    override fun findViews(view: View) {
        fieldsLayout = view as LinearLayout
    }

    override fun applyColorScheme(colorScheme: MicroColorScheme) {
        this.colorScheme = colorScheme
    }

    override fun bindData() {
        val margin = resources.getDimensionPixelSize(R.dimen.talsano_micro_option_padding)
        surveyPoint.fields.forEach { field ->
            val input = MicroTalsanoTextInput(requireContext()).apply {
                setInputHint(field.label)
                applyColorScheme(colorScheme)
                // Prefills from the map, so inputs rebuilt for the same fragment instance show
                // what was typed; a field with no entry starts empty.
                bindTextInput(texts[field.id].orEmpty()) { texts[field.id] = it }
            }
            fieldsLayout.addView(
                input,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply { bottomMargin = margin }
            )
        }
    }

    /**
     * Given fields with ids 1 and 2 where only 2 holds "abc", the result is one answer with id 2
     * and content "abc". Whitespace-only text counts as empty.
     */
    override fun getAnswer(): List<SurveyAnswer> = surveyPoint.fields.mapNotNull { field ->
        texts[field.id]?.takeIf(String::isNotBlank)?.let { text ->
            SurveyAnswer().apply {
                questionAnswerId = field.id
                content = text
            }
        }
    }

    object Factory {
        @JvmStatic
        fun newInstance(surveyPoint: SurveyFormSurveyPoint) = MicroFormFragment().apply {
            arguments = Bundle().apply { putParcelable(SURVEY_POINT, surveyPoint) }
        }
    }

    private companion object {
        const val SURVEY_POINT = "SURVEY_POINT"
    }
}
