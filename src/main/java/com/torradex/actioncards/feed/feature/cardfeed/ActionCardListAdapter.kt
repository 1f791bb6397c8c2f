package com.torradex.actioncards.feed.feature.cardfeed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torradex.actioncards.R
import com.torradex.actioncards.feed.data.model.Card
import com.torradex.actioncards.feed.data.model.CardState
import com.torradex.actioncards.feed.ui.views.CardActionRevealLayout
import com.torradex.actioncards.feed.ui.views.CardDropdownSpinner
import com.torradex.actioncards.renderer.ComponentLayoutRenderer
import com.torradex.actioncards.renderer.RenderedCardLayout
import com.torradex.actioncards.renderer.theme.BackgroundColor
import com.torradex.actioncards.renderer.theme.BorderColor
import com.torradex.actioncards.renderer.theme.IconColor
import com.torradex.actioncards.renderer.theme.ShapeBlur
import com.torradex.actioncards.renderer.theme.ShapeBorder
import com.torradex.actioncards.renderer.theme.ShapeBorderRadius
import com.torradex.actioncards.renderer.theme.Text
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.torradex.actioncards.sdk.AACStreamContainer
import com.torradex.actioncards.services.model.ServiceException
import java.util.UUID

/**
 * Top-level constant, so every file uses this one step length.
 */
const val ANIMATION_STEP_DURATION = 300L

/**
 * Shows the cards of a stream, plus one trailing footer row when footerText is set and at least
 * one card is present. Cards are diffed by CardDiffCallback, and state changes arrive as bind
 * payloads.
 */
internal class ActionCardListAdapter(
    val renderer: ComponentLayoutRenderer,
    val actionHandler: ActionCardListActionHandler,
    val aacStreamContainer: AACStreamContainer,
    val onMenuButtonPress: ((Card) -> Unit)?,
    val onBindFirstView: () -> Unit,
    val onEmptyTheme: () -> Unit,
    val footerText: String? = null
) : ListAdapter<Card, ActionCardListAdapter.ActionViewHolder>(CardDiffCallback()) {

    abstract class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The first phase fades the card body out. Only after that does the splash colour grow and the
     * icon fade in. animated = false makes every step zero-length.
     */
    private fun animateCompletion(itemView: View, card: Card, theme: ThemeManager, animated: Boolean = true, singleStep: Boolean = false) {
        val mainLayout = itemView.findViewById<ConstraintLayout>(R.id.aac_cardItemCardViewLayout)
        val iconContent: ImageView = itemView.findViewById(R.id.aac_cardItemSplashIcon)
        val background: View = itemView.findViewById(R.id.aac_cardItemSplashColor)

        val animationDuration = if (animated) ANIMATION_STEP_DURATION else 0L

        background.background.setColorFilter(
            theme.getBackgroundColor(BackgroundColor.cardCompletion), PorterDuff.Mode.SRC_IN
        )
        iconContent.setColorFilter(
            theme.getIconColor(IconColor.cardCompletion), PorterDuff.Mode.SRC_IN
        )

        mainLayout.animate().apply {
            alpha(0f)
            duration = animationDuration
            setListener(object : AnimatorListenerAdapter() {
                var isCancelled = false

                // Animator.cancel also calls onAnimationEnd. This flag stops a cancelled fade, for
                // example from resetView, from starting the splash phase.
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    isCancelled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (isCancelled) return

                    background.visibility = View.VISIBLE

                    // scaleXBy adds to the current scale. Using the larger side as the factor
                    // makes the small splash view cover the card. A 400×200 layout scales the
                    // splash from 1 to 401.
                    val backgroundScale =
                        (if (mainLayout.height > mainLayout.width) mainLayout.height else mainLayout.width).toFloat()

                    iconContent.animate().apply {
                        alpha(1f)
                        duration = animationDuration
                    }

                    background.animate().apply {
                        scaleXBy(backgroundScale)
                        scaleYBy(backgroundScale)
                        duration = animationDuration
                        setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)

                                // Single-step completion goes straight on to the shrink-and-fade
                                // finish. A plain Completing state waits for a later Completed
                                // state.
                                if (singleStep) animateCompletionFinish(itemView, card, animated)
                            }
                        })
                    }
                }
            })
        }
    }

    private fun animateCompletionFinish(itemView: View, card: Card, animated: Boolean = true) {
        val mainView = itemView.findViewById<CardView>(R.id.aac_cardItemCardView)
        var hasInvokedCallback = false

        val animationDuration = if (animated) ANIMATION_STEP_DURATION else 0L

        // The animator runs after a delay equal to its duration. The value goes from 1 to 0 and
        // drives both alpha and scale. Scale is 0.8 + 0.2·v, so it shrinks from 1.0 to 0.8, and at
        // v = 0.5 alpha is 0.5 and scale is 0.9.
        val animator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = animationDuration
            startDelay = animationDuration
            addUpdateListener { animation ->
                val scale = 0.8f + (animation.animatedValue as Float) * 0.2f
                mainView.scaleX = scale
                mainView.scaleY = scale

                mainView.alpha = animation.animatedValue as Float

                // The completion callback fires earlier in multi-card feeds.
                val dismissThreshold = if (aacStreamContainer.isMultiCardFeed) 0.5f else 0.95f
                // Update frames repeat, so the flag makes onSubmitComplete fire exactly once. With
                // zero duration the fraction jumps to 1, and the callback still fires.
                if (animation.animatedFraction >= dismissThreshold && !hasInvokedCallback) {
                    actionHandler.onSubmitComplete(card)
                    hasInvokedCallback = true
                }
            }
        }

        animator.start()
    }

    private fun resetView(holder: ActionViewHolder, animated: Boolean = true) {
        val itemView = holder.itemView
        val mainLayout = itemView.findViewById<ViewGroup>(R.id.aac_cardItemCardViewLayout)
        val iconContent = itemView.findViewById<ImageView>(R.id.aac_cardItemSplashIcon)
        val background = itemView.findViewById<View>(R.id.aac_cardItemSplashColor)

        // Running animations are cancelled before values are restored. Otherwise their frames or
        // end listeners would overwrite the reset.
        mainLayout?.animate()?.cancel()
        iconContent?.animate()?.cancel()
        background?.animate()?.cancel()

        mainLayout?.alpha = 1f

        if (holder is CardViewHolder) {
            background.apply {
                scaleX = 1f
                scaleY = 1f
                visibility = View.GONE
            }

            itemView.findViewById<CardView>(R.id.aac_cardItemCardView).apply {
                alpha = 1f
                scaleX = 1f
                scaleY = 1f
            }

            val actionLayout = itemView.findViewById<CardActionRevealLayout>(R.id.aac_cardItemActionLayout)
            actionLayout.resetView(animated)
        }
    }

    fun animateSnoozeCard(card: Card, recyclerView: RecyclerView) {
        val pos = currentList.indexOf(card)
        // indexOf returns -1, which equals NO_POSITION, for a card not in the list. An off-screen
        // card has no holder, so nothing animates.
        if (pos != RecyclerView.NO_POSITION) {
            recyclerView.findViewHolderForLayoutPosition(pos)
                ?.itemView?.findViewById<CardActionRevealLayout>(R.id.aac_cardItemActionLayout)
                ?.animateSnooze()
        }
    }

    /**
     * An unknown card id falls back to position 0 rather than -1.
     */
    fun getCardPosition(cardId: String): Int {
        return currentList.indexOfFirst {
            it.instance.id == cardId
        }.takeIf { it != RecyclerView.NO_POSITION } ?: 0
    }

    inner class CardViewHolder(itemView: View, val context: Context) : ActionViewHolder(itemView) {
        var card: Card? = null
        var streamPosition: Int = 0

        /**
         * Each transitional or final state has its own animation. Any other state restores the
         * card to its normal look.
         */
        fun applyCardState(cardItem: Card, animated: Boolean = true) {
            val actionLayout = itemView.findViewById<CardActionRevealLayout>(R.id.aac_cardItemActionLayout)
            val theme = renderer.theme

            when (cardItem.cardState) {
                CardState.Completing -> animateCompletion(itemView, cardItem, theme, animated)
                CardState.Completed -> animateCompletionFinish(itemView, cardItem, animated)
                CardState.SingleStepCompleted -> animateCompletion(itemView, cardItem, theme, animated, singleStep = true)
                CardState.Snoozing -> {
                    actionLayout?.animateSnooze(animated)
                }

                CardState.Snoozed -> {
                    actionLayout?.animateButtonVanish(animated)
                }

                CardState.Dismissing -> {
                    actionLayout?.animateDismiss(animated)
                }

                CardState.Dismissed -> {
                    actionLayout?.animateButtonVanish(animated)
                }

                else -> resetView(this, animated)
            }
        }

        fun bind(cardItem: Card, itemPosition: Int) {
            this.card = cardItem
            streamPosition = itemPosition

            val cardContentLayout = itemView.findViewById<LinearLayout>(R.id.aac_cardItemContentWrapper)
            val cardView = itemView.findViewById<CardView>(R.id.aac_cardItemCardView)
            val kebabMenuButton = itemView.findViewById<ImageView>(R.id.aac_cardItemKebabMenuButton)
            val actionLayout = itemView.findViewById<CardActionRevealLayout>(R.id.aac_cardItemActionLayout)
            val mainLayout = itemView.findViewById<ConstraintLayout>(R.id.aac_cardItemCardViewLayout)
            val theme = renderer.theme

            actionLayout.applyTheme(theme)

            // Apply card backgroundColor
            kebabMenuButton.setColorFilter(
                theme.getIconColor(IconColor.options),
                PorterDuff.Mode.SRC_IN
            )
            val cardCornerRadius = theme.getBorderRadius(ShapeBorderRadius.card).toFloat()
            cardView.setCardBackgroundColor(theme.getBackgroundColor(BackgroundColor.card))
            cardView.radius = cardCornerRadius
            cardView.cardElevation = theme.getBlur(ShapeBlur.cardShadow).toFloat()

            val strokeWidth = theme.getBorder(ShapeBorder.card)
            // A border is drawn only for a positive width. The eight radii are the x and y radii
            // of the four corners.
            if (strokeWidth > 0) {
                val shape = ShapeDrawable(
                    RoundRectShape(
                        floatArrayOf(
                            cardCornerRadius,
                            cardCornerRadius,
                            cardCornerRadius,
                            cardCornerRadius,
                            cardCornerRadius,
                            cardCornerRadius,
                            cardCornerRadius,
                            cardCornerRadius,
                        ), null, null
                    )
                )

                shape.paint.strokeWidth = strokeWidth.toFloat()
                shape.paint.style = Paint.Style.STROKE
                shape.paint.color = theme.getBorderColor(BorderColor.card)
                mainLayout.background = shape
            }

            // A ServiceException during rendering is reported through onEmptyTheme, and the rest
            // of the bind still runs.
            try {
                renderedCardLayouts[this@CardViewHolder] =
                    renderer.renderCard(
                        cardContentLayout, cardItem, cardItem.defaultView
                    )
            } catch (e: ServiceException) {
                onEmptyTheme()
            }

            actionLayout.setDismissHandler {
                actionHandler.onDismiss(cardItem, true)
            }
            actionLayout.setSnoozeHandler {
                // The snooze handler reads the card at the holder's position when it is tapped,
                // not the card captured at bind time. A holder being removed has no position, and
                // its tap is ignored.
                currentList.getOrNull(adapterPosition)?.let { actionHandler.onSnooze(it, true) }
            }

            val spinner = itemView.findViewById<CardDropdownSpinner>(R.id.aac_cardItemDropdown).apply {
                // The raised Z keeps the dropdown drawn above the card content.
                ViewCompat.setZ(this, 999f)

                adapter = ActionCardDropdownAdapter(this@CardViewHolder.context, theme, aacStreamContainer)

                onCloseListener = {
                    isEnabled = false
                    isClickable = false
                    visibility = View.GONE
                }
                onOpenListener = {
                    isEnabled = true
                    isClickable = true
                }
            }

            kebabMenuButton.setOnClickListener {
                // invoke returns Unit, never null, so the built-in spinner is toggled only when no
                // menu callback is supplied.
                onMenuButtonPress?.invoke(cardItem) ?: run {
                    spinner.apply {
                        visibility = if (visibility == View.VISIBLE) View.GONE else {
                            isEnabled = true
                            isClickable = true
                            View.VISIBLE
                        }
                        performClick()
                    }
                }
            }

            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                var initialSelect = true
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                    // Spinner reports a selection once when first laid out. The flag swallows that
                    // call, so the first real choice is the first one acted on.
                    if (!initialSelect) {
                        if (pos != 0) {
                            when ((parent!!.getItemAtPosition(pos) as? Triple<*, *, *>)?.third) {
                                is CardDropdownAction -> {
                                    // Resetting to entry 0 lets the same action be picked again
                                    // later. The action itself is still read from the original
                                    // pos.
                                    parent.setSelection(0)
                                    // A card being removed has no position: the pick is ignored.
                                    val card = currentList.getOrNull(adapterPosition) ?: return
                                    when ((parent.getItemAtPosition(pos) as Triple<*, *, *>).third) {
                                        CardDropdownAction.DISMISS -> actionHandler.onDismiss(card, false)
                                        CardDropdownAction.SNOOZE -> actionHandler.onSnooze(card, false)
                                        CardDropdownAction.VOTING_USEFUL -> actionHandler.onCardVote(card, true)
                                        CardDropdownAction.VOTING_NOT_USEFUL -> actionHandler.onCardVote(card, false)
                                        else -> { /* no op */
                                        }
                                    }
                                }

                                else -> {}
                            }
                        }
                    } else {
                        initialSelect = false
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }

    inner class FooterViewHolder(itemView: View, val context: Context) : ActionViewHolder(itemView) {
        fun bind(footerText: String) {
            itemView.findViewById<TextView>(R.id.aac_cardFooterText).apply {
                renderer.theme.applyTextStyling(this, Text.footerMessage, TextColor.footerMessage)
                text = footerText
            }
        }
    }

    private val footerEnabled: Boolean
        get() = footerText != null

    private val renderedCardLayouts = mutableMapOf<CardViewHolder, RenderedCardLayout>()

    /** The card count before the update being dispatched: onCurrentListChanged runs after it. */
    private var previousCardCount = 0

    /** Each observer's wrapper, so that unregistering the observer removes what was registered. */
    private val observerWrappers = mutableMapOf<RecyclerView.AdapterDataObserver, RecyclerView.AdapterDataObserver>()

    private val cardPositions = mutableMapOf<String, Int>()

    private val footerId = View.generateViewId().toLong()

    /**
     * The footer counts only when there are cards. For example, 3 cards give 4 rows, and 0 cards
     * give 0 rows, never a lone footer.
     */
    override fun getItemCount(): Int = super.getItemCount().let { if (footerEnabled && it > 0) it + 1 else it }

    /**
     * Card ids are the most significant 64 bits of a name-based UUID built from the instance id.
     * The same card therefore keeps the same id across list updates. The footer uses one id
     * generated per adapter.
     */
    override fun getItemId(position: Int): Long = (if (position >= currentList.size) {
        footerId
    } else {
        UUID.nameUUIDFromBytes(getItem(position).instance.id.toByteArray()).mostSignificantBits
    })

    /**
     * Any position past the last card is the footer. getItemCount only adds that row when the list
     * is non-empty.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position >= currentList.size) VIEW_FOOTER
        else VIEW_CARD
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        onBindViewHolder(holder, position, listOf())
    }

    /**
     * A non-empty payload is taken as the card's new CardState. It is stored on the card and only
     * animated, with no full rebind, so running animations are not reset. Only the first payload
     * is read.
     */
    override fun onBindViewHolder(holder: ActionViewHolder, position: Int, payloads: List<Any>) {
        if (getItemViewType(position) == VIEW_CARD) {
            if (payloads.isNotEmpty()) {
                getItem(position).cardState = payloads[0] as CardState
                (holder as CardViewHolder).applyCardState(getItem(position))
            } else {
                (holder as CardViewHolder).bind(getItem(position), position)
                // The first full bind of position 0 reports that the feed has content on screen.
                if (position == 0) onBindFirstView()
            }

        } else (holder as FooterViewHolder).bind(footerText ?: "")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        val container = LinearLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        return if (viewType == VIEW_CARD) {
            // With attachToRoot true, inflate returns the LinearLayout wrapper. itemView is
            // therefore the container, and the ids are looked up among its children.
            val itemView = inflater.inflate(R.layout.aac_action_card_item, container, true)
            CardViewHolder(itemView, parent.context)
        } else {
            val itemView = inflater.inflate(R.layout.aac_action_card_footer, container, true)
            FooterViewHolder(itemView, parent.context)
        }
    }

    override fun onCurrentListChanged(previousList: MutableList<Card>, currentList: MutableList<Card>) {
        super.onCurrentListChanged(previousList, currentList)
        previousCardCount = currentList.size

        // An empty list never binds position 0, so the first-view callback is raised here instead.
        if (currentList.isEmpty()) onBindFirstView()
    }

    /**
     * A reattached card records its stream position and snaps to its current state with
     * zero-length animations. Without this, it would show whatever the view last displayed.
     */
    override fun onViewAttachedToWindow(holder: ActionViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is CardViewHolder) {
            holder.card?.let {
                cardPositions[it.instance.id] = holder.streamPosition
                holder.applyCardState(it, false)
            }
        }
    }

    override fun onViewRecycled(holder: ActionViewHolder) {
        // Recycled views are reset without animation, so the next card bound into them starts at
        // full alpha and normal scale.
        resetView(holder, false)
    }

    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        // The wrapper passes every event through unchanged, except the footer's insertion and removal.
        super.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = observer.onChanged()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = observer.onItemRangeChanged(positionStart, itemCount)
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = observer.onItemRangeChanged(positionStart, itemCount, payload)
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                // Cards arriving in an empty list bring the footer with them.
                observer.onItemRangeInserted(positionStart, if (previousCardCount == 0 && itemCount > 0 && footerEnabled) itemCount + 1 else itemCount)
            }
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = observer.onItemRangeMoved(fromPosition, toPosition, itemCount)
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                // With the list empty the footer disappears too.
                observer.onItemRangeRemoved(positionStart, if (currentList.size == 0 && footerEnabled) itemCount + 1 else itemCount)
            }
        }.also { observerWrappers[observer] = it })
    }

    override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.unregisterAdapterDataObserver(observerWrappers.remove(observer) ?: observer)
    }

    companion object {
        private const val VIEW_CARD = 0
        private const val VIEW_FOOTER = 1
    }
}
