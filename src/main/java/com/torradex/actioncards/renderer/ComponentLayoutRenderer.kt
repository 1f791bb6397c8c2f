package com.torradex.actioncards.renderer

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.torradex.actioncards.feed.data.model.Card
import com.torradex.actioncards.feed.data.model.CardView
import com.torradex.actioncards.feed.data.model.LayoutNode
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.feed.state.FormStateManager
import com.torradex.actioncards.fonts.EmbeddedFontRegistry
import com.torradex.actioncards.fonts.FontLoader
import com.torradex.actioncards.network.api.ActionCardsClient
import com.torradex.actioncards.renderer.components.Component
import com.torradex.actioncards.renderer.components.ComponentFactory
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.events.Event
import com.torradex.actioncards.renderer.events.EventBus
import com.torradex.actioncards.renderer.layout.LayoutManager
import com.torradex.actioncards.renderer.lib.icons.IconManager
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.torradex.actioncards.renderer.theme.ThemeName
import com.squareup.picasso.Picasso

class ComponentLayoutRenderer (
    private val context: Context,
    private val isWorkflow: Boolean,
    private var themeManager: ThemeManager,
    private var stateManager: FormStateManager = FormStateManager(),
    private val api: ActionCardsClient,
    private val picasso: Picasso,
    private val embeddedFonts: EmbeddedFontRegistry
) {

    private val fontManager = FontLoader(context, api, embeddedFonts)
    private val renderedCardLayouts: HashMap<ViewGroup, RenderedCardLayout> = hashMapOf()
    private val eventBus: EventBus = EventBus()
    private val layoutInflater = LayoutInflater.from(context)
    private val themeName = if (isWorkflow) ThemeName.workflow else ThemeName.feed

    /**
     * The font callback re-themes every layout rendered so far, so cards drawn before the fonts
     * load still pick them up. Exceptions thrown by loadFonts are logged and not rethrown, so
     * construction still succeeds without custom fonts.
     */
    init {
        IconManager.initialize(context)
        try {
            fontManager.loadFonts(theme.getFonts()) { loadedFonts ->
                if (loadedFonts.isNotEmpty()) {
                    theme.updateFonts(loadedFonts)
                    reapplyTheme()
                }
            }
            Logger.debug("🅵 AACSDK ComponentLayoutRenderer: loadFonts")
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Call the normal onCreate and rendering lifecycle for a component.
     * This method is responsible for:
     * - Calling component.onCreate()
     * - Rendering the component view
     * - Applying the theme immediately
     * - Adding the view to the layoutManager
     * - Running the componentDidRender lifecycle post view creation
     */
    private fun applyComponentLifecycle(layoutManager: LayoutManager, component: Component) {
        component.onCreate()

        val componentView = component.render()

        // The theme is applied before the null check, so a component that renders no view is still
        // themed.
        component.applyTheme(theme = theme)

        val view = componentView ?: return

        layoutManager.row(view)

        // componentDidRender is queued on the container rather than run during the render pass. In
        // renderNodeList these callbacks are queued before the root layout is added, so they run
        // first.
        layoutManager.container.post {
            component.componentDidRender(layoutManager.container)
        }
    }

    private fun getComponentByType(node: LayoutNode, attributes: ComponentAttributes): Component? {
        return ComponentFactory.createComponent(
            node = node,
            ctx = context,
            attributes = attributes,
            dispatch = { event -> eventBus.dispatch(event = event)},
            stateManager = stateManager,
            isSubview = isWorkflow,
            layoutInflater = layoutInflater,
            picasso = picasso
        )
    }

    private fun reapplyTheme() {
        renderedCardLayouts.values.forEach{
            it.reapplyTheme(theme = this.theme)
            it.invalidate()
        }
        Logger.debug("🅵 AACSDK ComponentLayoutRenderer.reapplyTheme")
    }

    private fun renderCardNode(
            layoutManager: LayoutManager,
            card: Card,
            node: LayoutNode,
            componentHierarchy: ArrayList<Component>
    ) {
        // A node the factory cannot render is skipped, but its children are still walked.
        // Components enter the hierarchy in depth-first, parent-before-child order.
        if (ComponentFactory.canRender(node = node)) {
            val instance = card.instance
            val identifier = instance.id
            val runtimeVariables = card.runtimeVariables
            val attributes = ComponentAttributes(node = node, cardInstanceId = identifier, runtimeVariables = runtimeVariables, isWorkflow = isWorkflow)
            val component = getComponentByType(node = node, attributes = attributes)
            if (component != null) {
                applyComponentLifecycle(layoutManager, component)
                componentHierarchy.add(element = component)
            } else {
                Logger.error(Exception("Could not instantiate component with type: "+node.type))
            }
        }

        for (child in node.children) {
            renderCardNode(layoutManager, card,child, componentHierarchy)
        }
    }

    private fun renderNode(
        layoutManager: LayoutManager,
        node: LayoutNode,
        componentHierarchy: ArrayList<Component>,
        instanceId: String,
    ) {
        // This is the same walk as renderCardNode, but every component gets no runtime variables
        // and isWorkflow false, whatever this renderer was built with.
        if (ComponentFactory.canRender(node = node)) {
            val component = getComponentByType(
                node = node,
                attributes = ComponentAttributes(
                    node = node,
                    cardInstanceId = instanceId,
                    runtimeVariables = arrayListOf(),
                    isWorkflow = false,
                )
            )
            if (component != null) {
                applyComponentLifecycle(layoutManager, component)
                componentHierarchy.add(element = component)
            } else {
                Logger.error(Exception("Could not instantiate component with type: "+node.type))
            }
        }

        for (child in node.children) {
            renderNode(layoutManager, child, componentHierarchy, instanceId)
        }
    }

    fun getCardResponseById(id: String) = stateManager.getState(id)

    /**
     * Every read sets the theme name from isWorkflow before returning the manager, so callers
     * always get it in feed or workflow mode.
     */
    val theme: ThemeManager
        get() {
            themeManager.setThemeName(themeName)
            return themeManager
        }

    fun registerEventHandler(eventType: String, callback: (Event) -> Unit) {
        eventBus.register(eventType = eventType, callback = { callback.invoke(it) })
    }

    fun renderCard(rootView: ViewGroup, card: Card, layout: CardView): RenderedCardLayout {
        // Rendering replaces whatever rootView already holds.
        if (rootView.childCount > 0) rootView.removeAllViews()
        val layoutManager = LayoutManager(context)
        layoutManager.apply {
            container = rootView
        }
        val componentHierarchy = ArrayList<Component>()
        for (node in layout.nodes) {
            renderCardNode(layoutManager = layoutManager, card = card,node = node, componentHierarchy = componentHierarchy)
        }

        rootView.addView(layoutManager.getRootLayout())
        val renderedCardLayout = RenderedCardLayout(cardId = card.instance.id, layoutManager = layoutManager, componentHierarchy = componentHierarchy)
        // Each rendered layout is kept so reapplyTheme can reach it. A layout rendered into the same
        // rootView replaces the one before it.
        renderedCardLayouts[rootView] = renderedCardLayout
        return renderedCardLayout
    }

    /**
     * Unlike renderCard, this result is not tracked, so a later font load does not re-theme it.
     * The root layout is also added on a later post rather than straight away.
     */
    fun renderNodeList(rootView: ViewGroup, nodes: List<LayoutNode>, id: String) {
        if (rootView.childCount > 0) rootView.removeAllViews()
        val layoutManager = LayoutManager(context)
        layoutManager.apply {
            container = rootView
        }
        val componentHierarchy = ArrayList<Component>()
        for (node in nodes) {
            renderNode(
                layoutManager = layoutManager,
                node = node,
                componentHierarchy = componentHierarchy,
                instanceId = id
            )
        }

        rootView.post { rootView.addView(layoutManager.getRootLayout()) }
    }
}
