/*
 * Shows one survey point as a themed card with only a header, a footer, and hosted content and
 * submit fragments, with no title, introduction or answer-required label. onViewCreated runs the
 * base setup, then looks up views, wires the close and footer clicks, and sizes the card for
 * dialog or full-screen display. It then sets child clipping and colors before attaching the
 * content and submit fragments into their container ids. Here the clipping flag is applied to the
 * survey container rather than to a separate wrapper. The lateinit view fields may be read only
 * after findViews has run.
 */
package com.talsano.surveys.presentation.base.micro

import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.base.DebouncingOnClickListener
import com.talsano.surveys.presentation.base.DisplayConfiguration
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.base.views.MicroSurveyFooter
import com.talsano.surveys.presentation.base.views.MicroSurveyHeader
import com.talsano.surveys.utils.TalsanoViewUtils

class MicroSurveyPointNoNestedScrollFragment : MicroSurveyPointFragment(R.layout.fragment_micro_survey_point_no_scroll) {

    /**
     * Assigned once in findViews; viewContainer is the card resized by
     * adjustSizeToPresentationStyle.
     */
    private lateinit var viewContainer: CardView
    private lateinit var surveyContainer: ConstraintLayout

    private lateinit var surveyHeaderView: MicroSurveyHeader
    private lateinit var surveyFooterView: MicroSurveyFooter

    override fun onViewCreated(
        view: View,
        displayEngine: DisplayEngine,
        displayConfiguration: DisplayConfiguration,
        colorScheme: MicroColorScheme
    ) {
        super.onViewCreated(view, displayEngine, displayConfiguration, colorScheme)
        TalsanoViewUtils.applyContentLayoutInsets(view)
        // Must precede every step below that reads a lateinit field, or the read throws
        // UninitializedPropertyAccessException.
        findViews(view)
        setOnClickListeners(displayEngine)
        // A survey that is not full screen is treated as inflated from a dialog.
        adjustSizeToPresentationStyle(
            cardView = viewContainer,
            isInflatingFromDialog = !displayEngine.isSurveyFullScreen
        )
        setupContentClipping(view, displayConfiguration)
        applyColorScheme(colorScheme)
        // The child fragments are placed into the two container ids only after the card's size,
        // clipping and colors are set.
        pointDisplayer.attachContentFragment(this, R.id.fragment_micro_survey_point_content_container)
        pointDisplayer.attachSubmitFragment(this, R.id.fragment_micro_survey_point_submit_container)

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
        surveyFooterView = rootView.findViewById(R.id.fragment_micro_survey_point_footer)
    }

    private fun applyColorScheme(colorScheme: MicroColorScheme) {
        // SRC_IN tints the container drawable with colorScheme.background while keeping its alpha
        // shape.
        val colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
            colorScheme.background,
            BlendModeCompat.SRC_IN
        )
        // The layout must give surveyContainer a background, because a null one would throw here.
        surveyContainer.background.colorFilter = colorFilter

        surveyHeaderView.applyColorScheme(colorScheme)
        surveyFooterView.applyColorScheme(colorScheme)
    }

    private fun setOnClickListeners(displayEngine: DisplayEngine) {
        surveyHeaderView.setOnCloseButtonListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                displayEngine.closeSurvey()
            }
        })
        // activity is read at click time and may be null if the fragment has been detached.
        surveyFooterView.setOnPoweredByClick { pointDisplayer.onFooterClick(activity) }
    }

    private fun setupContentClipping(root: View, displayConfiguration: DisplayConfiguration) {
        // One flag controls both the survey container and the content container; false lets
        // content views draw past their parents' bounds.
        root.findViewById<ViewGroup>(R.id.fragment_micro_survey_point_survey_container).clipChildren =
            displayConfiguration.shouldClipContentFragment
        root.findViewById<ViewGroup>(R.id.fragment_micro_survey_point_content_container).clipChildren =
            displayConfiguration.shouldClipContentFragment
    }
}
