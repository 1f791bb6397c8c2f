/*
 * Checks each question screen's own rules inside a running SurveyActivity: NPS layout and comment,
 * date wheels, the matrix, free text and single choice. Each test shows one or two points followed
 * by the closing CTA end. It then acts on the views and reads the sent answers and the engine's
 * current point.
 */
package com.talsano.surveys.presentation

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.questions.nps.AnswerLayout
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsPointSettings
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.date.SurveyPointDateSettings
import com.talsano.surveys.entities.survey.questions.question.matrix.MatrixColumn
import com.talsano.surveys.entities.survey.questions.question.matrix.MatrixLogic
import com.talsano.surveys.entities.survey.questions.question.matrix.SurveyPointMatrixSettings
import com.talsano.surveys.presentation.nps.micro.adapters.BaseNpsAdapter.AnswerStyle
import com.talsano.surveys.presentation.question.date.micro.MicroWheelPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SurveyScreensTest {
    /**
     * The closing point has id 9, which the matrix logic below also names as its jump target.
     */
    private val end = SurveyCtaSurveyPoint(9, "End", null, null)

    @Test
    fun npsSendsThePickWithItsCommentInTheLayoutOfItsSettings() {
        // Default layout with a mandatory comment; the second point copies these settings with
        // Horizontal and no comment.
        val settings = SurveyNpsPointSettings(AnswerLayout.Default, "No", "Yes", "Why?", addComment = true, isMandatory = true)
        val activity = show(
            SurveyNpsSurveyPoint(1, "Recommend?", null, settings),
            SurveyNpsSurveyPoint(2, "Again?", null, settings.copy(answersLayout = AnswerLayout.Horizontal, addComment = false)),
            end
        )
        val rows = activity.findViewById<RecyclerView>(R.id.fragment_micro_nps_recycler).layoutManager as LinearLayoutManager
        // Default layout in portrait gives a vertical list with reverseLayout set.
        assertTrue(rows.orientation == RecyclerView.VERTICAL && rows.reverseLayout)
        val commentField = activity.findViewById<View>(R.id.fragment_micro_nps_comment_field)
        // Before a pick, the comment field is hidden and the mandatory answer keeps submit
        // disabled.
        assertFalse(commentField.isShown || activity.submitButton.isEnabled)
        // Picking a score both shows the comment field and enables submit.
        activity.click("7")
        assertTrue(commentField.isShown && activity.submitButton.isEnabled)
        activity.type(0, "Fast")
        activity.submit()

        // Horizontal in portrait: a two-row grid; without a comment the pick is sent at once
        assertTrue(activity.findViewById<RecyclerView>(R.id.fragment_micro_nps_recycler).layoutManager is StaggeredGridLayoutManager)
        // Without a comment field, tapping a score sends it and moves on with no submit.
        activity.click("3")
        // The content, answer and answerId each hold the picked score; the comment is null on the
        // point without a comment.
        assertEquals(listOf("7 7 7 Fast", "3 3 3 null"), activity.sent.map { it.single().run { "$content $answer $answerId $comment" } })
        assertEquals(end, activity.displayEngine.currentPoint)
        // A Default layout in landscape resolves to the Horizontal style.
        assertEquals(AnswerStyle.Horizontal, AnswerStyle.fromLayoutAndOrientation(AnswerLayout.Default, isLandscape = true))
    }

    @Test
    fun dateWheelsKeepAValidDayAndSendTheDate() {
        val activity = show(question(1, "date", settings = SurveyPointDateSettings("Note", false)), end)
        fun wheel(id: Int) = activity.findViewById<MicroWheelPickerView>(id)
        // A wheel's number of values is its recycler adapter's item count.
        fun values(id: Int) = wheel(id).findViewById<RecyclerView>(R.id.view_micro_wheel_picker_recycler).adapter!!.itemCount
        // The month wheel has 12 values and the year wheel 101.
        assertEquals(listOf(12, 101), listOf(values(R.id.view_micro_date_month_wheel), values(R.id.view_micro_date_year_wheel)))
        wheel(R.id.view_micro_date_year_wheel).onValueChanged!!("2024")
        wheel(R.id.view_micro_date_month_wheel).onValueChanged!!("August")
        // Day 31 is valid for August, so the day wheel accepts it here.
        wheel(R.id.view_micro_date_day_wheel).onValueChanged!!("31")
        // September has 30 days, so the day wheel shrinks to 30 values and the chosen 31 becomes
        // 30, which is the day sent below.
        wheel(R.id.view_micro_date_month_wheel).onValueChanged!!("September")
        assertEquals(30, values(R.id.view_micro_date_day_wheel))
        activity.submit()
        assertEquals("2024-09-30", activity.sent.single().single().content)
    }

    @Test
    fun matrixSendsOneColumnPerRowOnlyWhenEveryRowHasOne() {
        // Row answer 52 (Staff) rated with column 1 (Poor) jumps to point 9, skipping point 2.
        val settings = SurveyPointMatrixSettings(
            MatrixLogic(listOf(MatrixLogic.Condition(answerId = 52, columnId = 1, nextPointId = 9))),
            null, listOf(MatrixColumn(1, "Poor"), MatrixColumn(2, "Good"))
        )
        // The row answers are Price with id 51 and Staff with 52; mandatory means submit waits for
        // every row.
        val activity = show(question(1, "matrix", options(51, "Price", "Staff"), settings, mandatory = true), question(2, "text"), end)
        // Two rows give three items in the matrix list.
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.micro_question_matrix_recycler).adapter!!.itemCount)
        assertNotNull(activity.shown("Answer required"))
        activity.click("Good")
        // Only one row has a column so far, so submit stays disabled.
        assertFalse(activity.submitButton.isEnabled)
        activity.click("Poor")
        // Price rated Good and Staff rated Poor meet the logic condition, so the survey goes to
        // end instead of point 2.
        activity.submit()
        assertEquals(
            listOf("51 2 Price Good", "52 1 Staff Poor"),
            activity.sent.single().map { "${it.questionAnswerId} ${it.content} ${it.matrixGroupName} ${it.matrixColumnName}" }
        )
        assertEquals(end, activity.displayEngine.currentPoint)
    }

    @Test
    fun typedTextIsTheAnswerAndBlankIsInvalidWhenMandatory() {
        val activity = show(question(1, "text", mandatory = true), end)
        // Whitespace only counts as blank, so the mandatory text keeps submit disabled.
        activity.type(0, "   ")
        assertFalse(activity.submitButton.isEnabled)
        activity.type(0, "Too slow")
        activity.submit()
        assertEquals("Too slow", activity.sent.single().single().content)
    }

    @Test
    fun singleChoiceNeedsAPickAndSendsIt() {
        val activity = show(question(1, "single", options(11, "Yes", "No")), end)
        // Submitting with no pick shows the select-one toast and sends nothing.
        activity.submit()
        assertEquals(activity.getString(R.string.talsano_error_select_one_option), ShadowToast.getTextOfLatestToast())
        assertEquals(0, activity.sent.size)
        activity.click("No")
        activity.submit()
        // No is the second option, so its id is 11 + 1.
        assertEquals(12L, activity.sent.single().single().questionAnswerId)
    }
}
