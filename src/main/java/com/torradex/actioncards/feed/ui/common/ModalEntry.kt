package com.torradex.actioncards.feed.ui.common

/**
 * An entry of the bottom sheet, such as an action or a separator in-between.
 *
 * @see ModalAction
 * @see ModalSeparator
 */
open class ModalEntry
