/*
 * Defines the base every renderable component extends. A component is built from a
 * ComponentAttributes value, then receives its context, event callback, form state manager, layout
 * inflater and Picasso instance through initialise. Its lifecycle hooks all default to doing
 * nothing or returning null.
 */
package com.torradex.actioncards.renderer.components

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.torradex.actioncards.feed.state.FormStateManager
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.events.EventCallback
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.squareup.picasso.Picasso

abstract class Component(val attributes: ComponentAttributes) {
    protected lateinit var stateManager: FormStateManager
    protected lateinit var dispatch: EventCallback
    protected lateinit var context: Context
    protected lateinit var layoutInflater: LayoutInflater
    protected lateinit var picasso: Picasso

    /**
     * Must run before any member reads the lateinit fields, or reading one throws
     * UninitializedPropertyAccessException. ComponentFactory.constructComponent calls it straight
     * after the constructor.
     */
    fun initialise(
        ctx: Context,
        dispatch: EventCallback,
        stateManager: FormStateManager,
        layoutInflater: LayoutInflater,
        picasso: Picasso
    ) {
        this.context = ctx
        this.dispatch = dispatch
        this.stateManager = stateManager
        this.layoutInflater = layoutInflater
        this.picasso = picasso
    }

    open fun onAttributesUpdate(newAttributes: ComponentAttributes) {}
    open fun onCreate() {}
    open fun invalidate() {}
    open fun render(): View? { return null }
    open fun componentDidRender(rootView: View) {}
    open fun applyTheme(theme: ThemeManager) {}
    open val containerView: View? get() = null
}
