/*
 * Builds a ThemeRepository for the home container from Koin's client and ThemeDao, and checks
 * fetching, ETag caching, the request timeout and font downloads. getAndRefreshTheme fetches and
 * stores the theme, and loadCachedTheme reads back what was stored. A second fetch with an
 * unchanged ETag gives a bare Success. The font test hands the fetched font families to a
 * FontLoader with one embedded font and waits for its callback.
 */
package com.torradex.actioncards.repository

import android.graphics.Typeface
import com.torradex.actioncards.CardServerTest
import com.torradex.actioncards.feed.data.db.FontFamilyEntity
import com.torradex.actioncards.feed.data.db.ThemeDao
import com.torradex.actioncards.feed.data.db.ThemeEntity
import com.torradex.actioncards.fonts.EmbeddedFontRegistry
import com.torradex.actioncards.fonts.FontLoader
import com.torradex.actioncards.sdk.AACEmbeddedFont
import com.torradex.actioncards.sdk.AACFontStyle
import com.torradex.actioncards.sdk.AACFontWeight
import com.torradex.actioncards.sdk.AACSDK
import com.torradex.actioncards.sdk.AACStreamContainer
import com.torradex.actioncards.services.model.ServiceResult
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A stream container's theme (ThemeRepository, as the theme loader builds it from Koin's client and DAO) and its fonts. */
@RunWith(RobolectricTestRunner::class)
class ThemeRepositoryTest : CardServerTest() {
    private fun themes(timeout: Long = 20_000) =
        ThemeRepository(AACStreamContainer("home"), koin.get(), koin.get<ThemeDao>(), false, timeout = timeout)

    @Test
    fun themeIsFetchedCachedAndRefreshedByETag() = runBlocking<Unit> {
        val repository = themes()
        val fetched = (repository.getAndRefreshTheme().result as ServiceResult.DataResult<*>).value as ThemeEntity
        assertEquals("light", fetched.theme!!.theme!!.feed.name)
        val cached = repository.loadCachedTheme()!!
        assertEquals(fetched.eTag, cached.eTag)
        // With the automatic style on a light system, the theme resolved in the cache equals the
        // light variant.
        assertEquals(fetched.theme!!.lightTheme, cached.theme!!.theme) // automatic style, light system: the light theme

        // Unchanged on the server: its 304 leaves the stored theme.
        assertEquals(ServiceResult.Success, repository.getAndRefreshTheme().result)
        assertEquals(fetched.eTag, repository.loadCachedTheme()!!.eTag)
    }

    @Test
    fun themeFetchGivesUpAfterItsTimeout() = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { silent ->
        AACSDK.setApiHost("http://127.0.0.1:${silent.localPort}")
        val started = System.currentTimeMillis()
        // With a timeout of 300, the fetch has to end as an ErrorResult well within the 5 s
        // checked below.
        assertTrue(runBlocking { themes(timeout = 300).getAndRefreshTheme() }.result is ServiceResult.ErrorResult)
        assertTrue(System.currentTimeMillis() - started < 5_000)
    }

    @Test
    fun fontsNotEmbeddedAreDownloadedAndStored() {
        val theme = runBlocking { themes().getAndRefreshTheme() }.result as ServiceResult.DataResult<*>
        val fonts = (theme.value as ThemeEntity).theme!!.theme!!.fontFamilies
        // Only the normal weight and style of this family are expected to be downloaded, and
        // single() below requires exactly one downloaded font.
        val bold = AACEmbeddedFont("Card Sans", Typeface.DEFAULT_BOLD, AACFontWeight.Bold, AACFontStyle.None)
        val loaded = CompletableFuture<List<FontFamilyEntity>>()
        // loadFonts reports through a callback, so a future bridges it to the blocking get below.
        FontLoader(context, koin.get(), EmbeddedFontRegistry(listOf(bold))).loadFonts(fonts) { loaded.complete(it) }

        val font = loaded.get(10, TimeUnit.SECONDS).single()
        assertEquals(listOf("Card Sans", "normal", "normal"), listOf(font.name, font.weight, font.style))
        // The file saved at filePath must match the compared font file byte for byte.
        assertArrayEquals(File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").readBytes(), File(font.filePath).readBytes())
    }
}
