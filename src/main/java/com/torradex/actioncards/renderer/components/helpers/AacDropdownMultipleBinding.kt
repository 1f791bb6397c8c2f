/*
 * Wraps one of two generated view bindings, the stacked or the non-stacked dropdown layout, behind
 * a single set of view accessors. The isStacked flag given at construction decides which layout
 * init inflates. Every getter reads the same flag to pick the matching binding, so callers never
 * branch on the layout themselves. After construction exactly one of the two private bindings is
 * non-null, and the !! in each getter relies on that.
 */
package com.torradex.actioncards.renderer.components.helpers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.torradex.actioncards.binding.DropdownBinding
import com.torradex.actioncards.binding.StackedDropdownBinding

class AacDropdownMultipleBinding(layoutInflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false, val isStacked: Boolean = false) {
    private var _bindingStacked: StackedDropdownBinding? = null
    private var _bindingNonStacked: DropdownBinding? = null

    init {
        if (isStacked) {
            _bindingStacked = StackedDropdownBinding.inflate(layoutInflater, parent, attachToParent)
        } else {
            _bindingNonStacked = DropdownBinding.inflate(layoutInflater, parent, attachToParent)
        }
    }

    companion object {
        /**
         * Mirrors the generated bindings' static inflate, so this wrapper is created with the same
         * call shape.
         */
        fun inflate(layoutInflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false, isStacked: Boolean = false): AacDropdownMultipleBinding {
            return AacDropdownMultipleBinding(layoutInflater, parent, attachToParent, isStacked)
        }
    }

    val root: View
        get() {
            return if (isStacked) _bindingStacked!!.root else _bindingNonStacked!!.root
        }
    val aacDropdownSpinnerErrorMessage: TextView
        get() {
            return if (isStacked) _bindingStacked!!.errorMessage else _bindingNonStacked!!.errorMessage
        }
    val aacDropdownSpinner: Spinner
        get() {
            return if (isStacked) _bindingStacked!!.spinner else _bindingNonStacked!!.spinner
        }
    val aacDropdownThumbnail: ImageView
        get() {
            return if (isStacked) _bindingStacked!!.thumbnail else _bindingNonStacked!!.thumbnail
        }
    val aacDropdownOpenIcon: ImageView
        get() {
            return if (isStacked) _bindingStacked!!.openIcon else _bindingNonStacked!!.openIcon
        }
}
