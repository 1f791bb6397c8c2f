/*
 * Border color keys, looked up by name under the theme's border colors.
 */
package com.torradex.actioncards.renderer.theme

enum class BorderColor {
   card, component, sheetItemDivider, inputActive, inputInactive
}
