/*
 * Slides a short message onto the screen and back off again, either as a toast rising from below
 * or as a banner dropping from above, depending on the styled mode attribute. The init block
 * inflates one of two bindings and keeps its root in view. show places that root off-screen and
 * makes it visible, then animateShow slides it to zero offset. When the slide-in ends, a
 * java.util.Timer waits TOAST_DURATION and then posts animateHide to the main thread. The flags
 * toastIsShowing and timerIsRunning decide whether a later show replays the slide or only extends
 * the timer.
 */
package com.torradex.actioncards.feed.ui.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import com.torradex.actioncards.R
import com.torradex.actioncards.binding.InfoBannerBinding
import com.torradex.actioncards.binding.InfoToastBinding
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.renderer.theme.BackgroundColor
import com.torradex.actioncards.renderer.theme.Text
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeManager
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Delay in milliseconds between the end of the slide-in and the automatic hide.
 */
private const val TOAST_DURATION = 3000L

/**
 * Length in milliseconds of both the slide-in and the slide-out.
 */
private const val ANIMATION_DURATION = 300L

/**
 * Values of the mode attribute; init and applyTheme treat any value other than TOAST_MODE as a
 * banner.
 */
const val TOAST_MODE = "toast"
const val BANNER_MODE = "banner"

class AACToastActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Replaced with a new Timer on every start or reset, because a cancelled Timer cannot schedule
     * further tasks.
     */
    private var hideToastTimer = Timer()
    /**
     * Set when the slide-in begins and cleared when the slide-out begins, so a show during a hide
     * replays the slide-in.
     */
    private var toastIsShowing = false
    private var timerIsRunning = false
    private var showingAnimation: ViewPropertyAnimator? = null
    private var hidingAnimation: ViewPropertyAnimator? = null
    /**
     * Assigned in init and defaults to TOAST_MODE when the attribute is absent.
     */
    private lateinit var mode: String
    private var bindingToast: InfoToastBinding? = null
    private var bindingBanner: InfoBannerBinding? = null
    /**
     * The root that gets animated: the toast's layout or the banner's layoutWrapper.
     */
    private var view: View? = null

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.AACToastActionView, 0, 0)
        if (typedArray != null) {
            val infoText = typedArray.getString(R.styleable.AACToastActionView_infoText)
            val actionText = typedArray.getString(R.styleable.AACToastActionView_actionText)
            mode = typedArray.getString(R.styleable.AACToastActionView_mode) ?: TOAST_MODE

            val isToast = mode == TOAST_MODE
            val inflater = LayoutInflater.from(context)
            if (isToast) {
                bindingToast = InfoToastBinding.inflate(inflater, this)
                bindingToast?.let {
                    it.text.text = infoText
                    // mode is already assigned here, which setActionText depends on; a null
                    // actionText gives the default dismiss label and handler.
                    setActionText(actionText)
                    view = it.layout
                }
            } else {
                bindingBanner = InfoBannerBinding.inflate(inflater, this)
                bindingBanner?.let {
                    it.text.text = infoText
                    view = it.layoutWrapper
                }
            }
            typedArray.recycle()
        }
    }

    /**
     * A new task is built for each schedule, because a TimerTask can be scheduled only once.
     */
    private fun createTimerTask() =
        object : TimerTask() {
            override fun run() {
                try {
                    // Timer tasks run on the timer's background thread, so the hide is posted to
                    // the main dispatcher where views may be changed.
                    GlobalScope.launch(Dispatchers.Main) {
                        animateHide()
                    }
                    cancel()
                    timerIsRunning = false
                } catch (e: Exception) {
                    Logger.debug(e.message ?: "Unexpected error while attempting to hide $mode.")
                }
            }
        }

    internal fun animateHide() {
        toastIsShowing = false
        // Set by the listener when animateShow cancels this hide, so an interrupted slide-out does
        // not snap the view invisible.
        var isCancelled = false

        hidingAnimation =
            view?.animate()?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    isCancelled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (!isCancelled) {
                        resetBannerPosition()
                    }
                }
            })
        // Returns to the same offset show started from: a 120px-high banner goes to -120, a
        // 120px-high toast to +120.
        hidingAnimation?.translationY(getStartingYOffset())
        hidingAnimation?.duration = ANIMATION_DURATION
        hidingAnimation?.start()
    }

    private fun animateShow() {
        if (!toastIsShowing) {
            toastIsShowing = true
            // Cancelling a running hide fires its cancel callback, so resetBannerPosition is
            // skipped.
            view?.animate()?.cancel()
            showingAnimation = view?.animate()?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The countdown starts only once the view has fully arrived.
                    startHideTimer()
                }
            })
            showingAnimation?.translationY(0f)
            showingAnimation?.duration = ANIMATION_DURATION
            showingAnimation?.start()
        } else {
            // Already showing: the hide is pushed back by a further TOAST_DURATION.
            resetHideTimer()
        }
    }

    private fun dismiss() {
        // Stops the pending task so the timer does not trigger a second hide.
        hideToastTimer.cancel()
        timerIsRunning = false
        animateHide()
    }

    /**
     * Uses the measured height, which is 0 if the view is null or not yet laid out.
     */
    private fun getStartingYOffset(): Float {
        return if (mode == BANNER_MODE) {
            -(view?.height?.toFloat() ?: 0f)
        } else {
            view?.height?.toFloat() ?: 0f
        }
    }

    private fun resetBannerPosition() {
        // Parked invisible at the off-screen offset, ready for the next show.
        view?.visibility = View.INVISIBLE
        view?.translationY = getStartingYOffset()
    }

    private fun resetHideTimer() {
        if (timerIsRunning) {
            hideToastTimer.cancel()
            hideToastTimer = Timer()
            hideToastTimer.schedule(createTimerTask(), TOAST_DURATION)
        } else {
            startHideTimer()
        }
    }

    private fun startHideTimer() {
        hideToastTimer.cancel()
        hideToastTimer = Timer()
        hideToastTimer.schedule(createTimerTask(), TOAST_DURATION)
        timerIsRunning = true
    }

    fun applyTheme(theme: ThemeManager) {
        val isToast = mode == TOAST_MODE
        if (isToast) {
            bindingToast?.let {
                // Toast text passes false as the last argument; the banner call below uses the
                // default.
                theme.applyTextStyling(it.text, Text.toast, TextColor.toast, false)
                theme.applyTextStyling(it.actionText, Text.toastAction, TextColor.toastAction, false)
                it.layout.setBackgroundColor(theme.getBackgroundColor(BackgroundColor.toast))
            }
        } else {
            bindingBanner?.let {
                theme.applyTextStyling(it.text, Text.banner, TextColor.banner)
                it.layoutWrapper.setBackgroundColor(theme.getBackgroundColor(BackgroundColor.banner))
            }
        }
    }

    fun setActionClickHandler(handler: (View) -> Unit) {
        // Only the toast has an action button, so this does nothing in banner mode; it replaces
        // the default dismiss listener and still dismisses first.
        bindingToast?.actionText?.setOnClickListener { view ->
            dismiss()
            handler(view)
        }
    }

    fun setActionText(buttonText: String?) {
        if (mode == TOAST_MODE) {
            bindingToast?.actionText?.text = buttonText ?: context.getString(
                R.string.aac_dismiss)
            // A custom label gets no listener here; setActionClickHandler supplies one.
            if (buttonText == null) {
                bindingToast?.actionText?.setOnClickListener {
                    dismiss()
                }
            }
        }
    }

    fun setInfoText(text: String) {
        if (mode == TOAST_MODE) {
            bindingToast?.text?.text = text
        } else {
            bindingBanner?.text?.text = text
        }
    }

    fun show() {
        // Repositioning happens only when hidden, so a repeat show does not make a visible view
        // jump.
        if (!toastIsShowing) {
            view?.translationY = getStartingYOffset()
            view?.visibility = View.VISIBLE
        }
        animateShow()
    }
}
