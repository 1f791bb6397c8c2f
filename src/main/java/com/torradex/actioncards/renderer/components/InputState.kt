/*
 * Two-valued input state: valid or invalid.
 */
package com.torradex.actioncards.renderer.components

enum class InputState {
    valid,
    invalid,
}
