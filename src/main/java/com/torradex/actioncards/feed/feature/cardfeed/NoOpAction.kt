/*
 * A shared no-argument callback whose invocation has no effect at all.
 */
package com.torradex.actioncards.feed.feature.cardfeed

internal object NoOpAction : () -> Unit {
    override fun invoke() {
        // Empty
    }
}
