/*
 * Tracks which stream container ids have been marked, by keeping them as one string set under
 * KEY_FEED_ONBOARDING in a private SharedPreferences file. awaitingFirstCard reports true until
 * setAwaitingFirstCard has added the id. Each write reads the stored set, adds to it and stores it
 * back. The preferences handle is lazy, and the init block reads it on the supplied dispatcher so
 * the file load can start off the caller's thread.
 */
package com.torradex.actioncards.feed.data.preferences

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps per-stream-container flags in a private preferences file. The file handle is created on
 * first use; a coroutine on the given dispatcher starts that early.
 */
open class ActionCardsPreferences(
    appContext: Context,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * Created once, on first read from any thread.
     */
    private val prefs: SharedPreferences by lazy {
        // The file name is fixed, so every instance opens the same file; MODE_PRIVATE keeps it to
        // this app.
        appContext.getSharedPreferences(
            "com.torradex.actioncards.release",
            Context.MODE_PRIVATE
        )
    }

    init {
        // Shared preferences are loaded on the given dispatcher
        CoroutineScope(dispatcher).launch {
            // Reading the lazy property runs its initializer on the dispatcher's thread; lazy is
            // synchronized by default, so other readers wait for that same instance.
            prefs
        }
    }

    private fun getStringSet(editor: SharedPreferences, prefsKeys: String): MutableSet<String> {
        val intString: MutableSet<String> = mutableSetOf()
        // The result is copied into a new mutable set because the set SharedPreferences returns
        // must not be modified; a missing key or an empty set gives an empty result.
        val dateString: Set<String>? = editor.getStringSet(prefsKeys, null)
        if (!dateString.isNullOrEmpty()) {
            intString.clear()
            for (number in dateString) {
                intString.add(number)
            }
        }
        return intString
    }

    private fun putStringSet(
        editor: SharedPreferences,
        prefsKeys: String,
        intSet: Set<String>
    ) {
        val size = intSet.count()
        val prefsEditor = editor.edit()
        // An empty set removes the key instead of storing it, so a later read returns an empty set
        // either way.
        if (size > 0) {
            val stringSet = HashSet<String>()
            for (loopNumber in intSet) {
                stringSet.add(loopNumber.toString())
            }
            prefsEditor.putStringSet(prefsKeys, stringSet)
        } else {
            prefsEditor.remove(prefsKeys)
        }
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new set.
        prefsEditor.apply()
    }

    companion object {
        const val KEY_FEED_ONBOARDING = "KEY_FEED_ONBOARDING"
    }

    fun awaitingFirstCard(streamContainerId: String): Boolean {
        // True when the id is absent, so on a fresh install every id returns true.
        return !getStringSet(prefs, KEY_FEED_ONBOARDING)
            .contains(streamContainerId)
    }

    fun setAwaitingFirstCard(streamContainerId: String) {
        // Adding an id that is already present leaves the set the same, but it is still written
        // back.
        val currentSet = getStringSet(prefs, KEY_FEED_ONBOARDING)
        currentSet.add(streamContainerId)
        putStringSet(prefs, KEY_FEED_ONBOARDING, currentSet)
    }
}
