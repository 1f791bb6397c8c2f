/*
 * Turns requested font families into stored font records. Families the embedded registry finds are
 * dropped. On an IO coroutine, the rest are looked up in the database by source URL, and any not
 * yet stored are downloaded into the app's files directory and recorded. The stored records are
 * then handed to a callback on the main thread. loadFonts drives the flow, downloadFonts fetches
 * and records each family, and writeStreamToFile does the copying.
 */
package com.torradex.actioncards.fonts

import android.content.Context
import com.torradex.actioncards.feed.data.db.AACDatabase
import com.torradex.actioncards.feed.data.db.FontFamilyEntity
import com.torradex.actioncards.feed.data.model.FontFamily
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.feed.repositories.FontFamilyRepository
import com.torradex.actioncards.network.api.ActionCardsClient
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class FontLoader(private val context: Context,
                 private val repository: ActionCardsClient,
                 private val embeddedFonts: EmbeddedFontRegistry) {
    /**
     * One database-backed repository serves the lookup before downloading, the insert after each
     * saved file and the lookup afterwards.
     */
    private val fontFamilyRepository = FontFamilyRepository(AACDatabase.getInstance(context).fontFamilyDao())


    private fun getFileExtension(assetLocation: String): String {
        return File(assetLocation).extension
    }

    /**
     * Canonical paths resolve ".." segments and symlinks first. The added separator keeps a
     * sibling such as "files2" from matching base "files", and rejects a target equal to the base
     * itself.
     */
    private fun isInsideDirectory(base: File, target: File): Boolean {
        val basePath = base.canonicalPath
        return target.canonicalPath.startsWith(basePath + File.separator)
    }

    /**
     * Returns true only when the copy and flush finish without an IOException. If closing a stream
     * throws, the assignment never happens, so the outer catch logs the error and false is
     * returned.
     */
    private fun writeStreamToFile(input: InputStream, outputLocation: String): Boolean {
        var success = false
        try {
            val aF = File(outputLocation)
            var streamOutput: FileOutputStream? = null
            // the result only counts once both streams have been closed
            success = try {
                val buffer = ByteArray(4096)
                streamOutput = FileOutputStream(aF)
                while (true) {
                    val count = input.read(buffer)
                    if (count == -1) {
                        break
                    }
                    streamOutput.write(buffer, 0, count)
                }
                streamOutput.flush()
                true
            } catch (e: IOException) {
                Logger.error(e)
                false
            } finally {
                input.close()
                streamOutput?.close()

            }
        } catch (e: IOException) {
            Logger.error(e)
        }
        return success
    }

   /**
    * Any exception for one family is logged and the loop moves on. Families with a null or empty
    * src are skipped.
    */
   private suspend fun downloadFonts(downloadList: List<FontFamily>) {
        val cMap = HashMap<String, FontFamily>()

       downloadList.forEach {
           try {
               if (it.src != null && it.src.isNotEmpty()) {
                   // A family Roboto with weight 700 and style italic, from a source ending in
                   // .ttf, becomes "Roboto-700-italic.ttf".
                   val fileName = "${it.fontFamily}-${it.weight}-${it.style}.${getFileExtension(it.src)}"
                   val baseDir = context.getFileStreamPath("")
                   val outputLocation = "${baseDir}${File.separator}$fileName"
                   // The name is built from family fields that may contain separators or "..", so
                   // the resolved path must stay inside the files directory.
                   if (!isInsideDirectory(baseDir, File(outputLocation))) {
                       throw IOException("Font file name resolves outside the files directory: $fileName")
                   }
                   val fontStream = repository.fetchUrl(it.src)
                   if (fontStream != null && writeStreamToFile(
                           fontStream,
                           outputLocation
                       )
                   ) {
                       cMap[fileName] = it
                       // A database row is added only after the file was written and flushed
                       // without error.
                       fontFamilyRepository.addFont(outputLocation, it)
                   }
               }
           } catch (e: Exception) {
               Logger.error(e)
           }

       }
    }

    /**
     * Embedded fonts are never passed to loadComplete. When every family is embedded, the callback
     * runs at once on the caller's thread with an empty list.
     */
    fun loadFonts(fontsToLoad : List<FontFamily>, loadComplete: (fonts: List<FontFamilyEntity> ) -> Unit) {
        val downloadList = ArrayList<FontFamily>()
        fontsToLoad.forEach {
           val match = embeddedFonts.findFont(it)
            if (match == null) {
                downloadList.add(it)
            }
        }
        if (downloadList.isEmpty()) {
            loadComplete(listOf())
            return
        }

        // A family without src stays in downloadList but adds no URL, so it never matches a stored
        // row and downloadFonts skips it.
        val urls = ArrayList<String>()
        downloadList.forEach {
            if (it.src!= null) {
                urls.add(it.src)
            }
        }

        GlobalScope.launch(Dispatchers.IO)  {
            val dbMatches = fontFamilyRepository.getFontsBySourcesBlocking(urls)
            // get difference with download list and urls minus matches
            val unmatched = downloadList.filter {
                var exists = false
                dbMatches.forEach { fam2 ->
                    if (fam2.src == it.src) {
                        exists = true
                    }
                }
                !exists
            }
            // Example: with urls A and B where only A is stored, unmatched is [B]. B is downloaded
            // and the second lookup returns records for both.
            if (unmatched.isEmpty()) {
                // This callback runs on Main, like the download path below.
                withContext(Dispatchers.Main) {
                    loadComplete(dbMatches)
                }
            }
            else {
                try {
                    downloadFonts(unmatched)
                    val loadedFonts = fontFamilyRepository.getFontsBySourcesBlocking(urls)
                    withContext(Dispatchers.Main) {
                        loadComplete(loadedFonts)
                    }
                }
                catch (e: Exception) {
                    // If the second lookup or the switch to Main throws, the error is logged and
                    // loadComplete is not called.
                    Logger.error(e)
                }
            }
        }


    }
}
