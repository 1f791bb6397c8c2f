// Stands in for src/main/java/com/torradex/actioncards/feed/feature/aacsdk_fragment/AACSDKFragment.kt
// (the card screens), which is not in the build yet: only the members AACStreamContainer calls,
// each failing. Delete this file and its pom.xml line when feed/feature comes into the build.
package com.torradex.actioncards.feed.feature.aacsdk_fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class AACSDKFragment : Fragment() {
    companion object {
        @JvmStatic
        fun start(viewId: Int, fragmentManager: FragmentManager?, settings: AACSDKFragmentSettings): Unit =
            throw UnsupportedOperationException("The card screens are not in this build yet.")
    }

    fun onUpdateVariablesRequested(): Unit =
        throw UnsupportedOperationException("The card screens are not in this build yet.")

    fun onFilterCardsByIdRequested(id: String, limit: Int): Unit =
        throw UnsupportedOperationException("The card screens are not in this build yet.")
}
