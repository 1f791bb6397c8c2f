/*
 * Icon color keys; ThemeManager reads each by name from the icon group and falls back to black.
 */
package com.torradex.actioncards.renderer.theme

enum class IconColor {
    options, disclosure, dropdown, body, bullet, listAction, action, mediaBanner, mediaControl, sheetItem, stepper, stepperDisabled, quickActionPrimary,
    cardCompletion, loadingSpinner, quickActionSecondary, listEmptyState, selectionIndicator, selectionIndicatorActive
}
