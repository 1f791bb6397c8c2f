/*
 * Background color keys, which ThemeManager looks up by each constant's toString value.
 */
package com.torradex.actioncards.renderer.theme

enum class BackgroundColor {
    Default
    {
        // Keeps the constant capitalised while its lookup key stays lowercase.
        override fun toString(): String
        {
            return "default"
        }
    },
    banner, button, buttonActive, card, media, mediaThumbnail, mediaControl, sheet, stepper, stepperDisabled, switchOn, switchOff, navigation, quickActionPrimary,
    cardCompletion, component, toast, loadingSpinner, quickActionSecondary
}
