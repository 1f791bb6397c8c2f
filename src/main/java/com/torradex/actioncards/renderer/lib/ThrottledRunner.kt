/*
 * Debounces work: each run call cancels any pending job and schedules another on the main thread,
 * so only the last call per interval runs, followed by its handler.
 */
package com.torradex.actioncards.renderer.lib

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ThrottledRunner(private val interval: Long) {
    private var job: Job? = null

    fun run(runnable: Runnable, completionHandler: () -> Unit) {
        job?.cancel()
        job = GlobalScope.launch(Dispatchers.Main) {
            delay(interval)
            runnable.run()
            completionHandler()
        }
    }
}
