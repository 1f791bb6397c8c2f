/*
 * Extension functions that style and toggle parts of a card subview layout binding. applyTheme
 * reads navigation text, background and shadow colours and the shadow blur from the theme manager.
 * It applies them to the toolbar title, back arrow, app bar, content area and drop shadow. The
 * other functions show or hide the back arrow and drop shadow together, or show the error banner
 * with a message.
 */
package com.torradex.actioncards.feed.feature.subview

import android.graphics.PorterDuff
import com.torradex.actioncards.binding.ActionCardSubviewBinding
import com.torradex.actioncards.feed.ui.views.gone
import com.torradex.actioncards.feed.ui.views.visible
import com.torradex.actioncards.renderer.theme.BackgroundColor
import com.torradex.actioncards.renderer.theme.ShadowColor
import com.torradex.actioncards.renderer.theme.ShapeBlur
import com.torradex.actioncards.renderer.theme.Text
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeManager

fun ActionCardSubviewBinding.applyTheme(theme: ThemeManager) {
    errorBanner.applyTheme(theme)
    with(theme) {
        applyTextStyling(
            toolbarTitle,
            Text.navigationTitle, TextColor.navigationTitle
        )
        backArrowIcon.setColorFilter(getTextColor(TextColor.navigationAction), PorterDuff.Mode.SRC_IN)
        appBar.setBackgroundColor(getBackgroundColor(BackgroundColor.navigation))
        // The label makes content resolve to the binding's view rather than to anything the theme
        // manager brings into scope through with().
        this@applyTheme.content.setBackgroundColor(getBackgroundColor(BackgroundColor.Default))
        dropShadow.setColorFilter(getShadowColor(ShadowColor.navigation), PorterDuff.Mode.SRC_IN)
        dropShadow.layoutParams.height = getBlur(ShapeBlur.navigationShadow)

    }
}

fun ActionCardSubviewBinding.hideToolbar() {
    dropShadow.gone()
    backArrow.gone()
}

fun ActionCardSubviewBinding.showToolbar() {
    backArrow.visible()
    dropShadow.visible()
}

fun ActionCardSubviewBinding.showErrorBanner(message: String) {
    errorBanner.visible()
    // The text is set before show() so the banner appears with the new message.
    errorBanner.setInfoText(message)
    errorBanner.show()
}
