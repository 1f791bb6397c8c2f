/*
 * Writes the form's default values into shared state on creation and renders only a blank
 * full-width spacer with a height of 20 pixels.
 */
package com.torradex.actioncards.renderer.components

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.components.attributes.FormAttributes

class Form(attributes: ComponentAttributes) : Component(attributes) {
    val props = FormAttributes(attributes)

    var spacer: View? = null

    override fun invalidate() {
        super.invalidate()
    }

    override fun onCreate() {
        super.onCreate()

        spacer = View(context)

        // Each default is written under the card instance id; a key already in state is
        // overwritten.
        for ((key, value) in props.defaultValues) {
            stateManager.setState(attributes.cardInstanceId, key, value)
        }
    }

    override fun render(): View {
        // The spacer is created in onCreate, so calling render before onCreate throws.
        spacer!!.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT, 20
        )

        return spacer!!
    }
}
