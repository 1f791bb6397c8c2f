/*
 * Gives the action dialog the stream container and theme manager it reads labels, voting options
 * and colors from, and holds nothing else.
 */
package com.torradex.actioncards.feed.feature.overlay

import com.torradex.actioncards.feed.ui.common.BaseViewModel
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.torradex.actioncards.sdk.AACStreamContainer

class CardModalActionDialogViewModel(
    val streamContainer: AACStreamContainer,
    val themeManager: ThemeManager
) : BaseViewModel<CardModalActionDialogEvent>() {
}
