/*
 * Declares the factory a displayer uses to get theme-specific fragments, with setTheme and
 * clearTheme setting and resetting the theme the create methods build for. Each create method
 * returns a fragment typed only by its point kind, with the colour scheme type left open. Callers
 * can therefore hold the fragment without knowing the theme's scheme.
 */
package com.talsano.surveys.presentation.design

import com.talsano.surveys.entities.survey.SurveyMessages
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.entities.survey.theme.ThemeType
import com.talsano.surveys.presentation.base.SubmitFragment
import com.talsano.surveys.presentation.base.SurveyPointFragment
import com.talsano.surveys.presentation.base.micro.SubmitFragmentConfig
import com.talsano.surveys.presentation.cta.CtaContentFragment
import com.talsano.surveys.presentation.form.FormFragment
import com.talsano.surveys.presentation.nps.NpsContentFragment
import com.talsano.surveys.presentation.question.csat.CsatContentFragment
import com.talsano.surveys.presentation.question.date.QuestionDateFragment
import com.talsano.surveys.presentation.question.matrix.QuestionMatrixFragment
import com.talsano.surveys.presentation.question.multiple.QuestionMultipleFragment
import com.talsano.surveys.presentation.question.numerical.NumericalContentFragment
import com.talsano.surveys.presentation.question.shape.ShapeContentFragment
import com.talsano.surveys.presentation.question.single.QuestionSingleFragment
import com.talsano.surveys.presentation.question.smileyscale.SmileyScaleContentFragment
import com.talsano.surveys.presentation.question.text.QuestionTextFragment

/** Makes the fragments of each kind of point in the theme set. */
interface DisplayDesignEngine {
    fun setTheme(themeType: ThemeType)
    fun clearTheme()
    /**
     * The only creator keyed by a plain answer-type string instead of a point. It returns the
     * outer SurveyPointFragment rather than one of the per-kind types below.
     */
    fun createSurveyPointFragment(answerType: String): SurveyPointFragment<out ColorScheme>
    fun createSingleQuestionFragment(surveyPoint: SurveyQuestionSurveyPoint, messages: SurveyMessages): QuestionSingleFragment<out ColorScheme>
    fun createMultipleQuestionFragment(surveyPoint: SurveyQuestionSurveyPoint, messages: SurveyMessages): QuestionMultipleFragment<out ColorScheme>
    /**
     * Takes no arguments, and CtaDisplayer calls it as is, so the fragment gets no point data
     * through this call.
     */
    fun createCtaContentFragment(): CtaContentFragment<out ColorScheme>
    fun createTextQuestionFragment(surveyPoint: SurveyQuestionSurveyPoint, messages: SurveyMessages): QuestionTextFragment<out ColorScheme>
    fun createSmileyScaleContentFragment(surveyPoint: SurveyQuestionSurveyPoint, messages: SurveyMessages): SmileyScaleContentFragment<out ColorScheme>
    /**
     * Form fragments get the point alone, without the survey messages the question creators take.
     */
    fun createFormFragment(surveyPoint: SurveyFormSurveyPoint): FormFragment<out ColorScheme>
    fun createDateFragment(surveyPoint: SurveyQuestionSurveyPoint, messages: SurveyMessages): QuestionDateFragment<out ColorScheme>
    /**
     * NPS takes its own point type, SurveyNpsSurveyPoint, unlike the question-based creators
     * around it.
     */
    fun createNpsContentFragment(surveyPoint: SurveyNpsSurveyPoint, messages: SurveyMessages): NpsContentFragment<out ColorScheme>
    fun createCsatContentFragment(surveyPoint: SurveyQuestionSurveyPoint, messages: SurveyMessages): CsatContentFragment<out ColorScheme>
    fun createNumericalContentFragment(surveyPoint: SurveyQuestionSurveyPoint, messages: SurveyMessages): NumericalContentFragment<out ColorScheme>
    fun createShapeContentFragment(surveyPoint: SurveyQuestionSurveyPoint, messages: SurveyMessages): ShapeContentFragment<out ColorScheme>
    /**
     * Matrix questions also take two extra strings, passed in beside the point and the messages.
     */
    fun createMatrixQuestionFragment(
        surveyPoint: SurveyQuestionSurveyPoint,
        introductionAfterRecalling: String,
        titleAfterRecalling: String,
        messages: SurveyMessages
    ): QuestionMatrixFragment<out ColorScheme>
    /**
     * Built from a SubmitFragmentConfig alone, with no point or messages.
     */
    fun createSubmitFragment(config: SubmitFragmentConfig): SubmitFragment<out ColorScheme>
}
