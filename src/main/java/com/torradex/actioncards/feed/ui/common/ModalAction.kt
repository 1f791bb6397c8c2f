package com.torradex.actioncards.feed.ui.common

import androidx.annotation.DrawableRes

/**
 * Modal action item.
 *
 * @property iconDrawable icon for this action
 * @property text text for this action
 * @property action invoked when this action is clicked
 */
data class ModalAction(@DrawableRes val iconDrawable: Int, val text: String, val action: () -> Unit) : ModalEntry()
