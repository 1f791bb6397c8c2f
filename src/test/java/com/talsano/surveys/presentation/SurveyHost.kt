/*
 * Shared helpers for the presentation tests build a survey around one fixed colour scheme and
 * launch SurveyActivity with it under Robolectric. They find, tap and type into views by their
 * text or position, walking the whole view tree from the decor view. After each tap or submit the
 * main looper is idled, so posted work such as moving to the next point finishes before a test
 * asserts. Answers are read back from the activity's display engine.
 */
package com.talsano.surveys.presentation

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.talsano.surveys.entities.survey.Survey
import com.talsano.surveys.entities.survey.SurveyMessages
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.infrastructure.network.SurveyAnswer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

// Shows surveys in the SDK's host activity and plays the user on its screens.

val scheme = MicroColorScheme(button = 0xFF1E6B52.toInt(), answer = 0xFF1F4E9C.toInt(), background = 0xFFF7F4EC.toInt(), question = 0xFF222222.toInt())

/**
 * Every test survey has the id "survey", the shared scheme and two null messages.
 */
fun survey(vararg points: SurveyPoint) = Survey("survey", points.toList(), scheme, SurveyMessages(null, null))

/**
 * setup() creates, starts and resumes the activity; the looper is then idled so that anything
 * posted while the first point is built has run.
 */
fun show(vararg points: SurveyPoint): SurveyActivity =
    Robolectric.buildActivity(SurveyActivity::class.java, SurveyActivity.intent(RuntimeEnvironment.getApplication(), survey(*points)))
        .setup().get().also { ShadowLooper.idleMainLooper() }

/**
 * Ids run on from firstId: options(11, "Fresh", "Bakery", "Other") gives 11, 12 and 13, and only
 * the answer titled "Other" allows a comment.
 */
fun options(firstId: Long, vararg titles: String) =
    titles.mapIndexed { i, title -> QuestionPointAnswer(firstId + i, title, addingCommentAvailable = title == "Other") }

fun question(id: Long, type: String, answers: List<QuestionPointAnswer> = emptyList(), settings: SurveyQuestionPointSettings? = null, mandatory: Boolean = false) =
    SurveyQuestionSurveyPoint(id, "Question $id", null, type, mandatory, answers, settings = settings)

/**
 * Pre-order walk, each parent before its children, so a firstOrNull over the list finds the
 * outermost match in layout order.
 */
fun SurveyActivity.views(view: View = window.decorView): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

/**
 * EditText is a TextView, so it is excluded; otherwise typed text equal to the sought label could
 * match an input field.
 */
fun SurveyActivity.shown(text: String): TextView? =
    views().filterIsInstance<TextView>().firstOrNull { it.isShown && it !is EditText && it.text.toString() == text }

fun SurveyActivity.click(text: String) {
    shown(text)!!.performClick()
    ShadowLooper.idleMainLooper()
}

fun SurveyActivity.type(index: Int, text: String) {
    // The index counts only EditTexts that are shown, in tree order, so hidden comment fields do
    // not shift it.
    views().filterIsInstance<EditText>().filter { it.isShown }[index].setText(text)
}

/**
 * single throws if no button or more than one button is shown, so each screen must show exactly
 * one.
 */
val SurveyActivity.submitButton: Button
    get() = views().filterIsInstance<Button>().single { it.isShown }

/** A second later than any tap before: the button ignores taps in quick succession. */
fun SurveyActivity.submit() {
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    submitButton.performClick()
    ShadowLooper.idleMainLooper()
}

/** The answers sent on each point so far. */
val SurveyActivity.sent: List<List<SurveyAnswer>>
    get() = displayEngine.answerActions.map { it.answers }
