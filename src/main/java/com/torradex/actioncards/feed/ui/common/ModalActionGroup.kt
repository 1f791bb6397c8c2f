package com.torradex.actioncards.feed.ui.common

/**
 * A group of modal actions.
 */
data class ModalActionGroup (
    val modalActions: ArrayList<ModalEntry>,
)
