/*
 * The outcome of one site's analytics upload, or of a whole send.
 */
package com.torradex.actioncards.repository

sealed class SendResult {
    class Sent : SendResult()
    class Retry : SendResult()
    class Skipped : SendResult()
    class Failed : SendResult()
}
