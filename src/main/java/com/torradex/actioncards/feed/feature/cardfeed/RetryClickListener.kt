/*
 * Turns a retry callback into a view click handler that ignores the clicked view.
 */
package com.torradex.actioncards.feed.feature.cardfeed

import android.view.View

internal class RetryClickListener(
    private val retryHandler: () -> Unit
) : (View) -> Unit {
    override fun invoke(v: View) {
        retryHandler.invoke()
    }
}
