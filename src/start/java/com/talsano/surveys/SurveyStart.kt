/*
 * Drives a survey end to end under Robolectric. It builds a twelve-point survey in code, asks
 * DisplayEngine to show it for two audiences, and then opens the SurveyActivity that the engine
 * started. A loop reads the engine's current point and answers it through the views, matching
 * visible text or picking an EditText by index. It then saves a PNG of the screen, taps the single
 * visible button and prints what the engine recorded, until the activity finishes. After every
 * step it idles the main looper, so posted UI work has run before views are read again.
 */
package com.talsano.surveys

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.talsano.surveys.entities.survey.EventTrigger
import com.talsano.surveys.entities.survey.EventTriggerOccurrenceCountOperator
import com.talsano.surveys.entities.survey.EventTriggerOccurrenceCountSettings
import com.talsano.surveys.entities.survey.EventTriggerSettings
import com.talsano.surveys.entities.survey.Survey
import com.talsano.surveys.entities.survey.SurveyMessages
import com.talsano.surveys.entities.survey.audience.AudienceRelation
import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterNumberAttributeOperator
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.questions.nps.AnswerLayout
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsPointSettings
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.QuestionPointAnswer
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.date.SurveyPointDateSettings
import com.talsano.surveys.entities.survey.questions.question.matrix.MatrixColumn
import com.talsano.surveys.entities.survey.questions.question.matrix.MatrixLogic
import com.talsano.surveys.entities.survey.questions.question.matrix.SurveyPointMatrixSettings
import com.talsano.surveys.entities.survey.questions.question.rating.RangeLogic
import com.talsano.surveys.entities.survey.questions.question.rating.csat.SurveyPointCsatSettings
import com.talsano.surveys.entities.survey.questions.question.rating.numerical.SurveyPointNumericalSettings
import com.talsano.surveys.entities.survey.questions.question.rating.shape.SurveyPointShapeSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.SurveyActivity
import com.talsano.surveys.presentation.base.DisplayEngine
import com.talsano.surveys.presentation.question.date.micro.MicroWheelPickerView
import com.talsano.surveys.targeting.ActiveEvent
import com.talsano.surveys.targeting.ActiveEventHistory
import com.talsano.surveys.targeting.attributes.AudienceUserFilterNumberAttribute
import com.talsano.surveys.targeting.audience.Audience
import com.talsano.surveys.targeting.audience.AudienceFilter
import com.talsano.surveys.targeting.displayfilter.EventDisplayFilter
import com.talsano.surveys.traits.UserTrait
import com.talsano.surveys.utils.TimestampProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The survey SDK's start, under Robolectric as Android would run it: a survey of several kinds of
 * point is offered to two users; its targeting shows it to one, in the SDK's host activity, and
 * the lines marked "user" answer each screen as a person would. Run: see README.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SurveyStart {
    /**
     * A relative path, so the PNGs land under the working directory of the test run.
     */
    private val out = File("target/start")

    @Test
    fun start() {
        out.mkdirs()
        val app = RuntimeEnvironment.getApplication()
        // The audience's one filter asks for age 18 or more, so the "16" audience falls short and
        // the "34" one meets it.
        println("User aged 16: survey shown = " + DisplayEngine.showSurvey(app, survey, audience(age = "16"), displayFilter))
        println("User aged 34: survey shown = " + DisplayEngine.showSurvey(app, survey, audience(age = "34"), displayFilter))
        // Builds the activity from the intent that showSurvey started; setup() carries it through
        // create, start and resume.
        val activity = Robolectric.buildActivity(SurveyActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        var screen = 0
        // The screen number counts from 1 and also names the files, as in "survey-01-nps.png".
        while (!activity.isFinishing) {
            // Runs the posted UI work so the views for the current point exist before they are
            // read.
            ShadowLooper.idleMainLooper()
            // While the activity is not finishing, a point must be on screen, or the !! throws.
            val point = activity.displayEngine.currentPoint!!
            val root = activity.window.decorView
            println("Screen ${++screen}: point ${point.id} (${kind(point)}) '${shownTitle(root, point)}'")
            answer(root, point)
            // Saving happens after answering and before submitting, so the picture shows the
            // filled-in screen.
            val png = save(root, "survey-%02d-%s.png".format(screen, kind(point)))
            println("  answered, saved $png")
            submit(root)
            // last() throws if the submit added no answer action, so every screen's button is
            // expected to record one.
            val sent = activity.displayEngine.answerActions.last()
            println("  sent: " + sent.answers.joinToString { "[id=${it.questionAnswerId} content=${it.content} comment=${it.comment}]" } +
                ", next point: " + (activity.displayEngine.currentPoint?.id ?: "none, survey closed"))
        }
        println("Survey finished: ${activity.displayEngine.answerActions.size} points answered, activity finishing: ${activity.isFinishing}")
    }

    /** user: picks and types on each screen. */
    private fun answer(root: View, point: SurveyPoint) {
        // A "cta" point has no branch here, so its screen only gets the button tap.
        when (kind(point)) {
            "nps" -> { click(root, "9"); type(root, 0, "Friendly staff") }
            "single" -> click(root, "Wellington")
            "csat" -> click(root, "Unsatisfied")
            "text" -> type(root, 0, "The queue was long.")
            "matrix" -> { click(root, "Good"); click(root, "OK"); click(root, "Good") }
            "date" -> root.findViewById<MicroWheelPickerView>(R.id.view_micro_date_month_wheel).apply {
                setNewValue("March")
                // The wheel gets the new value and its callback, if one is set, is invoked with
                // the same month, so listeners see the pick.
                onValueChanged?.invoke("March")
                type(root, 0, "A Sunday")
            }
            "multiple" -> { click(root, "Fresh food"); click(root, "Other"); type(root, 0, "Flowers") }
            "numerical" -> click(root, "4")
            "shape" -> click(root, "5 stars")
            "smiley_scale" -> click(root, "Happy")
            "form" -> { type(root, 0, "Alex"); type(root, 1, "alex@example.com") }
        }
        // A typed text does not idle the looper itself, so this call lets the screen react to the
        // last input.
        ShadowLooper.idleMainLooper()
    }

    /** user: taps the screen's button. */
    private fun submit(root: View) {
        // single() throws unless exactly one shown Button exists, which keeps a hidden or extra
        // button from being tapped.
        views(root).filterIsInstance<Button>().single { it.isShown }.performClick()
    }

    /**
     * Question points report their own answerType string such as "single" or "csat"; any other
     * point type counts as "cta".
     */
    private fun kind(point: SurveyPoint) = when (point) {
        is SurveyQuestionSurveyPoint -> point.answerType
        is SurveyNpsSurveyPoint -> "nps"
        is SurveyFormSurveyPoint -> "form"
        else -> "cta"
    }

    private fun shownTitle(root: View, point: SurveyPoint) =
        views(root).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.isNotEmpty() && it.textSize > 50 }?.text ?: point.title

    /**
     * Walks the tree depth first, parent before children, so first() picks matches in on-screen
     * tree order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun click(root: View, text: String) {
        // first() throws when no shown, non-editable text equals the label exactly.
        views(root).filterIsInstance<TextView>().first { it.isShown && it !is EditText && it.text.toString() == text }.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun type(root: View, index: Int, text: String) {
        // index counts only shown EditTexts in tree order, so 0 is the first visible input on the
        // screen.
        views(root).filterIsInstance<EditText>().filter { it.isShown }[index].setText(text)
    }

    private fun save(view: View, name: String): File {
        // 720 by 1280 px is 360 by 640 dp at xhdpi, the screen size given in @Config.
        val width = 720
        val height = 1280
        // The measure and layout with EXACTLY specs give the view a fixed size before it is drawn,
        // whatever its last layout was.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        return File(out, name).also { file -> file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    private fun audience(age: String) = Audience(
        1, AudienceRelation.AND,
        listOf(AudienceFilter {
            // The age trait is passed as a string and the filter compares it with 18.0.
            AudienceUserFilterNumberAttribute("age", AudienceUserFilterNumberAttributeOperator.IS_GREATER_THAN_OR_EQUAL, listOf(18.0))
                .isSatisfiedBy(listOf(UserTrait("age", age)))
        })
    )

    // Shown on a second purchase at the Auckland store
    private val displayFilter = EventDisplayFilter(
        "survey-1",
        listOf(EventTrigger("purchase", mapOf("store" to "auckland"),
            EventTriggerSettings(occurrences = EventTriggerOccurrenceCountSettings(EventTriggerOccurrenceCountOperator.IS_GREATER_THAN_OR_EQUAL, listOf(2))))),
        { ActiveEvent("purchase", mapOf("store" to "auckland"), System.currentTimeMillis(), ActiveEventHistory(1, 0, 0)) },
        { emptyList() },
        TimestampProvider()
    )

    /**
     * Answer ids run from first upward: options(31, five titles) gives 31 to 35. Only a title
     * exactly "Other" offers a comment.
     */
    private fun options(first: Long, vararg titles: String) =
        titles.mapIndexed { i, title -> QuestionPointAnswer(first + i, title, addingCommentAvailable = title == "Other") }

    /**
     * A question point with no answers, no settings, no intro and not mandatory unless given; type
     * becomes its answerType, which kind() reads.
     */
    private fun question(id: Long, type: String, title: String, answers: List<QuestionPointAnswer> = emptyList(), settings: SurveyQuestionPointSettings? = null, intro: String? = null, mandatory: Boolean = false) =
        SurveyQuestionSurveyPoint(id, title, intro, type, mandatory, answers, settings = settings)

    /**
     * With options starting at 31, RangeLogic(31, 32, 4) covers "Very unsatisfied" and
     * "Unsatisfied", and RangeLogic(33, 35, 5) covers "Neutral" through "Very satisfied". The
     * colour literals exceed Int's range, so Kotlin types them as Long, and toInt() keeps their 32
     * bits as an ARGB int.
     */
    private val survey = Survey(
        id = "survey-1",
        points = listOf(
            SurveyNpsSurveyPoint(1, "How likely are you to recommend us to a friend?", null,
                SurveyNpsPointSettings(AnswerLayout.Horizontal, "Not likely", "Very likely", "What is the main reason?", addComment = true, isMandatory = true)),
            question(2, "single", "Which store do you visit most?", options(21, "Auckland", "Wellington", "Other"), mandatory = true),
            // Unsatisfied answers go on to point 4, satisfied ones skip it
            question(3, "csat", "How satisfied were you with your last visit?", options(31, "Very unsatisfied", "Unsatisfied", "Neutral", "Satisfied", "Very satisfied"),
                SurveyPointCsatSettings(listOf(RangeLogic(31, 32, 4), RangeLogic(33, 35, 5)))),
            question(4, "text", "What went wrong?", intro = "You told us you were {{3}}.", mandatory = true),
            question(5, "matrix", "Rate our store", options(51, "Prices", "Range", "Staff"),
                SurveyPointMatrixSettings(MatrixLogic(), null, listOf(MatrixColumn(1, "Poor"), MatrixColumn(2, "OK"), MatrixColumn(3, "Good"))), intro = "One column for each row."),
            question(6, "date", "When is your birthday?", settings = SurveyPointDateSettings("Anything else?", true)),
            question(7, "multiple", "What do you buy with us?", options(71, "Fresh food", "Bakery", "Pantry", "Other")),
            question(8, "numerical", "From 1 to 5, how easy was checkout?", options(81, "1", "2", "3", "4", "5"), SurveyPointNumericalSettings(null)),
            question(9, "shape", "How many stars for our app?", options(91, "1 star", "2 stars", "3 stars", "4 stars", "5 stars"), SurveyPointShapeSettings(null)),
            question(10, "smiley_scale", "How do you feel about our prices?", options(101, "Unhappy", "Neutral", "Happy")),
            SurveyFormSurveyPoint(11, "Can we contact you?", null, listOf(SurveyFormSurveyPoint.Field(111, "Name"), SurveyFormSurveyPoint.Field(112, "Email"))),
            SurveyCtaSurveyPoint(12, "Thank you!", "Your answers help us improve.", "Done")
        ),
        colorScheme = MicroColorScheme(button = 0xFF1E6B52.toInt(), answer = 0xFF1F4E9C.toInt(), background = 0xFFF7F4EC.toInt(), question = 0xFF222222.toInt()),
        messages = SurveyMessages(inputTextPlaceholder = null, answerRequiredText = null),
        poweredByUrl = "https://example.com/surveys"
    )
}
