/*
 * An activity whose job is to show the card action bottom sheet and return the user's choice. It
 * is started with an intent from createIntent carrying a CardFeedContext, and its view model
 * supplies the theme, container and card id from that context. Each ModalActionHandler callback
 * sets an OK result holding the action type and card id. The sheet's dismissal then finishes the
 * activity after a short delay.
 */
package com.torradex.actioncards.feed.feature.overlay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import com.torradex.actioncards.KoinScoped
import com.torradex.actioncards.binding.ModalCardActionOverlayBinding
import com.torradex.actioncards.feed.data.model.CardFeedContext
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.util.Timer
import java.util.TimerTask

class ModalCardActionOverlay : AppCompatActivity(), KoinScoped,
    ModalActionHandler {

    companion object {
        const val CARD_ID = "cardId"
        const val CARD_FEED_CONTEXT = "cardFeedContext"
        const val RESULT = "modalAction"

        /**
         * Callers must build the intent here, because the view model casts the CARD_FEED_CONTEXT
         * extra and fails if it is absent.
         */
        fun createIntent(context: Context, cardFeedContext: CardFeedContext): Intent {
            val extras = Bundle()

            val intent = Intent(context, ModalCardActionOverlay::class.java)

            extras.putParcelable(CARD_FEED_CONTEXT, cardFeedContext)

            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            intent.putExtras(extras)

            return intent
        }
    }

    private val viewModel: ModalCardActionOverlayViewModel by viewModel {
        parametersOf(
            intent.getParcelableExtra<Parcelable>(
                CARD_FEED_CONTEXT
            ) as CardFeedContext
        )
    }


    /**
     * Reuses a sheet already restored by the fragment manager under the same tag, so recreation
     * does not stack a second sheet.
     */
    private fun startDialog() {
        val existing =
            supportFragmentManager.findFragmentByTag("showModal") as? CardModalActionDialogFragment
        val fragment = existing ?:
            CardModalActionDialogFragment.newInstance(
                viewModel.themeManager,
                viewModel.aacStreamContainer.instanceId
            )

        // Only a new sheet is shown. The handler below is assigned on both paths because the
        // restored fragment does not keep it.
        if (existing == null) fragment.show(supportFragmentManager, "showModal")

        // Finish only after the sheet's dismiss animation has had time to run
        fragment.onDismissHandler = {
            val timer = Timer("DismissAnimation", false)
            timer.schedule(
                object : TimerTask() {
                    override fun run() {
                        // Cancels the non-daemon timer so its thread ends after this single run.
                        timer.cancel()
                        finish()
                    }
                },
                200
            )
        }
    }

    private var _binding: ModalCardActionOverlayBinding? = null
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _binding = ModalCardActionOverlayBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // The activity stays open until the sheet's dismissal finishes it.
        startDialog()
    }


    /**
     * Only records the result and leaves finishing to the sheet's dismiss handler. A sheet closed
     * without an action leaves the default canceled result.
     */
    override fun onDismiss() {
        val resultIntent = Intent()

        resultIntent.putExtra(RESULT, ModalActionType.dismiss)
        resultIntent.putExtra(CARD_ID, viewModel.cardId)

        setResult(Activity.RESULT_OK, resultIntent)
    }

    override fun onSnooze() {
        val resultIntent = Intent()

        resultIntent.putExtra(RESULT, ModalActionType.snooze)
        resultIntent.putExtra(CARD_ID, viewModel.cardId)

        setResult(Activity.RESULT_OK, resultIntent)
    }

    override fun onFeedback(positive: Boolean) {
        val resultIntent = Intent()

        // For example, onFeedback(false) returns feedbackNegative together with the card id.
        val type = if (positive) {
            ModalActionType.feedbackPositive
        } else {
            ModalActionType.feedbackNegative
        }

        resultIntent.putExtra(RESULT, type)
        resultIntent.putExtra(CARD_ID, viewModel.cardId)

        setResult(Activity.RESULT_OK, resultIntent)
    }
}
