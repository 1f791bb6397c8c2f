package com.torradex.actioncards.feed.feature

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torradex.actioncards.CardServerTest
import com.torradex.actioncards.R
import com.torradex.actioncards.feed.data.db.CardFeedDao
import com.torradex.actioncards.feed.feature.feedback.FeedbackActivity
import com.torradex.actioncards.feed.feature.media.MediaActivity
import com.torradex.actioncards.feed.feature.overlay.ModalCardActionOverlay
import androidx.fragment.app.DialogFragment
import com.torradex.actioncards.feed.feature.videoplayer.VideoPlayerActivity
import com.google.android.exoplayer2.ui.PlayerView
import androidx.appcompat.widget.SwitchCompat
import com.torradex.actioncards.feed.feature.snooze.SnoozeActivity
import com.torradex.actioncards.feed.feature.subview.CardSubviewActivity
import com.torradex.actioncards.feed.ui.views.CardActionRevealLayout
import com.torradex.actioncards.repository.AnalyticsRepository
import com.torradex.actioncards.repository.CardFeedRepository
import com.torradex.actioncards.repository.CardFeedRepository2
import com.torradex.actioncards.repository.ConnectionMode
import com.torradex.actioncards.sdk.AACSDK
import com.torradex.actioncards.sdk.AACCardCustomAction
import com.torradex.actioncards.sdk.AACSingleCardView
import com.torradex.actioncards.sdk.AACStreamContainer
import com.torradex.actioncards.sdk.VotingOption
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.ServerSocket
import java.time.Duration
import java.time.LocalDate
import java.util.EnumSet
import kotlinx.coroutines.runBlocking
import nz.co.synobex.clubcard.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The card screens as a host app starts them: a stream container in MainActivity, fed by the card server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class CardScreensTest : CardServerTest() {
    private lateinit var activity: MainActivity
    private var hostController: ActivityController<MainActivity>? = null
    private lateinit var top: Activity // the screen on show: the host or a child screen it started
    private var sheet: View? = null // a dialog's window over it
    override val root get() = sheet ?: top.window.decorView
    private val headlines = listOf("Welcome, member", "You have 420 points", "How was your shop?")

    /** Shows [container] in a new MainActivity; the one before is closed, as when the user leaves it. */
    private fun host(container: AACStreamContainer) = onMain {
        hostController?.pause()?.stop()?.destroy()
        hostController = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = hostController!!.get()
        top = activity
        activity.setContentView(FrameLayout(activity).apply { id = HOST })
        container.start(HOST, activity.supportFragmentManager)
    }

    /** The socket is closed before the stand-in stops: the SDK does not answer a server's close. */
    @After
    fun closeHost() {
        onMain { (children + listOfNotNull(hostController)).forEach { runCatching { it.pause().stop().destroy() } } }
        repeat(2) { Thread.sleep(200); runBlocking { koin.get<CardFeedRepository>().stopWebSockets() } }
    }
    private val children = mutableListOf<ActivityController<out Activity>>()

    private fun <T> main(block: () -> T): T {
        var result: T? = null
        onMain { result = block() }
        @Suppress("UNCHECKED_CAST") return result as T
    }

    /** The child screen the card screens started, run as Android would run it: the host stops under it. */
    private inline fun <reified T : Activity> child(): T {
        val intent = await { shadowOf(activity).nextStartedActivity }
        assertEquals(T::class.java.name, intent.component?.className)
        onMain { hostController!!.pause().stop() }
        return main { Robolectric.buildActivity(T::class.java, intent).setup().also { children += it }.get() }.also { top = it; started = intent }
    }
    private var started: Intent? = null

    /** The child screen has finished: its result goes back to the card screens that started it, which resume. */
    private fun returnFrom(child: Activity, withResult: Boolean = true) = onMain {
        check(child.isFinishing)
        if (withResult) shadowOf(activity).receiveResult(started, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        hostController!!.restart().resume()
        top = activity
    }

    /** The SDK is pointed at a port where no server listens, then back at the stand-in. */
    private fun offline() = AACSDK.setApiHost("http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
    private fun online() = AACSDK.setApiHost(server.url)

    private fun settle(ms: Long = 400) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun shown(id: Int) = views().any { it.id == id && it.isShown }
    private fun tapId(id: Int) = await { views().firstOrNull { it.id == id && it.isShown } }.let { v -> onMain { v.performClick() } }

    /** A finger drag by (dx, dy) across [view], from its centre, in 100 ms. */
    private fun drag(view: View, dx: Float, dy: Float) = onMain {
        val (x, y, t) = Triple(view.width / 2f, view.height / 2f, SystemClock.uptimeMillis())
        val event = { action: Int, step: Int -> MotionEvent.obtain(t, t + step * 10L, action, x + dx * step / 10, y + dy * step / 10, 0) }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0))
        (1..10).forEach { view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, it)) }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 10))
    }

    /**
     * Pulls the list down past the trigger. The spinner then settles with a view Animation, which ends on a drawn
     * frame: Robolectric draws none, so the end of the animation, which hands the refresh to its listener, is played.
     */
    private fun pullToRefresh(layout: SwipeRefreshLayout) {
        drag(layout, 0f, 400f)
        check(layout.isRefreshing)
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        onMain { (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
    }

    /** The card (its swipe layout) whose text [headline] shows. */
    private fun card(headline: String) = generateSequence(awaitText(headline) as View) { it.parent as? View }.first { it is CardActionRevealLayout }

    /** Opens the card's overflow menu and picks [action]. */
    private fun menu(headline: String, action: String) {
        val spinner = card(headline).findViewById<Spinner>(R.id.aac_cardItemDropdown)
        onMain { card(headline).findViewById<View>(R.id.aac_cardItemKebabMenuButton).performClick() }
        settle() // the menu is laid out (its first selection, the placeholder, is reported) before a pick
        onMain { spinner.setSelection((0 until spinner.count).first { (spinner.getItemAtPosition(it) as Triple<*, *, *>).first == action }) }
    }

    /** A fling by [dx] in 20 ms across the upper part of [view]. */
    private fun fling(view: View, dx: Float) = onMain {
        val (x, y, t) = Triple(view.width * 0.8f, 10f, SystemClock.uptimeMillis())
        val event = { action: Int, step: Int -> MotionEvent.obtain(t, t + step * 10L, action, x + dx * step / 2, y, 0) }
        listOf(MotionEvent.ACTION_DOWN to 0, MotionEvent.ACTION_MOVE to 1, MotionEvent.ACTION_MOVE to 2, MotionEvent.ACTION_UP to 2)
            .forEach { (action, step) -> view.dispatchTouchEvent(event(action, step)) }
    }

    /** The analytics events the server has received, after the SDK sends what it has stored. */
    private fun sentAnalytics(): List<Any?> {
        runBlocking { koin.get<AnalyticsRepository>().sendAnalyticsEvents() }
        return server.analyticsEvents.map { it["analyticsEvent"] }
    }

    private val Map<String, Any?>.id get() = (this["instance"] as Map<*, *>)["id"]

    private fun png(name: String) = onMain {
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun themeScreenPanelsThenTheFeedItsErrorsAndRefreshes() {
        // No server: the theme screen's offline panel; Retry loads the theme, then the feed in priority order, newest first.
        offline()
        host(AACStreamContainer.create("home"))
        awaitTrue { shown(R.id.aac_noNetworkError) }
        png("theme-offline")
        online()
        tapId(R.id.aac_networkError_button)
        awaitTrue { shownTexts().filter { it in headlines } == headlines }
        png("feed")

        // A server error (no such container): the API-error panel.
        host(AACStreamContainer.create("nowhere"))
        awaitTrue { shown(R.id.aac_apiError) }
        png("theme-api-error")

        // The theme is stored; with no server the feed shows the error overlay, and Try again loads it.
        runBlocking { koin.get<CardFeedDao>().deleteStreamContainers() }
        koin.get<CardFeedRepository>().clearFeed()
        offline()
        host(AACStreamContainer.create("home").apply { cardListRefreshInterval = 5000 })
        awaitText("No internet connection")
        png("feed-error-overlay")
        settle()
        // The socket's failure, whose fallback to HTTP the retry needs, is through.
        val mode = CardFeedRepository2::class.java.getDeclaredField("connectionMode").apply { isAccessible = true }
        awaitTrue { mode.get(koin.get<CardFeedRepository>()) == ConnectionMode.HTTP }
        online()
        // Try again loads the feed (an offline fetch still under way may fail after it: the user taps again).
        awaitTrue {
            if ("Try again" in shownTexts()) tap("Try again")
            shownTexts().filter { it in headlines } == headlines
        }

        // A failed pull to refresh shows a banner over the cards; a good one brings the server's changes.
        offline()
        val refresh = views().filterIsInstance<SwipeRefreshLayout>().single()
        pullToRefresh(refresh)
        awaitTrue { shown(R.id.aac_infoBannerText) }
        png("feed-refresh-banner")
        online()
        server.removeCard("home", "card-points")
        pullToRefresh(refresh)
        awaitTrue { shownTexts().filter { it in headlines } == headlines - "You have 420 points" }

        // Polling at the container's interval brings a card the server published.
        server.putCard("home", server.containers.getValue("offers").cards.single())
        settle(4000)
        assertFalse("Fresh deals this week" in shownTexts())
        settle(1000)
        awaitText("Fresh deals this week")
        assertTrue(sentAnalytics().containsAll(listOf("stream-displayed", "card-displayed")))
    }

    @Test
    fun dismissFromTheMenuAndBySwipeWithToastsAndARetryWhenItFails() {
        host(AACStreamContainer.create("home"))
        awaitTrue { shownTexts().filter { it in headlines } == headlines }

        menu("Welcome, member", "Dismiss")
        awaitTrue { "Card dismissed" in shownTexts() }
        png("feed-dismissed-toast")
        awaitTrue { shownTexts().filter { it in headlines } == headlines.drop(1) && server.visibleCards("home").size == 2 }

        // A fast swipe to the left dismisses the card.
        fling(card("You have 420 points"), -300f)
        awaitTrue { "You have 420 points" !in shownTexts() && server.visibleCards("home").size == 1 }

        // No server: the card stays, and the toast's Try again dismisses it once the server is back.
        offline()
        menu("How was your shop?", "Dismiss")
        awaitTrue { shownTexts().containsAll(listOf("No internet connection", "Try again", "How was your shop?")) }
        png("feed-dismiss-failed-toast")
        online()
        tap("Try again")
        awaitTrue { "How was your shop?" !in shownTexts() && server.visibleCards("home").none { it.id == "card-feedback" } }
        awaitTrue { "card-dismiss-invoked" in sentAnalytics() }
    }

    @Test
    fun snoozeFromItsScreenAndByAPeriodUntilTheServerBringsTheCardBack() {
        host(AACStreamContainer.create("home"))
        awaitTrue { shownTexts().filter { it in headlines } == headlines }

        // The snooze screen refuses a time that is not in the future.
        menu("Welcome, member", "Remind me")
        val snooze = child<SnoozeActivity>()
        settle()
        val (date, time) = views().filterIsInstance<Spinner>().map { it.adapter.getDropDownView(0, null, it) }
        onMain { time.findViewById<TimePicker>(R.id.aac_timePickerPicker).apply { hour = 0; minute = 0 } }
        settle()
        tapId(R.id.aac_snoozeDoneButton)
        awaitText("Choose a time in the future")
        png("snooze-refused")
        val tomorrow = LocalDate.now().plusDays(1)
        onMain {
            date.findViewById<DatePicker>(R.id.aac_datePickerPicker).updateDate(tomorrow.year, tomorrow.monthValue - 1, tomorrow.dayOfMonth)
            time.findViewById<TimePicker>(R.id.aac_timePickerPicker).apply { hour = 9; minute = 30 }
        }
        settle()
        tapId(R.id.aac_snoozeDoneButton)
        returnFrom(snooze)
        awaitTrue { shownTexts().any { it.startsWith("Card snoozed until") && it.endsWith("9:30 AM") } }
        awaitTrue { "Welcome, member" !in shownTexts() && server.visibleCards("home").none { it.id == "card-welcome" } }

        // A snooze button with an ISO-8601 period snoozes the card without the screen.
        tap("Remind me tomorrow")
        awaitTrue { "You have 420 points" !in shownTexts() && server.visibleCards("home").none { it.id == "card-points" } }
        val until = server.containers.getValue("home").snoozedUntil.getValue("card-points") - System.currentTimeMillis()
        assertTrue(until in 86_300_000..86_400_000)

        // The snoozes end: the server brings the cards back when the feed is shown again.
        server.containers.getValue("home").snoozedUntil.clear()
        host(AACStreamContainer.create("home"))
        awaitTrue { shownTexts().filter { it in headlines } == headlines }
        awaitTrue { sentAnalytics().containsAll(listOf("snooze-options-displayed", "card-snooze-invoked")) }
    }

    @Test
    fun linksVotesAndTheSubview() {
        host(AACStreamContainer.create("home").apply { cardVotingOptions = EnumSet.of(VotingOption.Useful, VotingOption.NotUseful) })
        awaitTrue { shownTexts().filter { it in headlines } == headlines }

        // A link button with a URL opens it.
        tap("See offers")
        val link = await { shadowOf(activity).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW to "${server.url}/offers", link.action to link.dataString)

        // Useful sends the vote; not useful asks why on the feedback screen, where Other needs some text.
        menu("Welcome, member", "This is useful")
        awaitText("Thanks for your feedback")
        menu("You have 420 points", "This isn't useful")
        val feedback = child<FeedbackActivity>()
        tap("Other")
        settle()
        assertFalse(shown(R.id.aac_feedbackDoneButton))
        onMain { views().filterIsInstance<EditText>().single().setText("Too many points cards") }
        awaitTrue { shown(R.id.aac_feedbackDoneButton) }
        png("feedback-other")
        tapId(R.id.aac_feedbackDoneButton)
        returnFrom(feedback)
        awaitTrue { "card-voted-down" in sentAnalytics() }
        val votedDown = server.analyticsEvents.single { it["analyticsEvent"] == "card-voted-down" }["properties"] as Map<*, *>
        assertEquals(listOf("other", "Too many points cards"), listOf(votedDown["reason"], votedDown["message"]))
        assertTrue(sentAnalytics().containsAll(listOf("card-voted-up", "user-redirected")))

        // The subview opens with its title; Back cancels it.
        tap("More")
        var subview = child<CardSubviewActivity>()
        awaitText("More about us")
        png("subview")
        tapId(R.id.aac_subviewBackArrow)
        returnFrom(subview)
        awaitText("How was your shop?")

        // It validates before it submits, then the card completes in the feed.
        tap("More")
        subview = child<CardSubviewActivity>()
        tap("Done")
        awaitText("This field is required")
        assertFalse(subview.isFinishing)
        onMain { views().filterIsInstance<EditText>().single().setText("Keep it up") }
        tap("Done")
        awaitTrue { subview.isFinishing }
        returnFrom(subview)
        awaitText("Card submitted")
        assertEquals(mapOf("note" to "Keep it up"), server.containers.getValue("home").submitted.single()["values"])
        awaitTrue { "How was your shop?" !in shownTexts() }
        assertTrue(sentAnalytics().containsAll(listOf("card-subview-displayed", "card-subview-exited")))
    }

    @Test
    fun filterSubmitWithFormValuesAndMedia() {
        val image = ByteArrayOutputStream().also { Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(0, 120, 200)) }
            .compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        server.media.putAll(listOf("image-banner", "image-banner-thumbnail", "video-banner-thumbnail").associateWith { image })
        server.media["video-banner"] = TinyVideo.mp4()
        val container = AACStreamContainer.create("components")
        host(container)
        awaitText("Hello, member")

        // Filtered by card id, the feed shows that card only; its form's values are sent with the submit button's.
        onMain { container.filterCardsById(activity.supportFragmentManager, "card-form") }
        awaitTrue { "Hello, member" !in shownTexts() && "Send" in shownTexts() }
        onMain {
            views().filterIsInstance<EditText>().first { it.hint == "Your comment" }.setText("12")
            views().filterIsInstance<SwitchCompat>().single().performClick()
        }
        tap("Send")
        awaitText("Card submitted")
        assertNull(shadowOf(activity).nextStartedActivity) // no URL to open after it
        val values = server.containers.getValue("components").submitted.single()["values"] as Map<*, *>
        assertEquals(listOf("card", "12", true, 3.0, "s"), listOf("source", "comment", "contact", "stars", "size").map { values[it] })

        // The media card: its image opens the image viewer, its video the video player, playing the stand-in's video.
        onMain { container.filterCardsById(activity.supportFragmentManager, "card-media") }
        awaitText("Thumbnail video")
        // Its banners show the stand-in's thumbnails: the image's placeholder goes, the video's play button shows.
        awaitTrue { settle(50); views().filter { it.id == R.id.aac_bannerMediaIcon }.map { it.isShown } == listOf(false, true) && shown(R.id.aac_bannerPlayButton) }
        png("feed-media")
        onMain { views().first { it.id == R.id.aac_bannerMediaThumbnail && it.isShown }.performClick() }
        val viewer = child<MediaActivity>()
        awaitTrue { settle(50); !shown(R.id.aac_mediaIcon) }
        png("media-image")
        tapId(R.id.aac_mediaCloseButton)
        returnFrom(viewer, withResult = false)

        onMain { views().last { it.id == R.id.aac_bannerLayout && it.isShown }.performClick() }
        child<VideoPlayerActivity>()
        // The video is fetched from the stand-in and plays: Robolectric has no video decoder, so no frame is drawn.
        val player = views().filterIsInstance<PlayerView>().single().player!!
        await { settle(100); main { player.takeIf { it.isPlaying } } }
        assertFalse(shown(R.id.aac_videoPlayerProgressBar))
        val (format, position) = main { player.currentTracks.groups.single().getTrackFormat(0) to player.currentPosition }
        settle(300)
        assertEquals(listOf("video/avc", 16, 1000L), listOf(format.sampleMimeType, format.width, main { player.duration }))
        assertTrue(main { player.currentPosition } > position)
        png("video-player")
    }

    @Test
    fun onboardingThenTheCardsPayloadLinkThenTheEmptyFeed() {
        val offer = server.containers.getValue("offers").cards.single()
        server.removeCard("offers", "card-offer")
        val payloads = mutableListOf<AACCardCustomAction>()
        host(AACStreamContainer.create("offers").apply { linkButtonWithPayloadActionHandler = { payloads += it }; cardListFooterMessage = "That is all" })
        awaitTrue { shown(R.id.aac_ll_empty_result_onboarding) }
        png("feed-onboarding")
        // The list is told of each row that comes or goes: the footer comes with the first card and goes with the last.
        val list = views().filterIsInstance<RecyclerView>().single { it.id == R.id.aac_actionCardFeed }
        val rowsChanged = mutableListOf<Int>()
        onMain { list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { rowsChanged += itemCount }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { rowsChanged += -itemCount }
        }) }

        server.putCard("offers", offer)
        tap("Show me")
        assertEquals(listOf(2), rowsChanged)
        awaitTrue { payloads == listOf(AACCardCustomAction("card-offer", "offers", mapOf("screen" to "offers"))) }

        // The server updates the card (same id, new headline): the feed shows its new content.
        val nodes = (offer["defaultView"] as Map<*, *>)["nodes"] as List<*>
        server.putCard("offers", offer + ("defaultView" to mapOf("nodes" to
            listOf(mapOf("type" to "headline", "attributes" to mapOf("text" to "Fresher deals today"))) + nodes.drop(1))))
        awaitTrue { "Fresher deals today" in shownTexts() && "Fresh deals this week" !in shownTexts() }

        server.removeCard("offers", "card-offer")
        awaitTrue { shown(R.id.aac_ll_empty_result) && "All caught up" in shownTexts() }
        png("feed-empty")
        assertEquals(listOf(2, -2), rowsChanged)
        // The list lets go of the adapter, as when it is given another one.
        onMain { list.adapter = null }
    }

    @Test
    fun singleCardViewShowsOneCardReportsItsSizeAndOffersItsActionsInASheet() {
        val sizes = mutableListOf<Pair<Int, Int>>()
        host(AACSingleCardView.create("home") { first, second -> sizes += first to second })
        awaitText("Welcome, member")
        assertEquals(listOf("Welcome, member"), shownTexts().filter { it in headlines })
        // The size is reported as (height, width), the order the React Native bridge reads.
        val row = card("Welcome, member").parent as View
        awaitTrue { sizes.lastOrNull() == row.height to row.width }
        png("single-card")

        tapId(R.id.aac_cardItemKebabMenuButton)
        val overlay = child<ModalCardActionOverlay>()
        sheet = await { (overlay.supportFragmentManager.findFragmentByTag("showModal") as? DialogFragment)?.dialog?.window?.decorView }
        awaitText("Remind me")
        png("single-card-sheet")
        tap("Dismiss")
        sheet = null
        awaitTrue { overlay.isFinishing }
        returnFrom(overlay)
        awaitText("You have 420 points")
        assertTrue(server.visibleCards("home").none { it.id == "card-welcome" })
    }

    companion object { const val HOST = 0x7f0f0001 }
}
