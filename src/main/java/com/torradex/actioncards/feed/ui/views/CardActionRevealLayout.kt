/*
 * Lays out a card whose first child slides left to uncover two round action buttons, snooze and
 * dismiss, which this layout paints underneath it. A ViewDragHelper moves that child and clamps it
 * horizontally. On release it either runs the dismiss handler for a fast leftward fling or settles
 * the child closed or open at the threshold width, and computeScroll drives the settle frame by
 * frame. Every position change invalidates the layout and records the child's bounds. onDraw then
 * sizes, places and fades the buttons from how far the child has moved, and onLayout puts the
 * child back where it was. A touch-down hit-tests the rectangles left by the last draw to run the
 * handlers, while animateDismiss and animateSnooze set a pressed flag that makes the buttons
 * converge on the centre as the child slides fully off.
 */
package com.torradex.actioncards.feed.ui.views

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import com.torradex.actioncards.R
import com.torradex.actioncards.renderer.theme.BackgroundColor
import com.torradex.actioncards.renderer.theme.IconColor
import com.torradex.actioncards.renderer.theme.ThemeManager
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round

/**
 * Custom View that supports swipe to reveal touch events and corresponding animations.
 */
class CardActionRevealLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Allows creation from code without XML attributes.
     */
    constructor(context: Context) : this(context, null)

    // Bounds of the action buttons
    private val dismissButtonRect = RectF()
    /**
     * Both rectangles are rewritten on every draw and read by pressButton, so taps are matched
     * against where the buttons were last painted.
     */
    private val snoozeButtonRect = RectF()
    /**
     * Scratch rectangle shared by both draw methods; each one rewrites it as its own button inset
     * by iconMargin before using it as the icon bounds.
     */
    private val iconRect = Rect()

    // Last known bounds of the surface view, updated while it is dragged
    private var surfaceViewRect: Rect? = null

    /**
     * Fill paints whose color comes from the theme and whose alpha is set on each draw from the
     * drag progress.
     */
    private val dismissButtonPaint = Paint()
    private val snoozeButtonPaint = Paint()

    /**
     * Current button diameter in pixels; animateButtonVanish shrinks it and resetView restores
     * originalButtonSize.
     */
    private var buttonSize: Float
    /**
     * Set to one minus the vanish animation's fraction and reset to 1 by resetView.
     */
    private var buttonAlpha = 1.0f

    /**
     * Untinted icons loaded at construction; the first applyTheme call replaces them with freshly
     * loaded drawables.
     */
    private var dismissButtonIcon: Drawable = ResourcesCompat.getDrawable(context.resources, R.drawable.aac_ic_trash, null)!!
    private var snoozeButtonIcon: Drawable = ResourcesCompat.getDrawable(context.resources, R.drawable.aac_ic_clock, null)!!

    // Unit conversion factor
    private val density: Float = Resources.getSystem().displayMetrics.density

    /**
     * Sizes in dp converted to pixels. The threshold of 150 equals 2×20 margin + 2×50 button + 10
     * spacing, so two full buttons fit exactly into the strip revealed at the open position. At
     * density 2 that strip is 300 px.
     */
    private val originalButtonSize = 50 * density
    private val threshold = 150 * density
    private val iconMargin = 15 * density
    private val buttonMargin = 20 * density
    private val buttonSpacing = 10 * density

    /**
     * Raw screen coordinates of the last ACTION_DOWN, or -1 before any touch; canDrag measures
     * horizontal travel from initialTouchX.
     */
    private var initialTouchX = -1f
    private var initialTouchY = -1f
    private val touchSlop: Int
    /**
     * Returned by both onInterceptTouchEvent and onTouchEvent to claim the gesture.
     */
    private var isBeingDragged = false

    /**
     * No-op defaults, so presses do nothing until the setters are called.
     */
    private var dismissHandler: () -> Unit = {}
    private var snoozeHandler: () -> Unit = {}

    /**
     * These flags choose the drawing mode in drawButtons; every writer sets at most one of them to
     * true.
     */
    private var snoozeButtonPressed = false
    private var dismissButtonPressed = false

    /**
     * Stays null until applyTheme is first called; drawDismissButton reapplies it on every draw.
     */
    private var theme: ThemeManager? = null

    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
        buttonSize = originalButtonSize

        dismissButtonPaint.style = Paint.Style.FILL
        snoozeButtonPaint.style = Paint.Style.FILL
        // ViewGroups skip onDraw by default, and drawButtons runs only from onDraw.
        setWillNotDraw(false)
    }

    private fun canDrag(event: MotionEvent): Boolean {
        // Only horizontal travel counts: with a slop of 16 px, a 10 px sideways move returns false
        // however far the finger moves vertically.
        val offsetX = abs(event.rawX - initialTouchX)

        return offsetX > touchSlop
    }

    private fun captureSurfaceBounds() {
        // Allocated once and then reused; while it is null, onLayout leaves the child at its
        // normal LinearLayout position.
        if (surfaceViewRect == null) {
            surfaceViewRect = Rect()
        }

        // Copies the child's layout edges, which the drag helper shifts while dragging.
        surfaceView.run {
            surfaceViewRect?.left = left
            surfaceViewRect?.top = top
            surfaceViewRect?.right = right
            surfaceViewRect?.bottom = bottom
        }
    }

    /**
     * Moves the surface's left edge to xPos: 0 closes it, -threshold leaves it open and -width
     * slides it off. Without animation the child is offset at once; otherwise ViewDragHelper
     * starts a settle that computeScroll continues.
     */
    private fun close(
        xPos: Float,
        animated: Boolean = true
    ) {
        if (!animated) {
            // Offsets by the difference from the current left, so going from -300 to 0 shifts the
            // child by +300.
            ViewCompat.offsetLeftAndRight(surfaceView, xPos.toInt() - surfaceView.left)

            return
        }

        // smoothSlideViewTo returns true while motion remains, and the invalidation schedules
        // computeScroll to step it.
        if (dragHelper.smoothSlideViewTo(surfaceView, xPos.toInt(), 0)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * Pressed flags pick the converging layout, naming which button stays opaque; otherwise the
     * buttons follow the drag.
     */
    private fun drawButtons(canvas: Canvas) {
        if (snoozeButtonPressed) {
            drawButtonsMovingToCenter(canvas, false)
        } else if (dismissButtonPressed) {
            drawButtonsMovingToCenter(canvas, true)
        } else {
            drawButtonsUnderSheet(canvas)
        }
    }

    /**
     * Draw two buttons; move them together to the center when Dismiss or Snooze button is pressed.
     */
    private fun drawButtonsMovingToCenter(canvas: Canvas, isDismissing: Boolean) {
        val surfaceView = surfaceView
        // Width of the strip uncovered to the right of the surface.
        val right = width - surfaceView.right

        val rawSnoozeLeft = width - threshold + buttonMargin - (right - threshold) / 2
        // Both buttons drift left by half the drag past the threshold, dismiss 1.3 times faster.
        // Example at density 2, width 1000, right 750: snooze 740 − 225 = 515 and dismiss 860 −
        // 292.5 = 567.5.
        val rawDismissLeft = width - threshold + buttonMargin + buttonSize + buttonSpacing - (right - threshold) / 2 * 1.3f

        // Left edge that centres one button on the surface; in the example 500 − 50 = 450.
        val centeredLeft = surfaceView.width / 2 - buttonSize / 2

        // If translation distance is less than half of View width, draw buttons only
        if (right < surfaceView.width / 2) {
            drawButtonsUnderSheet(canvas)
        } else {
            val top = (surfaceView.height - buttonSize) / 2
            val bottom = top + buttonSize

            // max stops each button at the centre; at right 1000 the raw values 390 and 405 both
            // clamp to 450, so the two buttons overlap.
            val snoozeLeft = max(centeredLeft, rawSnoozeLeft)
            val snoozeRight = snoozeLeft + buttonSize

            val dismissLeft = max(centeredLeft, rawDismissLeft)
            val dismissRight = dismissLeft + buttonSize

            // Fades from 1 to 0 over the second half of the slide: a surface right edge of 250 on
            // a 1000 px surface gives 250 / 500 = 0.5.
            val opacity = surfaceView.right / (surfaceView.width / 2f)

            // Draw buttons
            if (isDismissing) {
                // The pressed button is drawn second at full alpha, so it covers the fading one
                // once they meet.
                drawSnoozeButton(
                    canvas = canvas,
                    btnLeft = snoozeLeft,
                    btnTop = top,
                    btnRight = snoozeRight,
                    btnBottom = bottom,
                    alpha = opacity
                )

                drawDismissButton(
                    canvas = canvas,
                    btnLeft = dismissLeft,
                    btnTop = top,
                    btnRight = dismissRight,
                    btnBottom = bottom,
                    alpha = 1f
                )
            } else {
                drawDismissButton(
                    canvas = canvas,
                    btnLeft = dismissLeft,
                    btnTop = top,
                    btnRight = dismissRight,
                    btnBottom = bottom,
                    alpha = opacity
                )

                drawSnoozeButton(
                    canvas = canvas,
                    btnLeft = snoozeLeft,
                    btnTop = top,
                    btnRight = snoozeRight,
                    btnBottom = bottom,
                    alpha = 1f
                )
            }
        }
    }

    /**
     * Draws two action buttons under the View's surface layer.
     */
    private fun drawButtonsUnderSheet(canvas: Canvas) {
        val surfaceView = surfaceView
        // How far the surface has been dragged left from the right edge of this layout.
        val right = (width - surfaceView.right).toFloat()

        // Scales with the drag until the threshold: at density 2, dragging 150 px gives opacity
        // 0.5 and 50 px buttons.
        val opacity = min(right / threshold, 1.0f)
        val finalButtonSize = buttonSize * opacity

        // Half the shrinkage, used to keep each shrunken button centred in its full-size slot.
        val smallButtonFrame = (buttonSize - finalButtonSize) / 2

        // Left edge of the snooze button; it moves further left once the drag passes the threshold
        val snoozeButtonLeft = if (right > threshold) {
            // Past the threshold, both buttons move left by half the extra drag: 400 px gives 740
            // − 50 = 690.
            width - threshold + buttonMargin + smallButtonFrame - (right - threshold) / 2
        } else {
            // The threshold is truncated to whole pixels here but not in the branch above.
            width - threshold.toInt() + buttonMargin + smallButtonFrame
        }

        val snoozeButtonRight = snoozeButtonLeft + finalButtonSize

        // Dismiss button, draw here first
        val deleteButtonLeft = snoozeButtonRight + buttonSpacing + smallButtonFrame
        val buttonTop = (surfaceView.height - finalButtonSize) / 2
        val deleteButtonRight = deleteButtonLeft + finalButtonSize
        val buttonBottom = buttonTop + finalButtonSize

        // Dismiss is drawn first because the applyTheme call inside it also colors the snooze
        // paint before that paint is used in the same frame.
        drawDismissButton(canvas, deleteButtonLeft, buttonTop, deleteButtonRight, buttonBottom, opacity)
        drawSnoozeButton(canvas, snoozeButtonLeft, buttonTop, snoozeButtonRight, buttonBottom, opacity)
    }

    private fun drawDismissButton(canvas: Canvas, btnLeft: Float, btnTop: Float, btnRight: Float, btnBottom: Float, alpha: Float) {
        dismissButtonRect.run {
            left = btnLeft
            top = btnTop
            right = btnRight
            bottom = btnBottom
        }

        iconRect.run {
            // Icon inset by iconMargin on every side, truncated to whole pixels.
            left = (btnLeft + iconMargin).toInt()
            top = (btnTop + iconMargin).toInt()
            right = (btnRight - iconMargin).toInt()
            bottom = (btnBottom - iconMargin).toInt()
        }

        // Runs before the alpha assignments because setting a Paint color also replaces its alpha.
        theme?.let { applyTheme(it) }

        dismissButtonIcon.bounds = iconRect
        dismissButtonPaint.alpha = round(alpha * 255).toInt()
        // mutate keeps alpha and tint changes on this drawable instead of the constant state it
        // shares with other drawables loaded from the same resource.
        dismissButtonIcon.mutate().alpha = round(alpha * 255).toInt()

        canvas.run {
            // A 100 px corner radius exceeds half the button size at the densities where 50 dp
            // stays under 200 px, giving fully rounded ends.
            drawRoundRect(dismissButtonRect, 100f, 100f, dismissButtonPaint)
            // At 50 dp with 15 dp insets the icon is 20 dp wide; once the button shrinks to 30 dp
            // or less (opacity 0.6), the bounds are empty and the icon is skipped.
            if (dismissButtonIcon.bounds.width() > 0 && dismissButtonIcon.bounds.height() > 0) {
                dismissButtonIcon.draw(this)
            }
        }
    }

    /**
     * Does not apply the theme itself and uses whatever color the last applyTheme call gave
     * snoozeButtonPaint.
     */
    private fun drawSnoozeButton(canvas: Canvas, btnLeft: Float, btnTop: Float, btnRight: Float, btnBottom: Float, alpha: Float) {
        snoozeButtonRect.run {
            left = btnLeft
            top = btnTop
            right = btnRight
            bottom = btnBottom
        }

        iconRect.run {
            left = (btnLeft + iconMargin).toInt()
            top = (btnTop + iconMargin).toInt()
            right = (btnRight - iconMargin).toInt()
            bottom = (btnBottom - iconMargin).toInt()
        }

        snoozeButtonIcon.bounds = iconRect
        snoozeButtonPaint.alpha = round(alpha * 255).toInt()
        snoozeButtonIcon.mutate().alpha = round(alpha * 255).toInt()

        canvas.run {
            drawRoundRect(snoozeButtonRect, 100f, 100f, snoozeButtonPaint)
            if (snoozeButtonIcon.bounds.width() > 0 && snoozeButtonIcon.bounds.height() > 0) {
                snoozeButtonIcon.draw(this)
            }
        }
    }

    /**
     * Calculate the view's current state.
     *
     * @return [OpenStatus]
     */
    private fun getOpenStatus(): OpenStatus {
        // Compares the surface's left edge with exact resting positions; any other offset counts
        // as Middle.
        val curLeft = surfaceView.left
        val surfaceWidth = surfaceView.width / 2

        return if (curLeft == paddingLeft) {
            OpenStatus.Closed
        } else if (curLeft == (paddingLeft - threshold).toInt() || curLeft == paddingLeft - surfaceWidth) {
            OpenStatus.Open
        } else {
            OpenStatus.Middle
        }
    }

    private val surfaceView: View
        get() {
            // The first child is the draggable surface, and the layout throws if it has none.
            return getChildAt(0)
                ?: throw IllegalStateException("CardActionRevealLayout must have at least one child view to act as the surface")
        }

    /**
     * Handle button click events.
     */
    private fun pressButton(ev: MotionEvent) {
        // Dismiss wins when both rectangles hold the point. An empty RectF never contains a point,
        // so the zero-size buttons of a closed card ignore taps.
        when {
            dismissButtonRect.contains(ev.x, ev.y) -> {
                dismissButtonPressed = true
                snoozeButtonPressed = false
            }
            snoozeButtonRect.contains(ev.x, ev.y) -> {
                snoozeButtonPressed = true
                dismissButtonPressed = false
            }
            else -> return
        }

        when {
            // The dismiss flag stays set, keeping the converging layout until resetView or
            // animateSnooze, while the snooze flag is cleared once its handler returns.
            dismissButtonPressed -> dismissHandler()
            snoozeButtonPressed -> {
                snoozeHandler()
                snoozeButtonPressed = false
            }
        }
    }

    /**
     * Shrinks the buttons and updates their alpha on removal.
     *
     * @param animated is button vanishing animated
     */
    fun animateButtonVanish(animated: Boolean = true) {
        // Animates from the current size down to 1 px; a duration of 0 still delivers the final
        // value through the update listener.
        val animator = ValueAnimator.ofFloat(buttonSize, 1.0f)
        animator.duration = if (animated) 500L else 0L

        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                // Both draw methods read buttonSize, so every update resizes the buttons on the
                // next frame.
                buttonSize = animator.animatedValue as Float
                buttonAlpha = 1 - animator.animatedFraction

                postInvalidateOnAnimation()
            }
        })

        animator.start()
    }

    /**
     * Animates Dismiss button press.
     *
     * @param animated
     */
    fun animateDismiss(animated: Boolean = true) {
        snoozeButtonPressed = false
        // Makes onDraw use the converging layout while close slides the surface fully off to the
        // left.
        dismissButtonPressed = true

        close(-width.toFloat(), animated)
    }

    /**
     * Animates Snooze button press.
     *
     * @param animated
     */
    fun animateSnooze(animated: Boolean = true) {
        snoozeButtonPressed = true
        dismissButtonPressed = false

        close(-width.toFloat(), animated)
    }

    /**
     * Applies theme
     *
     * @param theme the theme manager
     */
    fun applyTheme(theme: ThemeManager) {
        // The first call stores the theme and reloads both icons before tinting them; later calls
        // only recolor.
        if (this.theme == null) {
            this.theme = theme

            context.apply {
                val dismissIconID = R.drawable.aac_ic_trash
                val snoozeIconID = R.drawable.aac_ic_clock
                dismissButtonIcon = ResourcesCompat.getDrawable(resources, dismissIconID, null)!!
                snoozeButtonIcon = ResourcesCompat.getDrawable(resources, snoozeIconID, null)!!
            }
        }

        // Primary colors go to dismiss and secondary colors to snooze; SRC_IN replaces the icon
        // pixels with the tint while keeping their shape.
        dismissButtonPaint.color = theme.getBackgroundColor(BackgroundColor.quickActionPrimary)
        dismissButtonIcon.setColorFilter(theme.getIconColor(IconColor.quickActionPrimary), PorterDuff.Mode.SRC_IN)

        snoozeButtonPaint.color = theme.getBackgroundColor(BackgroundColor.quickActionSecondary)
        snoozeButtonIcon.setColorFilter(theme.getIconColor(IconColor.quickActionSecondary), PorterDuff.Mode.SRC_IN)
    }

    override fun computeScroll() {
        super.computeScroll()

        // continueSettling(true) moves the child one step of a settle begun by smoothSlideViewTo,
        // and is reposted until the settle ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Records the current position so that the next onLayout restores it instead of snapping
        // the child back.
        if (ViewCompat.isLaidOut(surfaceView)) {
            captureSurfaceBounds()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        // Children are drawn after onDraw, so painting the buttons first keeps them underneath the
        // surface.
        canvas?.let { drawButtons(it) }
        super.onDraw(canvas)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            when (ev.action) {
                // Up or cancel events
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    isBeingDragged = false
                    dragHelper.processTouchEvent(ev)
                }
                // Touch down event
                MotionEvent.ACTION_DOWN -> {
                    // The buttons are hit-tested before any drag decision, so a tap on a visible
                    // button runs its handler straight away.
                    pressButton(ev)
                    initialTouchX = ev.rawX
                    initialTouchY = ev.rawY

                    // dragHelper needs to see the DOWN event to track the following MOVE and UP events
                    dragHelper.processTouchEvent(ev)

                    // Intercept when the surface is only partly open
                    isBeingDragged = getOpenStatus() == OpenStatus.Middle
                }
                // Touch move event
                MotionEvent.ACTION_MOVE -> {
                    // Interception starts once horizontal travel passes the slop; returning true
                    // hands the rest of the gesture to onTouchEvent.
                    isBeingDragged = canDrag(ev)

                    if (isBeingDragged) {
                        // Keeps an enclosing scroller from taking over the horizontal swipe.
                        parent?.requestDisallowInterceptTouchEvent(true)
                    }
                }
                else -> dragHelper.shouldInterceptTouchEvent(ev)
            }
        }

        return isBeingDragged
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Read before super.onLayout, which moves the child back to its LinearLayout position.
        val previousRect = surfaceViewRect

        super.onLayout(changed, l, t, r, b)

        previousRect?.let {
            // Puts the child back at its last dragged bounds.
            surfaceView.layout(
                it.left,
                it.top,
                it.right,
                it.bottom
            )
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            when (event.action) {
                // Up or cancel events
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    isBeingDragged = false
                    dragHelper.processTouchEvent(event)
                }
                // Touch down event
                MotionEvent.ACTION_DOWN -> {
                    initialTouchX = event.rawX
                    initialTouchY = event.rawY

                    // The drag helper needs this DOWN to track the MOVE and UP events that follow
                    // it.
                    dragHelper.processTouchEvent(event)
                }
                // Touch move event
                MotionEvent.ACTION_MOVE -> {
                    // MOVE events reach the drag helper only after the slop is passed, so small
                    // jitters do not move the surface.
                    isBeingDragged = canDrag(event)

                    if (isBeingDragged) {
                        dragHelper.processTouchEvent(event)
                        parent?.requestDisallowInterceptTouchEvent(true)
                    }
                }
                else -> dragHelper.shouldInterceptTouchEvent(event)
            }
        }

        // Claiming ACTION_DOWN makes this view receive the rest of the gesture.
        return super.onTouchEvent(event) || isBeingDragged || event?.action == MotionEvent.ACTION_DOWN
    }

    /**
     * Animates reset of View.
     * Move SurfaceView to starting position instead of calling requestLayout().
     */
    fun resetView(animated: Boolean = true) {
        // Clearing the saved bounds lets later layouts use the normal child position.
        surfaceViewRect = null
        buttonSize = originalButtonSize
        buttonAlpha = 1.0f

        dismissButtonPressed = false
        snoozeButtonPressed = false

        close(0F, animated)
    }

    fun setDismissHandler(handler: () -> Unit) {
        dismissHandler = handler
    }

    fun setSnoozeHandler(handler: () -> Unit) {
        snoozeHandler = handler
    }

    /**
     * Sensitivity 1.0 uses ViewDragHelper's default touch slop.
     */
    private val dragHelper = ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
        /**
         * Restricts horizontal translation start and end positions.
         *
         * @param child
         * @param left
         * @param dx
         * @return position
         */
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            return when {
                // With padding 0 and a 1000 px surface, the left edge stays within [-1000, 0], so
                // the surface cannot move right of its rest position.
                left > paddingRight -> paddingRight
                left < paddingRight - surfaceView.width -> paddingRight - surfaceView.width
                else -> left
            }
        }

        /**
         * Calculate translation length; we use the width of the entire SurfaceView.
         *
         * @param child
         * @return width
         */
        override fun getViewHorizontalDragRange(child: View): Int {
            // A nonzero range lets the helper capture horizontal drags across the full surface
            // width.
            return surfaceView.width
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            // Button geometry depends on the surface position, so every move triggers a redraw.
            invalidate()

            // Updates current location rectangle
            captureSurfaceBounds()
        }

        /**
         * Decide position after finger is released
         *
         * @param releasedChild the captured view where the drag event originated
         * @param xvel The velocity of the specific pointer along the X axis
         * @param yvel The velocity of the specific pointer along the Y axis
         */
        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            super.onViewReleased(releasedChild, xvel, yvel)

            // Holds the absolute x position of the released child, which is compared with the
            // threshold.
            val absoluteXVel = abs(releasedChild.x)

            // A fast enough fling to the left dismisses the card
            when {
                // A fling faster than 5000 px/s to the left only calls the handler; the surface is
                // not moved here.
                xvel < -5000 -> dismissHandler()
                // At density 2, a release less than 150 px from rest closes the card; otherwise it
                // snaps open at -300.
                absoluteXVel < threshold / 2 -> close(0F)
                else -> close(-threshold)
            }
        }

        /**
         * If mainSurfaceView is captured
         *
         * @param child the captured view where the drag event originated
         * @param pointerId the index of the pointer
         * @return is it self
         */
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Only the first child can be dragged.
            return child == surfaceView
        }
    }).apply {
        // Edge drags are tracked from every side of the layout.
        setEdgeTrackingEnabled(ViewDragHelper.EDGE_ALL)
    }
}
