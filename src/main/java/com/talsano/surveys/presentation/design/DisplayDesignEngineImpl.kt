/*
 * Creates the survey screen fragments for each kind of question, choosing the concrete class from
 * a theme held in mutable state. A caller must call setTheme before any create method, because
 * every create method switches on the stored theme. Only MICRO yields a fragment; null, whether
 * initial or after clearTheme, and any other theme throw IllegalArgumentException. Each create
 * method hands the survey point and chosen message strings to a Micro class's Factory.newInstance,
 * turning null messages into empty strings. The declared return types are the generic base
 * fragments with an out ColorScheme projection, so callers never depend on the Micro classes
 * directly.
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
import com.talsano.surveys.presentation.base.micro.MicroSubmitFragment
import com.talsano.surveys.presentation.base.micro.MicroSurveyPointNestedScrollFragment
import com.talsano.surveys.presentation.base.micro.MicroSurveyPointNoNestedScrollFragment
import com.talsano.surveys.presentation.base.micro.SubmitFragmentConfig
import com.talsano.surveys.presentation.cta.CtaContentFragment
import com.talsano.surveys.presentation.cta.MicroEmptyCtaContentFragment
import com.talsano.surveys.presentation.form.FormFragment
import com.talsano.surveys.presentation.form.micro.MicroFormFragment
import com.talsano.surveys.presentation.nps.NpsContentFragment
import com.talsano.surveys.presentation.nps.micro.MicroNpsContentFragment
import com.talsano.surveys.presentation.question.csat.CsatContentFragment
import com.talsano.surveys.presentation.question.csat.micro.MicroCsatContentFragment
import com.talsano.surveys.presentation.question.date.QuestionDateFragment
import com.talsano.surveys.presentation.question.date.micro.MicroQuestionDateFragment
import com.talsano.surveys.presentation.question.matrix.QuestionMatrixFragment
import com.talsano.surveys.presentation.question.matrix.micro.MicroQuestionMatrixFragment
import com.talsano.surveys.presentation.question.multiple.QuestionMultipleFragment
import com.talsano.surveys.presentation.question.multiple.micro.MicroQuestionMultipleFragment
import com.talsano.surveys.presentation.question.numerical.NumericalContentFragment
import com.talsano.surveys.presentation.question.numerical.micro.MicroNumericalContentFragment
import com.talsano.surveys.presentation.question.shape.ShapeContentFragment
import com.talsano.surveys.presentation.question.shape.micro.MicroShapeContentFragment
import com.talsano.surveys.presentation.question.single.QuestionSingleFragment
import com.talsano.surveys.presentation.question.single.micro.MicroQuestionSingleFragment
import com.talsano.surveys.presentation.question.smileyscale.SmileyScaleContentFragment
import com.talsano.surveys.presentation.question.smileyscale.micro.MicroSmileyScaleContentFragment
import com.talsano.surveys.presentation.question.text.QuestionTextFragment
import com.talsano.surveys.presentation.question.text.micro.MicroQuestionTextFragment

/**
 * The engine keeps a single theme and applies it to every later create call until it is replaced
 * or cleared.
 */
class DisplayDesignEngineImpl: DisplayDesignEngine {

    /**
     * Public reads are allowed, but only setTheme and clearTheme can write it. While it is null,
     * every create method throws.
     */
    var currentTheme: ThemeType? = null
        private set

    /**
     * Overwrites any earlier theme without a check, so the most recent call decides which
     * fragments the create methods return.
     */
    override fun setTheme(themeType: ThemeType) {
        currentTheme = themeType
    }

    /**
     * Resets to the initial null state. From here on, every create method throws until setTheme is
     * called again.
     */
    override fun clearTheme() {
        currentTheme = null
    }

    /**
     * Picks the outer container for a question page. The match is an exact string comparison, so
     * "matrix" gives the no-nested-scroll container, while "single", an empty string or "Matrix"
     * with a capital letter all give the nested-scroll container.
     */
    override fun createSurveyPointFragment(answerType: String): SurveyPointFragment<out ColorScheme> {
        // The else branch covers both a null theme and any non-MICRO value. The message
        // interpolates currentTheme, so with no theme set it reads "...current theme: null". The
        // same wording says "question type" in every method, including the container, CTA and
        // submit ones.
        when (currentTheme) {
            ThemeType.MICRO -> {
                // Matrix questions use the container without nested scrolling
                return if (answerType == "matrix") {
                    MicroSurveyPointNoNestedScrollFragment()
                } else {
                    MicroSurveyPointNestedScrollFragment()
                }
            }
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    /**
     * The elvis operator passes "" when inputTextPlaceholder is null, so the factory always
     * receives a non-null String. Most of the other question methods use this same substitution.
     */
    override fun createSingleQuestionFragment(surveyPoint: SurveyQuestionSurveyPoint, messages: SurveyMessages): QuestionSingleFragment<out ColorScheme> {
        when (currentTheme) {
            ThemeType.MICRO -> return MicroQuestionSingleFragment.Factory.newInstance(surveyPoint, messages.inputTextPlaceholder ?: "")
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    /**
     * Has the same shape as the single-choice method, taking a question survey point and messages.
     * Only the Micro multiple-choice factory differs.
     */
    override fun createMultipleQuestionFragment(surveyPoint: SurveyQuestionSurveyPoint, messages: SurveyMessages): QuestionMultipleFragment<out ColorScheme> {
        when (currentTheme) {
            ThemeType.MICRO -> return MicroQuestionMultipleFragment.Factory.newInstance(surveyPoint, messages.inputTextPlaceholder ?: "")
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    /**
     * Takes no inputs. MICRO builds the empty CTA content fragment with its constructor instead of
     * a Factory, so no survey data reaches it from here.
     */
    override fun createCtaContentFragment(): CtaContentFragment<out ColorScheme> {
        when (currentTheme) {
            ThemeType.MICRO -> return MicroEmptyCtaContentFragment()
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    /**
     * Text questions receive the placeholder in the same way. If the message is missing, the
     * fragment gets an empty string, never null.
     */
    override fun createTextQuestionFragment(surveyPoint: SurveyQuestionSurveyPoint, messages: SurveyMessages): QuestionTextFragment<out ColorScheme> {
        when (currentTheme) {
            ThemeType.MICRO -> return MicroQuestionTextFragment.Factory.newInstance(surveyPoint, messages.inputTextPlaceholder ?: "")
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    /**
     * Smiley-scale questions use the question survey point type and take the same placeholder
     * argument as the other question kinds.
     */
    override fun createSmileyScaleContentFragment(surveyPoint: SurveyQuestionSurveyPoint, messages: SurveyMessages): SmileyScaleContentFragment<out ColorScheme> {
        when (currentTheme) {
            ThemeType.MICRO -> return MicroSmileyScaleContentFragment.Factory.newInstance(surveyPoint, messages.inputTextPlaceholder ?: "")
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    /**
     * Form points use their own SurveyFormSurveyPoint type and take no messages, so no placeholder
     * reaches the Micro form fragment from this method.
     */
    override fun createFormFragment(surveyPoint: SurveyFormSurveyPoint): FormFragment<out ColorScheme> {
        when (currentTheme) {
            ThemeType.MICRO -> return MicroFormFragment.Factory.newInstance(surveyPoint)
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    /**
     * Date questions follow the common pattern, forwarding the survey point and the placeholder,
     * which defaults to "".
     */
    override fun createDateFragment(surveyPoint: SurveyQuestionSurveyPoint, messages: SurveyMessages): QuestionDateFragment<out ColorScheme> {
        when (currentTheme) {
            ThemeType.MICRO -> return MicroQuestionDateFragment.Factory.newInstance(surveyPoint, messages.inputTextPlaceholder ?: "")
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    /**
     * NPS is the only method here that takes SurveyNpsSurveyPoint. The placeholder handling is the
     * same as for question points.
     */
    override fun createNpsContentFragment(surveyPoint: SurveyNpsSurveyPoint, messages: SurveyMessages): NpsContentFragment<out ColorScheme> {
        when (currentTheme) {
            ThemeType.MICRO -> return MicroNpsContentFragment.Factory.newInstance(surveyPoint, messages.inputTextPlaceholder ?: "")
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    /**
     * CSAT questions share the question survey point type with the single, multiple, text and
     * scale kinds.
     */
    override fun createCsatContentFragment(surveyPoint: SurveyQuestionSurveyPoint, messages: SurveyMessages): CsatContentFragment<out ColorScheme> {
        when (currentTheme) {
            ThemeType.MICRO -> return MicroCsatContentFragment.Factory.newInstance(surveyPoint, messages.inputTextPlaceholder ?: "")
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    /**
     * Numerical questions follow the same survey point and placeholder pattern as CSAT.
     */
    override fun createNumericalContentFragment(surveyPoint: SurveyQuestionSurveyPoint, messages: SurveyMessages): NumericalContentFragment<out ColorScheme> {
        when (currentTheme) {
            ThemeType.MICRO -> return MicroNumericalContentFragment.Factory.newInstance(surveyPoint, messages.inputTextPlaceholder ?: "")
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    /**
     * Shape questions follow the same pattern. Only the Micro factory class differs.
     */
    override fun createShapeContentFragment(surveyPoint: SurveyQuestionSurveyPoint, messages: SurveyMessages): ShapeContentFragment<out ColorScheme> {
        when (currentTheme) {
            ThemeType.MICRO -> return MicroShapeContentFragment.Factory.newInstance(surveyPoint, messages.inputTextPlaceholder ?: "")
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    /**
     * The two recalled strings are forwarded unchanged. answerRequiredText and
     * inputTextPlaceholder each default to "" when null. All four trailing arguments are Strings,
     * so swapping their order would still compile yet feed the wrong text to the fragment.
     */
    override fun createMatrixQuestionFragment(surveyPoint: SurveyQuestionSurveyPoint,
                                              introductionAfterRecalling: String,
                                              titleAfterRecalling: String,
                                              messages: SurveyMessages): QuestionMatrixFragment<out ColorScheme> {
        when (currentTheme) {
            ThemeType.MICRO -> return MicroQuestionMatrixFragment.Factory.newInstance(surveyPoint,
                                                                            introductionAfterRecalling,
                                                                            titleAfterRecalling,
                                                                            messages.answerRequiredText ?: "",
                                                                            messages.inputTextPlaceholder ?: "")
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }

    /**
     * The config object is forwarded to the Micro submit factory as is. Unlike the question
     * methods, no message substitution happens here.
     */
    override fun createSubmitFragment(config: SubmitFragmentConfig): SubmitFragment<out ColorScheme> {
        when (currentTheme) {
            ThemeType.MICRO -> return MicroSubmitFragment.Factory.newInstance(config)
            else -> throw IllegalArgumentException("No support for this question type in current theme: $currentTheme")
        }
    }
}
