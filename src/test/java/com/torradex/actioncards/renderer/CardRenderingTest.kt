/*
 * Fetches cards from a local CardServer, renders them through ComponentLayoutRenderer into a
 * vertical layout inside an Activity, and walks the resulting view tree. The tests check text,
 * spans, click dispatch, form state, validation messages, runtime variables and theme styling.
 * start launches the server and points the SDK at it, and stop shuts it down. render builds a new
 * renderer and root on every call, so the text, shown and state helpers only see the latest
 * render. savePng writes bitmaps of the root as PNG files under target/renders.
 */
package com.torradex.actioncards.renderer

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Typeface
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.app.Activity
import android.os.Looper
import android.text.Spanned
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import cardserver.CardServer
import com.squareup.moshi.Moshi
import com.torradex.actioncards.KoinHolder
import com.torradex.actioncards.R
import com.torradex.actioncards.feed.data.model.Card
import com.torradex.actioncards.feed.data.model.CardFeed
import com.torradex.actioncards.feed.data.model.CardView
import com.torradex.actioncards.feed.data.model.RuntimeVariable
import com.torradex.actioncards.feed.data.model.ThemePayload
import com.torradex.actioncards.feed.state.FormStateManager
import com.torradex.actioncards.fonts.CardFeedService
import com.torradex.actioncards.renderer.components.attributes.ButtonComponentAttributes
import com.torradex.actioncards.renderer.theme.BackgroundColor
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.torradex.actioncards.sdk.AACSDK
import com.torradex.actioncards.sdk.AACStreamContainer
import io.noties.markwon.core.spans.StrongEmphasisSpan
import java.io.File
import java.time.Duration
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Cards of the card server stand-in's "components" container, rendered as the feed renders a row. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class CardRenderingTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The AppCompat theme wrapper lets AppCompat widgets such as SwitchCompat be created from this
     * context.
     */
    private val context = ContextThemeWrapper(activity, androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
    private lateinit var server: CardServer
    private lateinit var renderer: ComponentLayoutRenderer
    private lateinit var root: LinearLayout

    @Before
    fun start() {
        AACSDK.init(app)
        // start(0) asks for any free port, server.url then gives the chosen one, and setApiHost
        // sends the SDK's requests there.
        server = CardServer().start(0)
        AACSDK.setApiHost(server.url)
    }

    @After
    fun stop() = server.shutdown()

    /**
     * It is read on every use, so it reflects the Koin application created by AACSDK.init in
     * start.
     */
    private val koin get() = KoinHolder.getApplication()!!.koin

    /**
     * Requests one route of the components container with a plain OkHttpClient and fixed auth
     * headers; for example, get("feed") requests /e/feed/components on the server.
     */
    private fun get(route: String) = OkHttpClient().newCall(Request.Builder().url("${server.url}/e/$route/components")
        .header("Authorization", "Bearer t").header("X-Atomic-SDK-API-Key", "key").build()).execute().body!!.string()

    private fun themePayload() = koin.get<Moshi>().adapter(ThemePayload::class.java).fromJson(get("theme"))!!

    /**
     * Parses the whole feed and picks the card whose instance id matches; first() throws if no
     * card matches.
     */
    private fun card(id: String): Card =
        koin.get<Moshi>().adapter(CardFeed::class.java).fromJson(get("feed"))!!.cardInstances.first { it.instance.id == id }

    private fun render(card: Card, theme: ThemeManager = ThemeManager(themePayload()), workflow: Boolean = false,
                       view: CardView = card.defaultView): RenderedCardLayout {
        // Each call replaces the renderer field, so getCardResponseById in state only reads the
        // form of the latest render.
        renderer = ComponentLayoutRenderer(context, workflow, theme, FormStateManager(), koin.get(), koin.get(),
            CardFeedService.requireInstance().fontRegistry)
        // The feed row's card colour, from the theme.
        root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(theme.getBackgroundColor(BackgroundColor.card)) }
        // Wrapping the root in a ScrollView and making it the activity's content attaches the
        // views, so isShown and the sizes used by savePng are meaningful.
        activity.setContentView(ScrollView(context).apply { addView(root) })
        // settle runs after rendering so that work posted to the main looper finishes before the
        // caller inspects the views.
        return renderer.renderCard(root, card, view).also { settle() }
    }

    /**
     * Advances Robolectric's main looper by 400 ms of virtual time and runs everything due in that
     * span.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

    private fun savePng(name: String) {
        // Uses the root's laid-out size; a width or height of zero would make createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        File("target/renders").mkdirs()
        File("target/renders/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun views(view: View = root): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Matches on exact text and visibility, so a hidden duplicate is skipped; it throws when
     * nothing matches, so a bare call works as an assertion.
     */
    private fun text(text: String) = views().filterIsInstance<TextView>().first { it.text.toString() == text && it.isShown }
    /**
     * Unlike text, this does not require the field to be shown.
     */
    private fun input(hint: String) = views().filterIsInstance<EditText>().first { it.hint == hint }
    private fun shown(id: Int) = views().filter { it.id == id && it.isShown }
    /**
     * Form values of the card-form card from the latest render, compared against maps of expected
     * name-to-value pairs.
     */
    private fun state() = renderer.getCardResponseById("card-form").responseValues

    @Test
    fun defaultViewRendersEachComponentAndButtonsDispatchTheirType() {
        render(card("card-components"))

        text("Hello, member")
        val body = text("Your Clubcard has 420 points.\nSpend them at any store.")
        // Exactly one bold span shows that the body's markdown emphasis became a span rather than
        // literal characters.
        assertEquals(1, (body.text as Spanned).getSpans(0, body.length(), StrongEmphasisSpan::class.java).size)
        text("\u2605")
        text("Member news")
        listOf("Fruit", "Bread", "Scan your card", "Collect points", "Milk, Eggs, Tea").forEach { text(it) }
        // Reads the shown list-item icons in order: two items share the same marker character and
        // two carry the numbers 1 and 2.
        assertEquals(listOf("\u2022", "\u2022", "1", "2"), shown(R.id.aac_listItemIcon).map { (it as TextView).text.toString() })

        val clicked = ArrayList<String>()
        val values = HashMap<String, String>()
        // Each click records its component type and merges the button's attribute values, and the
        // values merged across all clicks must equal the single pair asserted below.
        renderer.registerEventHandler("click") { clicked.add(it.componentType); values.putAll(ButtonComponentAttributes(it.targetAttributes).values) }
        val buttons = listOf("Button", "Link", "Submit", "Dismiss", "Snooze", "Useful", "Not useful")
        // Each label is a TextView inside its button, so the walk climbs the parents from the
        // label to the first view with a click listener and clicks that view.
        buttons.forEach { label -> generateSequence(text(label) as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick() }
        assertEquals(listOf("button", "linkButton", "submitButton", "dismissButton", "snoozeButton", "voteUpButton", "voteDownButton"), clicked)
        assertEquals(mapOf("choice" to "yes"), values)
        text("\u2192")

        render(card("card-media"))
        savePng("card-media")
        // No media is served: each banner, inline and thumbnail shows its placeholder; text formats show the label.
        listOf(R.id.aac_bannerMediaIcon, R.id.aac_inlineMediaIcon, R.id.aac_thumbnailMediaIcon).forEach { assertEquals(2, shown(it).size) }
        listOf("Text image", "Text video", "Thumbnail image", "Thumbnail video", "A video shown as thumbnail").forEach { text(it) }
    }

    @Test
    fun formInputsWriteTheirValuesUnderTheirNames() {
        render(card("card-form"))
        // time is left out of this first check, while the full comparison later includes it.
        assertEquals(mapOf("source" to "card", "stars" to 3, "contact" to false, "size" to "s", "store" to "city", "date" to "2026-12-20T00:00"),
            state().filterKeys { it != "time" })

        input("Your comment").setText("123")
        input("Amount").setText("7.5")
        // single() requires exactly one switch in the form, and clicking it flips contact from
        // false to true.
        views().filterIsInstance<SwitchCompat>().single().performClick()
        // Both stepper buttons must each be shown exactly once.
        val (minus, plus) = listOf(R.id.aac_stepperMinusButton, R.id.aac_stepperPlusButton).map { shown(it).single() }
        plus.performClick()
        plus.performClick()
        assertEquals(5, state()["stars"])
        repeat(3) { minus.performClick() }
        assertEquals(1, state()["stars"])
        // A lone minus sign is no number yet: the stepper keeps its value, and a press leaves it alone.
        views().filterIsInstance<EditText>().single { it.id == R.id.aac_stepperTextInput }.setText("-")
        plus.performClick()
        assertEquals(1, state()["stars"])

        // Destructures the first four spinners in tree order, so the form must show them in the
        // order size, store, date, time.
        val (size, store, date, time) = views().filterIsInstance<Spinner>()
        // Index 2 is the third option, which the final state maps to l for size and mall for
        // store, with the labels Large and Mall shown.
        size.setSelection(2)
        store.setSelection(2)
        (date.adapter.getDropDownView(0, null, date).findViewById<android.widget.DatePicker>(R.id.aac_datePickerPicker)).updateDate(2026, 11, 24)
        (time.adapter.getDropDownView(0, null, time).findViewById<android.widget.TimePicker>(R.id.aac_timePickerPicker)).apply { hour = 9; minute = 30 }
        // DatePicker months are zero-based, so month 11 above matches the 12 in the asserted date
        // string; settle lets both pickers' changes reach the form state.
        settle()
        savePng("card-form")

        // Dates and times now carry seconds, unlike the initial default; amount is parsed to the
        // number 7.5 while comment stays the text 123.
        assertEquals(mapOf("source" to "card", "comment" to "123", "amount" to 7.5, "contact" to true, "stars" to 1, "size" to "l",
            "store" to "mall", "date" to "2026-12-24T00:00:00", "time" to "09:30:00"), state())
        text("Large")
        text("Mall")
    }

    @Test
    fun validationShowsTheFirstFailingRulesMessage() {
        val layout = render(card("card-form"))
        // Collects the shown text-input errors before the dropdown errors, so the date's message
        // always comes last.
        val messages = { shown(R.id.aac_textInputErrorMessage).map { (it as TextView).text.toString() } + shown(R.id.aac_dropdownSpinnerErrorMessage).map { (it as TextView).text.toString() } }
        val comment = input("Your comment")
        val amount = input("Amount")

        // Validating the untouched form fails, and one message appears for each failing input.
        assertFalse(layout.performValidation())
        assertEquals(listOf("Please comment", "Value must be at least 2.0"), messages())
        // Two characters fail the length rule and 1 fails the minimum, and each field reports its
        // own rule.
        comment.setText("12"); amount.setText("1")
        layout.performValidation(); settle()
        assertEquals(listOf("Value must be at least 3 characters", "Value must be at least 2.0"), messages())
        // Now that length and minimum pass, the comment fails its other rule and 11 exceeds the
        // maximum; each field still shows only one message.
        comment.setText("12a"); amount.setText("11")
        layout.performValidation(); settle()
        assertEquals(listOf("Value does not meet requirements", "Value must be no more than 10.0"), messages())

        val date = views().filterIsInstance<Spinner>()[2]
        val picker = date.adapter.getDropDownView(0, null, date).findViewById<android.widget.DatePicker>(R.id.aac_datePickerPicker)
        // The message changes without a call to performValidation, so the date field validates
        // when it changes; month 0 is the first month.
        picker.updateDate(2027, 0, 5); settle()
        assertEquals("December only", messages().last())
        picker.updateDate(2026, 10, 20); settle()
        assertEquals("Value must be after 01 Dec 2026", messages().last())

        // Every value is now within its bounds: three characters, 10 exactly at the maximum, and a
        // day in the allowed month.
        comment.setText("123"); amount.setText("10"); picker.updateDate(2026, 11, 31); settle()
        assertTrue(layout.performValidation())
        assertEquals(emptyList<String>(), messages())
    }

    @Test
    fun runtimeVariablesResolveAndUpdate() {
        val layout = render(card("card-components"))
        text("Hello, member")

        // As the texts afterwards show, the second argument lists the text currently shown and the
        // third gives its replacement.
        assertTrue(layout.updateVariables(listOf(RuntimeVariable("firstName", listOf("member"), "Ana"), RuntimeVariable("points", listOf("420"), "500"))))
        settle()
        text("Hello, Ana")
        text("Your Clubcard has 500 points.\nSpend them at any store.")
    }

    @Test
    fun themeColoursTypographyAndShapesReachTheViewsAndDarkIsUsedWhenAsked() {
        val theme = ThemeManager(themePayload())
        render(card("card-components"), theme)
        val headline = text("Hello, member")
        assertEquals(Color.parseColor("#1A1A1A"), headline.currentTextColor)
        // Text size is in pixels, so 20 dp at density 2 would be 40 px.
        assertEquals(20f * app.resources.displayMetrics.density, headline.textSize)
        assertEquals(Typeface.BOLD, headline.typeface.style)
        // The theme's font family, downloaded from the stand-in, replaces the system font.
        repeat(50) { if (headline.typeface == Typeface.DEFAULT_BOLD) { Thread.sleep(100); settle() } }
        assertNotEquals(Typeface.DEFAULT_BOLD, headline.typeface)
        savePng("card-components")
        assertEquals(Typeface.ITALIC, text("Member news").typeface.style)
        assertEquals(Color.parseColor("#C8102E"), text("Submit").currentTextColor)
        // The label text stays as written, and the upper-case form comes only from the
        // transformation method.
        assertEquals("SUBMIT", text("Submit").transformationMethod.getTransformation("Submit", null))

        val form = card("card-form")
        // Renders a named subview of the form card in workflow mode instead of its default view.
        render(form, theme, workflow = true, view = form.subviews.getValue("subview-form"))
        savePng("subview-form")
        // The button's background is a ripple whose first layer is the theme's shape.
        val button = (text("Done").background as RippleDrawable).getDrawable(0) as ShapeDrawable
        assertEquals(Color.parseColor("#C8102E"), button.paint.color)
        // getOutline needs bounds first, and the radius is 4 dp converted to pixels by density.
        val outline = Outline().also { button.setBounds(0, 0, 100, 40); button.getOutline(it) }
        assertEquals(4f * app.resources.displayMetrics.density, outline.radius)

        val container = AACStreamContainer.create("components")
        // Switches the same ThemeManager to dark, so the fresh render that follows picks up the
        // dark colours.
        theme.updateInterfaceStyle(container, isSystemInDarkMode = true)
        render(card("card-components"), theme)
        savePng("card-components-dark")
        assertEquals(Color.WHITE, text("Hello, member").currentTextColor)
        assertEquals(Color.parseColor("#FF5252"), text("Submit").currentTextColor)
    }
}
