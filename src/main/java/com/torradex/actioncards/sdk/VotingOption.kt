package com.torradex.actioncards.sdk

/**
 * The voting choices a stream container offers on its cards.
 */
enum class VotingOption {
    None,
    Useful,
    NotUseful
}
