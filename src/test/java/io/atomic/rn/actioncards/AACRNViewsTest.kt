/*
 * Mounts the stream container and single card views through ReactHost in a real MainActivity, then
 * checks what they show, the events they send to JS, and how they take props, commands and
 * activity results. Frames are paused in @Before, and runMainLooper and onMain are overridden, so
 * the waits inherited from CardServerTest advance the clock one 16 ms frame per step instead of
 * idling the looper. View events are read from host.viewEvents as lists of tag, event name and
 * payload. @After destroys the activity before it stops the feed's web sockets.
 */
package io.atomic.rn.actioncards

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import com.torradex.actioncards.CardServerTest
import com.torradex.actioncards.feed.feature.overlay.ModalActionType
import com.torradex.actioncards.fonts.CardFeedService
import com.torradex.actioncards.repository.CardFeedRepository
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import nz.co.synobex.clubcard.MainActivity
import nz.co.synobex.clubcard.MainApplication
import nz.co.synobex.clubcard.ReactHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSystemClock

/**
 * The view managers' views as JS mounts them in MainActivity, fed by the card server stand-in.
 * ActionCardsView lays its children out on every frame and posts its frame callback again, so the
 * main looper is never idle: frames are paused, and the test moves the clock on a frame at a time.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class AACRNViewsTest : CardServerTest() {
    private lateinit var host: ReactHost
    private lateinit var session: AACRNSession
    /**
     * Set inside onMain's lambda on the main looper and read back on the test thread once onMain
     * returns.
     */
    private var controller: ActivityController<MainActivity>? = null
    private lateinit var activity: MainActivity

    @Before
    fun startJs() {
        // Paused before the activity is built, so no frame runs except when runMainLooper moves
        // the clock.
        ShadowChoreographer.setPaused(true)
        host = ReactHost(context as MainApplication)
        session = host.module("AACRNSession")
        host.addListener("AACOnAuthTokenRequested") { data ->
            session.onAuthTokenReceived((data as ReadableMap).getString("identifier"), ReactHost.unsignedJwt("user-1"))
        }
        session.initialiseInternal("env-1", "key-1")
        session.setApiBaseUrlInternal(server.url)
        // Clearing the token after the settings means the first feed request asks JS through the
        // listener above.
        CardFeedService.requireInstance().sessionDelegate.clearToken()
        // Built inside onMain, which keeps advancing frames while setup's layout work waits on
        // them.
        onMain { controller = Robolectric.buildActivity(MainActivity::class.java).setup() }
        activity = controller!!.get()
    }

    /** The socket is closed before the stand-in stops: the SDK does not answer a server's close. */
    @After
    fun closeActivity() {
        onMain { controller!!.pause().stop().destroy() }
        // awaitBlocking waits until stopWebSockets has returned, after the activity is gone.
        awaitBlocking { koin.get<CardFeedRepository>().stopWebSockets() }
    }

    /**
     * One 16 ms step is about one frame at 60 Hz; with frames paused, moving the clock is what
     * lets frame callbacks and delayed posts run.
     */
    override fun runMainLooper() = ShadowSystemClock.advanceBy(Duration.ofMillis(16))

    /** Posts [block] and moves the clock on until it has run: a pending layout pass holds it back until its frame. */
    override fun onMain(block: () -> Unit) {
        // The block runs on the main looper while this thread waits in 20 ms slices and advances
        // one frame after each timeout; a failure inside the block is carried back and rethrown
        // here, so the test sees it.
        val done = CountDownLatch(1)
        var failure: Throwable? = null
        Handler(Looper.getMainLooper()).post { try { block() } catch (e: Throwable) { failure = e } finally { done.countDown() } }
        while (!done.await(20, TimeUnit.MILLISECONDS)) runMainLooper()
        failure?.let { throw it }
    }

    /**
     * Mounts on the main looper and casts the result, so a manager that creates any other view
     * type fails here.
     */
    private fun mount(viewName: String, tag: Int, props: Map<String, Any>): ActionCardsView {
        var view: View? = null
        onMain { view = host.mount(viewName, activity, tag, props) }
        return view as ActionCardsView
    }

    /**
     * Inherited text lookups start from the window's decor view, so they cover the whole activity.
     */
    override val root: View get() = activity.window.decorView

    /**
     * Filters under the list's own lock, and filter returns a new list, so later appends do not
     * change the result.
     */
    private fun viewEvents(name: String) = synchronized(host.viewEvents) { host.viewEvents.filter { it[1] == name } }

    /**
     * Waits until an event with that name exists and returns the newest one.
     */
    private fun viewEvent(name: String) = await { viewEvents(name).lastOrNull() }

    /**
     * Passes once any cardEventTriggered event carries the given cardEvent name.
     */
    private fun awaitCardEvent(cardEvent: String) = awaitTrue { viewEvents("cardEventTriggered").any { (it[2] as ReadableMap).getString("cardEvent") == cardEvent } }

    @Test
    fun streamContainerTakesItsPropsAndCommands() {
        // The returned identifier is what the AACCardCountChanged device event carries, and the
        // wait below matches it together with a count of 3.
        val observer = session.observeCardCountInternal("home", 0)
        val manager = host.viewManagers["AACRNStreamContainer"] as AACRNStreamContainerManager
        var firstName = "Sam"
        // Answers "firstName" for tag 41 with the var's value at the time of asking, so
        // reassigning firstName changes the next answer.
        host.answerRuntimeVariables("AACRNStreamContainer", 41, "firstName") { firstName }
        val view = mount("AACRNStreamContainer", 41, mapOf("containerId" to "home",
            "configuration" to JavaOnlyMap.of("customStrings", JavaOnlyMap.of("cardListTitle", "Your cards"), "features", JavaOnlyMap.of(),
                "cardVotingOptions", "both", "pollingInterval", 30)))

        awaitText("Your cards")
        awaitText("Welcome, Sam")
        awaitText("You have 420 points")
        awaitTrue { host.deviceEvents.any { it[0] == "AACCardCountChanged" && (it[1] as ReadableMap).getString("identifier") == observer &&
            (it[1] as ReadableMap).getInt("cardCount") == 3 } }

        // Filtering by one card instance keeps the welcome card and removes the points card.
        onMain { manager.setFilter(view, JavaOnlyMap.of("byCardInstanceId", "card-welcome")) }
        awaitTrue { "You have 420 points" !in shownTexts() && "Welcome, Sam" in shownTexts() }

        // updateVariables asks JS again. The feed's socket subscription may have asked more than once before.
        firstName = "Alex"
        // The baseline lets the wait below pass only on a request that follows the command.
        val asked = viewEvents("runtimeVariablesRequested").size
        onMain { manager.receiveCommand(view, "updateVariables", null) }
        awaitTrue { viewEvents("runtimeVariablesRequested").size > asked }
        awaitText("Welcome, Alex")

        onMain { manager.receiveCommand(view, "destroy", null) }
        // The destroy command leaves the activity with no fragments.
        awaitTrue { activity.supportFragmentManager.fragments.isEmpty() }
    }

    @Test
    fun streamContainerSendsButtonAndCardEventsAndTakesActivityResults() {
        // Tag 43 has no runtime-variable answer registered, and the timeout is set to 1.
        mount("AACRNStreamContainer", 43, mapOf("containerId" to "home", "configuration" to JavaOnlyMap.of("runtimeVariablesTimeout", 1)))
        // JS does not answer the runtime variables: after the timeout the card shows their defaults.
        viewEvent("runtimeVariablesRequested")
        awaitText("Welcome, member")

        tap("Got it")
        // The submit event carries tag 43 and the button's payload as JSON text, then a
        // cardSubmitted card event follows.
        val submit = viewEvent("submitButtonTapped")
        assertEquals(43, submit[0])
        assertEquals(listOf("card-welcome", "home", """{"screen":"clubcard"}"""), (submit[2] as ReadableMap).let {
            listOf(it.getString("cardInstanceId"), it.getString("streamContainerId"), it.getString("payload")) })
        awaitCardEvent("cardSubmitted")

        // A result the card screens asked for reaches the feed: the overlay's dismiss.
        onMain { session.onActivityResult(activity, 0x10000 or 100, Activity.RESULT_OK,
            Intent().putExtra("modalAction", ModalActionType.dismiss).putExtra("cardId", "card-points")) }
        awaitTrue { server.visibleCards("home").none { (it["instance"] as Map<*, *>)["id"] == "card-points" } }
        awaitCardEvent("cardDismissed")
    }

    @Test
    fun singleCardViewReportsItsSizeAndLinkPayloads() {
        // No height is given in props; the view sets the shadow node's height from its content.
        mount("AACRNSingleCardView", 42, mapOf("containerId" to "offers"))

        // The reported height is styleHeight divided by density, give or take 1: a styleHeight of
        // 480 at density 2 must match a reported 240.
        awaitTrue { host.shadowNodes[42]!!.styleHeight > 0 }
        val size = viewEvent("sizeChanged")[2] as ReadableMap
        assertEquals(host.shadowNodes[42]!!.styleHeight / activity.resources.displayMetrics.density,
            (size.toHashMap()["height"] as Double).toFloat(), 1f)

        tap("Show me")
        // Link buttons send linkButtonTapped with tag 42 and the button's payload as JSON text.
        val link = viewEvent("linkButtonTapped")
        assertEquals(42, link[0])
        assertEquals(listOf("card-offer", "offers", """{"screen":"offers"}"""), (link[2] as ReadableMap).let {
            listOf(it.getString("cardInstanceId"), it.getString("streamContainerId"), it.getString("payload")) })
    }
}
