/*
 * Shows three feedback choices for one card and, for the "Other" choice, a free-text field that
 * ComponentLayoutRenderer builds from a LayoutNode. The done button is shown or hidden based on
 * the chosen option and the field's text. Pressing done returns RESULT_OK with the card id,
 * feedback type, message and action source, then finishes. onCreate first restores the form state
 * and the selected option from the saved bundle, then inflates the views, builds the renderer and
 * themes them, and finally renders the input. Theme colours come from the view model, picking the
 * night variant from the current uiMode.
 */
package com.torradex.actioncards.feed.feature.feedback

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import com.torradex.actioncards.KoinScoped
import com.torradex.actioncards.R
import com.torradex.actioncards.binding.FeedbackActivityBinding
import com.torradex.actioncards.feed.data.model.CardFeedContext
import com.torradex.actioncards.feed.data.model.CardResponse
import com.torradex.actioncards.feed.data.model.LayoutNode
import com.torradex.actioncards.feed.state.FormStateManager
import com.torradex.actioncards.feed.ui.views.gone
import com.torradex.actioncards.feed.ui.views.visible
import com.torradex.actioncards.fonts.CardFeedService
import com.torradex.actioncards.network.api.ActionCardsClient
import com.torradex.actioncards.renderer.ComponentLayoutRenderer
import com.torradex.actioncards.renderer.theme.BackgroundColor
import com.torradex.actioncards.renderer.theme.IconColor
import com.torradex.actioncards.renderer.theme.ShadowColor
import com.torradex.actioncards.renderer.theme.ShapeBlur
import com.torradex.actioncards.renderer.theme.Text
import com.torradex.actioncards.renderer.theme.TextColor
import com.google.android.material.radiobutton.MaterialRadioButton
import com.squareup.picasso.Picasso
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

internal class FeedbackActivity : AppCompatActivity(), KoinScoped {
    /**
     * Created lazily on first access, using the CardFeedContext that createIntent stores under
     * CARD_FEED_CONTEXT. The hard cast throws if that extra is absent or of another type.
     */
    val viewModel: FeedbackViewModel by viewModel {
        parametersOf(intent.getParcelableExtra<Parcelable>(CARD_FEED_CONTEXT) as CardFeedContext)
    }
    private lateinit var componentLayoutRenderer: ComponentLayoutRenderer

    private lateinit var binding: FeedbackActivityBinding

    /**
     * Stays null until a radio button is clicked or a saved value is restored. While it is null,
     * the done button's click does nothing.
     */
    private var selectedFeedbackOption: FeedbackType? = null
    /**
     * Must be replaced before applyTheme runs, because the renderer keeps whichever instance this
     * field holds when it is built.
     */
    private var formStateManager = FormStateManager()

    /**
     * Needs binding to be inflated and must run before renderNodeList, since this is where
     * componentLayoutRenderer is first assigned. Each inject is lazy and only resolved through
     * .value.
     */
    private fun applyTheme() {
        val client = getKoin().inject<ActionCardsClient>()
        val picasso = getKoin().inject<Picasso>()
        val cardFeedService = getKoin().inject<CardFeedService>()
        // True only when the masked night bits equal UI_MODE_NIGHT_YES, which selects the dark
        // theme.
        val theme = viewModel.getTheme(
            resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        )
        componentLayoutRenderer = ComponentLayoutRenderer(
            context = this,
            isWorkflow = true,
            themeManager = theme,
            stateManager = formStateManager,
            api = client.value,
            picasso = picasso.value,
            embeddedFonts = cardFeedService.value.fontRegistry
        )
        binding.apply {
            toolbar.setBackgroundColor(theme.getBackgroundColor(BackgroundColor.navigation))
            theme.applyTextStyling(doneButton, Text.navigationAction, TextColor.navigationAction)
            theme.applyTextStyling(titleText, Text.navigationTitle, TextColor.navigationTitle)

            closeButton.setColorFilter(
                theme.getTextColor(TextColor.navigationAction),
                android.graphics.PorterDuff.Mode.SRC_IN
            )
            // Uses the container's title when present, otherwise the aac_feedback_title string
            // resource.
            titleText.text = viewModel.aacStreamContainer.votingFeedbackTitle
                ?: getString(R.string.aac_feedback_title)
        }
        // The translucent flag is cleared and system bar drawing is enabled so that the status bar
        // colour assigned below is actually painted.
        window.run {
            this.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            this.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = viewModel.aacStreamContainer.statusBarBackgroundColor
        }

        binding.root.setBackgroundColor(theme.getBackgroundColor(BackgroundColor.Default))
        binding.dropShadow.setColorFilter(theme.getShadowColor(ShadowColor.navigation), android.graphics.PorterDuff.Mode.SRC_IN)
        // Writes the blur value straight into the existing layout params as the shadow's height.
        binding.dropShadow.layoutParams.height = theme.getBlur(ShapeBlur.navigationShadow)
    }

    private fun applyThemeForRadio(radioButton: MaterialRadioButton) {
        radioButton.apply {
            val theme = viewModel.getTheme(
                resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            )

            // State sets are matched in order: the negated attribute matches unchecked buttons and
            // gets selectionIndicator, while checked buttons get selectionIndicatorActive.
            buttonTintList = ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_checked)
                ),
                intArrayOf(
                    theme.getIconColor(IconColor.selectionIndicator),
                    theme.getIconColor(IconColor.selectionIndicatorActive)
                )
            )

            setHighlightColor(theme.getIconColor(IconColor.selectionIndicatorActive))
            theme.applyTextStyling(this, Text.primary, TextColor.primary)
            setOnClickListener {
                // Any id outside the three buttons maps to null, which makes
                // updateUIForFeedbackType return without changing the UI.
                selectedFeedbackOption = when (it.id) {
                    R.id.aac_feedbackNotRelevant -> FeedbackType.NotRelevant
                    R.id.aac_feedbackTooOften -> FeedbackType.TooOften
                    R.id.aac_feedbackOther -> FeedbackType.Other
                    else -> null
                }
                updateUIForFeedbackType()
            }
        }
    }

    /**
     * The "feedbackMessage" name is the key the done handler reads from the card response. The
     * field starts at one line, grows to five, and is capped at 280 characters.
     */
    private fun getTextInputNode(): LayoutNode = LayoutNode(
        type = "textInput",
        children = arrayListOf(),
        attributes = hashMapOf(
            "placeholder" to getString(R.string.aac_feedback_other_placeholder),
            "format" to "inline",
            "numberOfLines" to 1.0,
            "maxNumberOfLines" to 5.0,
            "name" to "feedbackMessage",
            "maxLength" to 280
        ),
        validations = hashMapOf()
    )

    private fun initClickListeners() {
        binding.closeButton.setOnClickListener {
            finish()
        }
        binding.doneButton.setOnClickListener {
            // The response is looked up under the card id, or under an empty string when the id is
            // null, which matches the id used when rendering.
            val responseMap: CardResponse = componentLayoutRenderer.getCardResponseById(
                viewModel.cardFeedContext.cardId ?: ""
            )
            // Without a selected option the click is ignored, so no result is set and the screen
            // stays open.
            selectedFeedbackOption?.let {
                setResult(
                    Activity.RESULT_OK,
                    Intent().also { intent ->
                        intent.putExtra("cardId", viewModel.cardFeedContext.cardId)
                        intent.putExtra("feedbackType", it)
                        intent.putExtra(
                            "feedbackMessage",
                            responseMap.responseValues["feedbackMessage"] as String?
                                ?: ""
                        )
                        intent.putExtra("actionSource", viewModel.getActionSource())
                    }
                )
                finish()
            }
        }
    }

    /**
     * Makes "Other" require text. The button starts hidden, is shown if the field already has text
     * (for example after restoration), and is then toggled on every edit by the watcher.
     */
    private fun initSubmitVisibility() {
        binding.doneButton.gone()
        val editText =
            binding.componentContainer.findViewById<AppCompatEditText>(R.id.aac_textInputEditText)
        if (editText?.text.toString().isNotEmpty()) {
            binding.doneButton.visible()
        } else {
            binding.doneButton.gone()
        }
        editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // An empty field hides done; any character shows it again.
                if (s.isEmpty()) {
                    binding.doneButton.gone()
                } else {
                    binding.doneButton.visible()
                }
            }
        })
    }

    private fun updateUIForFeedbackType() {
        // Returns early when nothing is selected, for example on a fresh launch.
        when (selectedFeedbackOption ?: return) {
            FeedbackType.Other -> {
                binding.componentContainer.visible()
                initSubmitVisibility()
            }
            else -> {
                // For non-Other choices the field is cleared and hidden, and done is shown at once
                // because no text is needed.
                binding.componentContainer.findViewById<AppCompatEditText>(R.id.aac_textInputEditText)
                    .setText("", TextView.BufferType.EDITABLE)
                binding.componentContainer.gone()
                binding.doneButton.visible()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Replaces the default FormStateManager only when the saved bundle holds one, so the
        // renderer is built with any text entered before a recreation.
        savedInstanceState?.apply {
            val stateManagerBundle =
                getParcelable<FormStateManager>(FORM_STATE_MANAGER)
            stateManagerBundle?.let {
                formStateManager = it
            }
        }
        // The safe cast yields null when nothing was saved.
        selectedFeedbackOption =
            savedInstanceState?.getSerializable(SELECTED_FEEDBACK_OPTION) as? FeedbackType
        binding = FeedbackActivityBinding.inflate(layoutInflater)

        setContentView(binding.root)

        val layout: MutableList<LayoutNode> = arrayListOf(getTextInputNode())

        applyTheme()
        initClickListeners()
        // Renders the single text input into componentContainer, keyed by the same card id
        // fallback that the done handler uses.
        componentLayoutRenderer.renderNodeList(binding.componentContainer, layout, viewModel.cardFeedContext.cardId ?: "")

        // Deferred to a later message so that the rendered edit text can be found. This restores
        // container and button visibility for a saved selection.
        binding.componentContainer.post {
            updateUIForFeedbackType()
        }

        // Colours each radio button and attaches the listener that records the choice.
        listOf(binding.notRelevantButton, binding.tooOftenButton, binding.otherButton).forEach {
            applyThemeForRadio(it)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the form state unconditionally; the option is written only when one is selected,
        // matching the null-tolerant restore in onCreate.
        outState.putParcelable(FORM_STATE_MANAGER, formStateManager)
        selectedFeedbackOption?.let {
            outState.putSerializable(SELECTED_FEEDBACK_OPTION, it)
        }
    }

    companion object {
        const val SELECTED_FEEDBACK_OPTION = "selectedFeedbackOption"
        const val FORM_STATE_MANAGER = "formStateManager"
        const val CARD_FEED_CONTEXT = "cardFeedContext"
        /**
         * These result keys hold the same literals that initClickListeners writes into the result
         * intent.
         */
        const val RESULT_CARD_ID = "cardId"
        const val RESULT_FEEDBACK_TYPE = "feedbackType"
        const val RESULT_FEEDBACK_MESSAGE = "feedbackMessage"
        const val RESULT_SOURCE = "actionSource"
        /**
         * Wraps the context in a Bundle under CARD_FEED_CONTEXT, which the viewModel delegate
         * reads back when creating the view model.
         */
        fun createIntent(
            context: Context,
            cardFeedContext: CardFeedContext
        ): Intent {
            val bundle = Bundle()
            val intent = Intent(context, FeedbackActivity::class.java)
            bundle.putParcelable(
                CARD_FEED_CONTEXT,
                cardFeedContext
            )
            intent.putExtras(bundle)
            return intent
        }
    }
}
