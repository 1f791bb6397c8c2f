/*
 * Typography style keys; each name selects the typography entry that sets size, weight, style,
 * spacing and transform.
 */
package com.torradex.actioncards.renderer.theme

enum class Text {
    banner, button, primary, listTitle, category, timestamp, headline, body, bullet, listOverflow, action, mediaTitle, mediaSubtitle, mediaAction, mediaTruncation,
    pinned, navigationTitle, error, toast, toastAction, errorOverlayAction, errorOverlayTitle, navigationAction, sheetItem, listEmptyState, footerMessage, secondary
}
