/*
 * Shows one survey point as a card with a header, a title, an introduction, an answer-required
 * label, hosted content and submit fragments, and a footer. onViewCreated runs the base class
 * setup first and then looks up the views. After that it wires the close and footer clicks, sizes
 * the card for dialog or full-screen display, and sets child clipping and colors. Only then does
 * it attach the content and submit fragments into their container ids and fill the texts. Title
 * and introduction pass through the engine's textRecallingManager.replaceTags before display. All
 * view fields are lateinit, so they may be read only after findViews has run.
 */
package com.talsano.surveys.presentation.base.micro

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.isVisible
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.DebouncingOnClickListener
import com.talsano.surveys.presentation.base.DisplayConfiguration
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.views.MicroSurveyFooter
import com.talsano.surveys.presentation.base.views.MicroSurveyHeader
import com.talsano.surveys.presentation.theming.MicroDrawableFactory
import com.talsano.surveys.utils.TalsanoViewUtils
import com.talsano.surveys.utils.extensions.ifNullOrEmpty
import com.talsano.surveys.utils.extensions.setHtmlTextColor
import com.talsano.surveys.utils.extensions.setHtmlTextOrHide

class MicroSurveyPointNestedScrollFragment : MicroSurveyPointFragment(R.layout.fragment_micro_survey_point_scroll) {

    /**
     * Assigned once in findViews from the inflated layout; viewContainer is the card that
     * adjustSizeToPresentationStyle resizes.
     */
    private lateinit var viewContainer: CardView
    private lateinit var surveyContainer: ConstraintLayout

    private lateinit var surveyHeaderView: MicroSurveyHeader
    private lateinit var surveyFooterView: MicroSurveyFooter

    private lateinit var surveyTitleTextView: TextView
    private lateinit var surveyIntroductionTextView: TextView
    private lateinit var answerRequiredTextView: TextView

    override fun onViewCreated(
        view: View,
        displayEngine: DisplayEngine,
        displayConfiguration: DisplayConfiguration,
        colorScheme: MicroColorScheme
    ) {
        // The base setup runs before anything here, so every later step uses pointDisplayer only
        // after the base class has handled the same view.
        super.onViewCreated(view, displayEngine, displayConfiguration, colorScheme)
        TalsanoViewUtils.applyContentLayoutInsets(view)
        // Must come before the listener, sizing, color and text steps, since each reads a lateinit
        // field and would throw UninitializedPropertyAccessException otherwise.
        findViews(view)
        setOnClickListeners(displayEngine)
        // Dialog mode is the negation of full screen: isSurveyFullScreen true passes false here,
        // false passes true.
        adjustSizeToPresentationStyle(
            cardView = viewContainer,
            isInflatingFromDialog = !displayEngine.isSurveyFullScreen
        )
        setupContentClipping(view, displayConfiguration)
        applyColorScheme(colorScheme)
        pointDisplayer.attachContentFragment(this, R.id.fragment_micro_survey_point_content_container)
        pointDisplayer.attachSubmitFragment(this, R.id.fragment_micro_survey_point_submit_container)
        // Recall tags in the title are replaced by the engine first, and the resulting HTML string
        // goes to setHtmlTextOrHide.
        surveyTitleTextView.setHtmlTextOrHide(
            displayEngine.textRecallingManager.replaceTags(pointDisplayer.surveyPoint.title)
        )
        surveyIntroductionTextView.setHtmlTextOrHide(
            displayEngine.textRecallingManager.replaceTags(pointDisplayer.surveyPoint.introduction)
        )
        // pointDisplayer decides whether the label shows; the text is set either way.
        answerRequiredTextView.isVisible = pointDisplayer.shouldDisplayAnswerRequiredLabel()
        // The survey's own answerRequiredText is given to ifNullOrEmpty with the bundled
        // talsano_answer_required_label string as the alternative.
        answerRequiredTextView.text = pointDisplayer.surveyMessages.answerRequiredText.ifNullOrEmpty(
            getString(R.string.talsano_answer_required_label)
        )

        surveyHeaderView.setup(
            displayEngine,
            pointDisplayer.surveyPoint
        )
        surveyFooterView.setup(displayEngine)
    }

    private fun findViews(rootView: View) {
        viewContainer = rootView.findViewById(R.id.fragment_micro_survey_point_view_container)
        surveyContainer = rootView.findViewById(R.id.fragment_micro_survey_point_survey_container)
        surveyHeaderView = rootView.findViewById(R.id.fragment_micro_survey_point_card_header)
        surveyTitleTextView = rootView.findViewById(R.id.fragment_micro_survey_point_title)
        surveyIntroductionTextView = rootView.findViewById(R.id.fragment_micro_survey_point_introduction)
        answerRequiredTextView = rootView.findViewById(R.id.fragment_micro_survey_answer_required_label)
        surveyFooterView = rootView.findViewById(R.id.fragment_micro_survey_point_footer)
    }

    private fun applyColorScheme(colorScheme: MicroColorScheme) {
        // SRC_IN keeps the drawable's alpha but replaces its color with colorScheme.background, so
        // the container keeps its shape and takes the theme color.
        val colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            colorScheme.background,
            BlendModeCompat.SRC_IN
        )
        // The layout must give surveyContainer a background, because a null one would throw here.
        surveyContainer.background.colorFilter = colorFilter

        surveyHeaderView.applyColorScheme(colorScheme)

        // Each text view gets its own drawable from the factory, and both title and introduction
        // use the question color.
        surveyTitleTextView.background = MicroDrawableFactory.createFocusBorderBackground(requireContext())
        surveyTitleTextView.setHtmlTextColor(colorScheme.question)
        surveyIntroductionTextView.background = MicroDrawableFactory.createFocusBorderBackground(requireContext())
        surveyIntroductionTextView.setHtmlTextColor(colorScheme.question)
        answerRequiredTextView.setTextColor(colorScheme.question)
        surveyFooterView.applyColorScheme(colorScheme)
    }

    private fun setOnClickListeners(displayEngine: DisplayEngine) {
        // The header's close button ends the survey through displayEngine.closeSurvey.
        surveyHeaderView.setOnCloseButtonListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                displayEngine.closeSurvey()
            }
        })
        // activity is read when the click happens and passed through unchanged, so it can be null
        // if the fragment is detached by then.
        surveyFooterView.setOnPoweredByClick { pointDisplayer.onFooterClick(activity) }
    }

    private fun setupContentClipping(root: View, displayConfiguration: DisplayConfiguration) {
        // The wrapper and the content container share one flag; when it is false, content fragment
        // views may draw outside their parents' bounds.
        root.findViewById<ViewGroup>(R.id.fragment_micro_survey_point_wrapper).clipChildren =
            displayConfiguration.shouldClipContentFragment
        root.findViewById<ViewGroup>(R.id.fragment_micro_survey_point_content_container).clipChildren =
            displayConfiguration.shouldClipContentFragment
    }
}
