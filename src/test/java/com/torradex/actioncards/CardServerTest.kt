package com.torradex.actioncards

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import cardserver.CardServer
import com.torradex.actioncards.feed.data.db.CardFeedDao
import com.torradex.actioncards.feed.data.db.ThemeDao
import com.torradex.actioncards.fonts.CardFeedService
import com.torradex.actioncards.repository.CardFeedRepository
import com.torradex.actioncards.sdk.AACSDK
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import nz.co.synobex.clubcard.ReactHost
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.LooperMode
import org.robolectric.Shadows.shadowOf

/**
 * The SDK as the app starts it (AACSDK.init, its settings, a session delegate), pointed at the card server stand-in.
 * The main looper runs on its own, as on a device: the SDK's singletons outlive each test, and a paused looper's
 * dropped posts would leave their LiveData waiting for a post that never runs.
 */
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
abstract class CardServerTest {
    protected lateinit var server: CardServer
    protected val koin get() = KoinHolder.getApplication()!!.koin
    protected val context get() = RuntimeEnvironment.getApplication()
    protected var tokensAsked = 0

    @Before
    fun startServer() {
        server = CardServer().start(0)
        AACSDK.init(context)
        AACSDK.setApiKey("key-1")
        AACSDK.setEnvironmentId("env-1")
        AACSDK.setApiHost(server.url)
        AACSDK.setSessionDelegate { supply -> tokensAsked++; supply(ReactHost.unsignedJwt("user-1")) }
        CardFeedService.requireInstance().sessionDelegate.clearToken()
        // No theme, feed or socket subscription is left over from an earlier test: the SDK's singletons outlive it.
        awaitBlocking {
            koin.get<ThemeDao>().deleteThemes()
            koin.get<CardFeedDao>().deleteStreamContainers()
            koin.get<CardFeedRepository>().run { stopWebSockets(); clearFeed() }
        }
    }

    @After
    fun stopServer() = server.shutdown()

    /** Runs the main looper until [value] gives non-null (10 s at most). */
    protected fun <T : Any> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            runMainLooper()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** One turn of the main looper for [await]. */
    protected open fun runMainLooper() = shadowOf(Looper.getMainLooper()).idle()

    protected fun awaitTrue(condition: () -> Boolean) = await { condition().takeIf { it } }

    /** Runs [block] on a thread of its own while the main looper runs: stopping the sockets waits for collectors there. */
    protected fun awaitBlocking(block: suspend () -> Unit) = thread { runBlocking { block() } }.let { t -> awaitTrue { !t.isAlive } }

    /** The screen on show, which the view helpers below read: tests that show screens give it. */
    protected open val root: View get() = error("no screen on show")

    protected fun views(view: View = root): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    protected fun shownTexts() = views().filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }
    protected fun awaitText(text: String) = await { views().firstOrNull { it is TextView && it.isShown && it.text.toString() == text } }
    protected fun tap(text: String) = awaitText(text).let { v -> onMain { generateSequence(v) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick() } }

    protected open fun onMain(block: () -> Unit) = InstrumentationRegistry.getInstrumentation().runOnMainSync(block)

    /** A push of the SDK's, as the app hands it on; tracked as notification-received. */
    protected fun receivePush(cardId: String) = AACSDK.notificationFromPushNotificationPayload(
        mapOf("atomic" to """{"source":"io.atomic","streamContainerId":"home","cardInstanceId":"$cardId","detail":{}}"""))
}
