/*
 * Maps a layout node's type string to a Component subclass and builds that class by reflection.
 * createComponent picks the class: subview nodes go through getWorkflowComponent, which sends
 * plain, submit and link buttons to SubviewButton. Other nodes use the type map, while image and
 * video nodes are resolved by their format attribute through a per-media map. constructComponent
 * then calls the class's ComponentAttributes constructor and initialise, logging and returning
 * null on any exception.
 */
package com.torradex.actioncards.renderer.components

import android.content.Context
import android.view.LayoutInflater
import com.torradex.actioncards.feed.data.model.LayoutNode
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.feed.state.FormStateManager
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.events.EventCallback
import com.squareup.picasso.Picasso

object ComponentFactory {
    /**
     * Keys are enum names compared with node.type as plain strings, and several button variants
     * share FeedButton. image and video are absent here, so the media paths handle them.
     */
    private val componentMap: HashMap<String, Class<out Component>> = hashMapOf(
        ComponentType.button.name to FeedButton::class.java,
        ComponentType.headline.name to Headline::class.java,
        ComponentType.form.name to Form::class.java,
        ComponentType.linkButton.name to FeedButton::class.java,
        ComponentType.list.name to List::class.java,
        ComponentType.submitButton.name to FeedButton::class.java,
        ComponentType.text.name to Text::class.java,
        ComponentType.textInput.name to TextInput::class.java,
        ComponentType.numberInput.name to NumberInput::class.java,
        ComponentType.cardDescription.name to CardDescription::class.java,
        ComponentType.switch.name to Switch::class.java,
        ComponentType.stepper.name to Stepper::class.java,
        ComponentType.dropdown.name to Dropdown::class.java,
        ComponentType.datePicker.name to DatePicker::class.java,
        ComponentType.timePicker.name to TimePicker::class.java,
        ComponentType.dismissButton.name to FeedButton::class.java,
        ComponentType.snoozeButton.name to FeedButton::class.java,
        ComponentType.voteUpButton.name to FeedButton::class.java,
        ComponentType.voteDownButton.name to FeedButton::class.java
    )

    private val videoComponentMap: HashMap<String, Class<out Component>> = hashMapOf(
        MediaType.banner.name to BannerVideo::class.java,
        MediaType.inline.name to InlineVideo::class.java,
        MediaType.thumbnail.name to ThumbnailVideo::class.java,
        MediaType.text.name to TextVideo::class.java,
    )

    private val imageComponentMap: HashMap<String, Class<out Component>> = hashMapOf(
        MediaType.banner.name to BannerImage::class.java,
        MediaType.inline.name to InlineImage::class.java,
        MediaType.thumbnail.name to ThumbnailImage::class.java,
        MediaType.text.name to TextImage::class.java,
    )

    /**
     * Returns null when the node has no format attribute, when the type is neither image nor
     * video, or when the format string matches no MediaType name. For example, type image with
     * format banner yields BannerImage.
     */
    private fun getMediaClass(node: LayoutNode): Class<out Component>? {
        val format = node.attributes["format"] ?: return null

        if (node.type == ComponentType.image.name) {
            return imageComponentMap[format.toString()]
        }

        if (node.type == ComponentType.video.name) {
            return videoComponentMap[format.toString()]
        }

        return null
    }

    private fun getWorkflowComponent(node: LayoutNode): Class<out Component>? {
        if (node.type == ComponentType.button.name ||
            node.type == ComponentType.submitButton.name ||
            node.type == ComponentType.linkButton.name) {
            return SubviewButton::class.java
        }

        if (this.isMediaComponent(node.type)) {
            return this.getMediaClass(node)
        }

        return componentMap[node.type]
    }

    private fun isMediaComponent(nodeType: String): Boolean {
        return nodeType == "video" || nodeType == "image"
    }

    /**
     * True for any image or video node even if its format later resolves to no class, so
     * createComponent can still return null for a node this accepts.
     */
    fun canRender(node: LayoutNode): Boolean {
        return componentMap.containsKey(node.type) || isMediaComponent(node.type)
    }

    fun constructComponent(
        ctx: Context,
        dispatch: EventCallback,
        stateManager: FormStateManager,
        componentClass: Class<out Component>,
        attributes: ComponentAttributes,
        layoutInflater: LayoutInflater,
        picasso: Picasso
    ): Component? {
        return try {
            // Each mapped class needs a public constructor taking exactly one ComponentAttributes.
            // If it lacks one, getConstructor throws and the catch below turns that into a logged
            // null.
            val view = componentClass.getConstructor(ComponentAttributes::class.java)
                .newInstance(attributes)
            view.initialise(ctx, dispatch, stateManager, layoutInflater, picasso)
            view
        } catch (e: Exception) {
            Logger.error(Error("Could not create component with error: ${e.message}"))
            null
        }
    }

    fun createComponent(
        node: LayoutNode,
        ctx: Context,
        attributes: ComponentAttributes,
        dispatch: EventCallback,
        stateManager: FormStateManager,
        isSubview: Boolean,
        layoutInflater: LayoutInflater,
        picasso: Picasso
    ): Component? {
        // Only subviews can reach SubviewButton; outside a subview the same button types map to
        // FeedButton.
        val componentClass = if (isSubview)
            getWorkflowComponent(node)
        else {
            when (this.isMediaComponent(node.type)) {
                true -> this.getMediaClass(node)
                else -> componentMap[node.type]
            }
        }

        // An unresolved class, such as an unknown type, returns null here without logging.
        return componentClass?.let {
            constructComponent(
                ctx = ctx,
                dispatch = dispatch,
                attributes = attributes,
                componentClass = it,
                stateManager = stateManager,
                layoutInflater = layoutInflater,
                picasso = picasso
            )
        }
    }
}
