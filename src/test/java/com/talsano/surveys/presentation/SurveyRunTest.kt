/*
 * Runs whole surveys end to end. DisplayEngine.showSurvey first gates a survey on its audience and
 * event filter, then the activity it starts is driven point by point through taps and typing. The
 * tests check which points recorded answers, what those answers hold and whether the activity
 * finishes. One test closes at once, and another passes through each displayer type with range
 * logic that skips points.
 */
package com.talsano.surveys.presentation

import com.talsano.surveys.entities.survey.EventTrigger
import com.talsano.surveys.entities.survey.EventTriggerSettings
import com.talsano.surveys.entities.survey.audience.AudienceRelation
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.rating.RangeLogic
import com.talsano.surveys.entities.survey.questions.question.rating.csat.SurveyPointCsatSettings
import com.talsano.surveys.entities.survey.questions.question.rating.numerical.SurveyPointNumericalSettings
import com.talsano.surveys.entities.survey.questions.question.rating.shape.SurveyPointShapeSettings
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.targeting.audience.Audience
import com.talsano.surveys.targeting.audience.AudienceFilter
import com.talsano.surveys.targeting.displayfilter.EventDisplayFilter
import com.talsano.surveys.utils.TimestampProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SurveyRunTest {

    @Test
    fun targetedSurveyRunsThroughItsPointsAndEnds() {
        val app = RuntimeEnvironment.getApplication()
        val points = survey(question(1, "text"), SurveyCtaSurveyPoint(2, "You said {{1}}", null, "Done"))
        // No triggers, so this filter passes with no current and no delayed event; both lambdas
        // supply none.
        val anyEvent = EventDisplayFilter("survey", emptyList(), { null }, { emptyList() }, TimestampProvider())
        // A trigger on "purchase" cannot match when there is no current event and no delayed one.
        val noPurchase = EventDisplayFilter("survey", listOf(EventTrigger("purchase", emptyMap(), EventTriggerSettings())), { null }, { emptyList() }, TimestampProvider())
        // An AND audience whose only filter returns false blocks the survey, so showSurvey returns
        // false.
        assertFalse(DisplayEngine.showSurvey(app, points, Audience(1, AudienceRelation.AND, listOf(AudienceFilter { false })), anyEvent))
        // An empty audience passes, but the purchase trigger fails, so the survey is still not
        // shown.
        assertFalse(DisplayEngine.showSurvey(app, points, Audience(1, AudienceRelation.AND, emptyList()), noPurchase))
        // Both the audience and the event filter pass, so showSurvey returns true and starts the
        // activity whose intent is read below.
        assertTrue(DisplayEngine.showSurvey(app, points, Audience(1, AudienceRelation.AND, emptyList()), anyEvent))

        // The intent showSurvey started on the application is used to build the activity, so it
        // runs exactly as launched.
        val activity = Robolectric.buildActivity(SurveyActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        activity.type(0, "long queues")
        activity.submit()
        // The !! throws if the filled-in title is not shown, which makes this line an assertion.
        activity.shown("You said long queues")!!
        activity.click("Done")
        // The CTA's Done sends one answer with null content after the text point's one answer, and
        // then the activity finishes.
        assertEquals(listOf("long queues", null), activity.sent.map { it.single().content })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun closingEndsTheSurvey() {
        val activity = show(question(1, "text"), question(2, "text"))
        // Taps the close control, found by its one-character text.
        activity.click("\u00D7")
        assertTrue(activity.isFinishing)
        // Closing sends nothing, not even for the point on screen.
        assertEquals(0, activity.sent.size)
    }

    @Test
    fun displayersSendTheAnswersAndFollowTheLogic() {
        // Range logic jumps: csat answer 42 goes to point 6, skipping 5, and a numerical answer
        // from 61 to 62 goes to point 8, skipping 7. The shape point has no logic and goes on to
        // 9.
        val activity = show(
            question(1, "multiple", options(11, "Fresh", "Bakery", "Other")),
            question(2, "smiley_scale", options(21, "Unhappy", "Happy")),
            SurveyFormSurveyPoint(3, "Contact", null, listOf(SurveyFormSurveyPoint.Field(31, "Name"), SurveyFormSurveyPoint.Field(32, "Email"))),
            question(4, "csat", options(41, "Bad", "Good"), SurveyPointCsatSettings(listOf(RangeLogic(42, 42, 6)))),
            question(5, "text"),
            question(6, "numerical", options(61, "1", "2"), SurveyPointNumericalSettings(listOf(RangeLogic(61, 62, 8)))),
            question(7, "text"),
            question(8, "shape", options(81, "1 star", "2 stars"), SurveyPointShapeSettings(null)),
            SurveyCtaSurveyPoint(9, "Thanks", null, null)
        )
        // Fresh and Other are both picked; picking Other shows its comment field, which is then
        // the first shown EditText.
        activity.click("Fresh"); activity.click("Other"); activity.type(0, "Flowers"); activity.submit()
        activity.click("Happy"); activity.submit()
        // Index 1 is the Email field; the empty Name field sends nothing, so this point's only
        // answer has id 32.
        activity.type(1, "a@example.com"); activity.submit()
        // Good is answer 42, which the csat logic sends to point 6.
        activity.click("Good"); activity.submit()
        // The option titled "2" has id 62, inside 61 to 62, so the survey jumps to point 8.
        activity.click("2"); activity.submit()
        activity.click("1 star"); activity.submit()
        // The closing CTA has no button text, yet submitting it still records one answer with a
        // null id and finishes the survey.
        activity.submit()

        // Points 5 and 7 are missing because the two logic jumps skipped them.
        assertEquals(listOf(1L, 2, 3, 4, 6, 8, 9), activity.displayEngine.answerActions.map { it.surveyPointId })
        assertEquals(
            listOf(listOf(11L, 13), listOf(22L), listOf(32L), listOf(42L), listOf(62L), listOf(81L), listOf(null)),
            activity.sent.map { answers -> answers.map { it.questionAnswerId } }
        )
        // Only the answer that allows a comment carries the typed text.
        assertEquals(listOf(null, "Flowers"), activity.sent[0].map { it.comment })
        assertEquals("a@example.com", activity.sent[2].single().content)
        assertTrue(activity.isFinishing)
    }
}
