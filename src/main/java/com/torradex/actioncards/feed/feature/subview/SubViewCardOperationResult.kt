/*
 * Possible outcomes of sending a card response from a subview.
 */
package com.torradex.actioncards.feed.feature.subview

sealed class SubViewCardOperationResult {
    object Success : SubViewCardOperationResult()
    object DataError : SubViewCardOperationResult()
    object NetworkError : SubViewCardOperationResult()
}
