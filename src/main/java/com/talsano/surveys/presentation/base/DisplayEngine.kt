/*
 * Survey navigation lives here: start shows the first point, and each SurveyAnswerAction from a
 * displayer goes through onAnswerAction, which records it, feeds text recall and picks the next
 * point, by explicit id or by list order. Each shown point gets a fresh fragment from the design
 * engine and a displayer chosen by its type; currentPoint and answerActions are the shared state,
 * and closeSurvey finishes the host activity.
 */
package com.talsano.surveys.presentation.base

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.talsano.surveys.entities.survey.Survey
import com.talsano.surveys.entities.survey.SurveyMessages
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.entities.survey.theme.ThemeType
import com.talsano.surveys.presentation.SurveyActivity
import com.talsano.surveys.presentation.cta.CtaDisplayer
import com.talsano.surveys.presentation.design.DisplayDesignEngine
import com.talsano.surveys.presentation.design.DisplayDesignEngineImpl
import com.talsano.surveys.presentation.form.FormDisplayer
import com.talsano.surveys.presentation.nps.NpsDisplayer
import com.talsano.surveys.presentation.question.csat.QuestionCsatDisplayer
import com.talsano.surveys.presentation.question.date.QuestionDateDisplayer
import com.talsano.surveys.presentation.question.matrix.QuestionMatrixDisplayer
import com.talsano.surveys.presentation.question.multiple.QuestionMultipleDisplayer
import com.talsano.surveys.presentation.question.numerical.QuestionNumericalDisplayer
import com.talsano.surveys.presentation.question.shape.QuestionShapeDisplayer
import com.talsano.surveys.presentation.question.single.QuestionSingleDisplayer
import com.talsano.surveys.presentation.question.smileyscale.QuestionSmileyScaleDisplayer
import com.talsano.surveys.presentation.question.text.QuestionTextDisplayer
import com.talsano.surveys.targeting.audience.Audience
import com.talsano.surveys.targeting.displayfilter.DisplayFilter

/**
 * Runs a survey in its host activity: shows each point in the MICRO theme, one screen at a time,
 * and goes to the point each answer leads to, or the next one; after the last, the survey closes.
 */
class DisplayEngine internal constructor(
    private val activity: FragmentActivity,
    private val survey: Survey
) {
    /** The host is an activity of its own, not a dialog. */
    val isSurveyFullScreen = true
    /**
     * One recall map for the whole survey, filled on each answer so that later texts can quote
     * earlier answers.
     */
    val textRecallingManager = TextRecallingManager()
    /**
     * Turns range or matrix logic into a next point id; it holds no state.
     */
    val surveyLogic = SurveyLogic()
    /**
     * The theme is fixed to MICRO before any fragment is created, since show depends on it.
     */
    val designEngine: DisplayDesignEngine = DisplayDesignEngineImpl().apply { setTheme(ThemeType.MICRO) }

    val colorScheme: ColorScheme
        get() = survey.colorScheme
    val surveyMessages: SurveyMessages
        get() = survey.messages
    val poweredByUrl: String?
        get() = survey.poweredByUrl
    val surveyPoints: List<SurveyPoint>
        get() = survey.points

    /** The answers sent so far, in order. */
    val answerActions = mutableListOf<SurveyAnswerAction>()

    /**
     * Set before the point's fragment is built and cleared on close; null means nothing is
     * showing.
     */
    var currentPoint: SurveyPoint? = null
        private set

    internal fun start() {
        // An empty survey closes the activity at once.
        survey.points.firstOrNull()?.let(::show) ?: closeSurvey()
    }

    fun onAnswerAction(action: SurveyAnswerAction) {
        // Recorded before navigation, so the list holds this answer even if the survey then
        // closes.
        answerActions += action
        textRecallingManager.recall(action)
        // Example: with points 10, 20 and 30, an answer on 10 with nextPointId 30 jumps to 30;
        // with null, or an id not in the survey, it takes the index of 10 plus one, point 20. On
        // 30, index 3 is out of range, so the survey closes.
        val next = action.nextPointId?.let { id -> survey.points.firstOrNull { it.id == id } }
            ?: survey.points.getOrNull(survey.points.indexOfFirst { it.id == action.surveyPointId } + 1)
        if (next == null) closeSurvey() else show(next)
    }

    fun closeSurvey() {
        currentPoint = null
        activity.finish()
    }

    private fun show(point: SurveyPoint) {
        currentPoint = point
        // Only question points have an answer type; for every other kind the design engine
        // receives an empty string.
        val fragment = designEngine.createSurveyPointFragment((point as? SurveyQuestionSurveyPoint)?.answerType.orEmpty())
        // Must be set before the commit: the fragment's onViewCreated reads pointDisplayer, a
        // lateinit that throws if unset.
        fragment.pointDisplayer = createDisplayer(point)
        // commitNow runs synchronously, replacing the previous point's screen in the activity's
        // content view before show returns.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
    }

    /**
     * The point's class chooses the displayer, and questions are split further by answerType; an
     * unknown kind or answer type throws out of show.
     */
    private fun createDisplayer(point: SurveyPoint): SurveyPointDisplayer<*> = when (point) {
        is SurveyNpsSurveyPoint -> NpsDisplayer(point, this)
        is SurveyFormSurveyPoint -> FormDisplayer(point, this)
        is SurveyCtaSurveyPoint -> CtaDisplayer(point, this)
        is SurveyQuestionSurveyPoint -> when (point.answerType) {
            "single" -> QuestionSingleDisplayer(point, this)
            "multiple" -> QuestionMultipleDisplayer(point, this)
            "text" -> QuestionTextDisplayer(point, this)
            "date" -> QuestionDateDisplayer(point, this)
            "smiley_scale" -> QuestionSmileyScaleDisplayer(point, this)
            "csat" -> QuestionCsatDisplayer(point, this)
            "numerical" -> QuestionNumericalDisplayer(point, this)
            "shape" -> QuestionShapeDisplayer(point, this)
            "matrix" -> QuestionMatrixDisplayer(point, this)
            else -> throw IllegalArgumentException("Unknown answer type: ${point.answerType}")
        }
        else -> throw IllegalArgumentException("Unknown survey point: ${point::class.java.name}")
    }

    companion object {
        /**
         * Opens [survey] in a [SurveyActivity] if the user is in its [audience] and its display
         * filter passes (its event triggers); returns whether it was opened.
         */
        internal fun showSurvey(context: Context, survey: Survey, audience: Audience, displayFilter: DisplayFilter): Boolean {
            // Both checks must pass; when the audience fails, the display filter is not evaluated.
            if (!(audience.isSatisfied() && displayFilter.isSatisfied())) return false
            context.startActivity(SurveyActivity.intent(context, survey))
            return true
        }
    }
}
