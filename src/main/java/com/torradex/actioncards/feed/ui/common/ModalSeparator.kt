package com.torradex.actioncards.feed.ui.common

/**
 * Modal action separator.
 *
 * Updating the divider color is possible by providing a non-null value for [sheetItemDividerColor].
 *
 * @property sheetItemDividerColor divider color in our bottom sheet
 */
data class ModalSeparator(val sheetItemDividerColor: Int?): ModalEntry()
