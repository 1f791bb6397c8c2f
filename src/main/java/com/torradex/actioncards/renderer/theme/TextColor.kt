/*
 * Text color keys, read by name from the text color group; ThemeManager falls back to black for
 * missing entries.
 */
package com.torradex.actioncards.renderer.theme

enum class TextColor {
   banner, button, error, hint, listTitle, category, separator, timestamp, headline, body, listOverflow, link, action, primary, sheetItem, secondary,
    mediaTitle, mediaSubtitle, mediaAction, mediaTruncation, pinned, navigationTitle, navigationAction, toast, toastAction, errorOverlayAction,
    errorOverlayTitle, listEmptyState, footerMessage
}
