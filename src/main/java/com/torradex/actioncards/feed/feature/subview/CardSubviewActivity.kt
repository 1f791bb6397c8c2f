/*
 * Shows one subview of an action card full screen and sends its form back when submitted.
 * `createIntent` packs a `CardFeedContext` and runtime variables into the extras. `onCreate` reads
 * them, styles the window and builds a `ComponentLayoutRenderer`, then renders the subview found
 * under the context's `layoutId` each time the view model's card changes. Clicks on submit buttons
 * validate the form and pass the response to the view model, whose `SendResponse` events lead
 * either to a custom action or URL and a result for the caller, or to an error banner. Form state
 * is carried across recreation through the saved instance state.
 */
package com.torradex.actioncards.feed.feature.subview

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.WindowManager
import android.webkit.URLUtil
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.torradex.actioncards.KoinScoped
import com.torradex.actioncards.R
import com.torradex.actioncards.binding.ActionCardSubviewBinding
import com.torradex.actioncards.feed.data.model.CardFeedContext
import com.torradex.actioncards.feed.data.model.RuntimeVariable
import com.torradex.actioncards.feed.feature.media.MediaActivity
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.feed.lib.VariableResolver
import com.torradex.actioncards.feed.state.FormStateManager
import com.torradex.actioncards.fonts.CardFeedService
import com.torradex.actioncards.network.api.ActionCardsClient
import com.torradex.actioncards.renderer.ComponentLayoutRenderer
import com.torradex.actioncards.renderer.RenderedCardLayout
import com.torradex.actioncards.renderer.components.ComponentType
import com.torradex.actioncards.renderer.components.SubviewButton
import com.torradex.actioncards.renderer.components.attributes.ButtonComponentAttributes
import com.torradex.actioncards.renderer.components.attributes.MediaAttributes
import com.torradex.actioncards.renderer.events.Event
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.torradex.actioncards.renderer.theme.ThemeName
import com.torradex.actioncards.sdk.AACCardCustomAction
import com.torradex.actioncards.sdk.AACStreamContainer
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class CardSubviewActivity : AppCompatActivity(), KoinScoped {

    companion object {
        const val CARD_FEED_CONTEXT = "cardFeedContext"
        const val RUNTIME_VARIABLES = "runtimeVariables"
        const val FORM_STATE_MANAGER = "formStateManager"
        const val SUBVIEW_CARD_ID = "cardId"
        const val SUBVIEW_RESULT = "subviewResult"

        /**
         * Each variable is stored as a string under its name in a nested bundle, so a later
         * variable with a repeated name overwrites the earlier one.
         */
        fun createIntent(
            context: Context,
            cardFeedContext: CardFeedContext,
            runtimeVariables: List<RuntimeVariable>
        ): Intent {
            val bundle = Bundle()
            val intent = Intent(context, CardSubviewActivity::class.java)
            val runtimeVariableBundle = Bundle()
            runtimeVariables.forEach { runtimeVariableBundle.putString(it.name, it.resolvedVariable) }
            bundle.putParcelable(CARD_FEED_CONTEXT, cardFeedContext)
            bundle.putBundle(RUNTIME_VARIABLES, runtimeVariableBundle)
            intent.putExtras(bundle)
            return intent
        }
    }

    /**
     * The activity must be started with a `CARD_FEED_CONTEXT` extra holding a `CardFeedContext`,
     * as `createIntent` does; otherwise the cast throws when the view model is first used.
     */
    private val viewModel by viewModel<CardSubviewViewModel> { parametersOf(intent.getParcelableExtra<Parcelable>(CARD_FEED_CONTEXT) as CardFeedContext) }

    val aacsdkGlobal: CardFeedService by inject()
    val api: ActionCardsClient by inject()
    val picasso: Picasso by inject()

    /**
     * Rebuilt from the extras on every read. Each value becomes both the single-element list and
     * the resolved value, and keys whose value is null are skipped. Order follows the bundle's key
     * set, which need not match the list given to `createIntent`.
     */
    private val runtimeVariables: List<RuntimeVariable>
        get() {
            val extras = intent.extras
            val bundleVars = extras?.getBundle(RUNTIME_VARIABLES)
            val rvList = mutableListOf<RuntimeVariable>()
            if (bundleVars != null) {
                val keys = bundleVars.keySet()
                keys?.forEach { key ->
                    val value = bundleVars.getString(key)
                    value?.let {
                        rvList.add(RuntimeVariable(key, listOf(it), it))
                    }
                }
            }
            return rvList
        }

    private var _binding: ActionCardSubviewBinding? = null
    /**
     * Throws if read before `onCreate` has inflated the binding.
     */
    private val binding get() = _binding!!

    private lateinit var renderer: ComponentLayoutRenderer

    /**
     * Replaced in `onCreate` from saved state before the renderer is built, so the renderer holds
     * the restored instance.
     */
    private var formStateManager = FormStateManager()

    private fun initObservers() {
        viewModel.events.observe(this, object : Observer<CardSubviewEvent> {
            override fun onChanged(event: CardSubviewEvent) {
                when (event) {
                    is CardSubviewEvent.SendResponse -> {
                        onSendResponse(event.result, event.event)
                    }
                }
            }

        })
    }

    /**
     * The result code is always `RESULT_OK`; the caller tells the outcomes apart by
     * `SUBVIEW_RESULT`. For example, the back arrow passes null and returns `Cancelled`, while a
     * successful submit with card id "c1" returns `Submitted` plus that id.
     */
    private fun navigateToCardFeed(cardIdPendingCompletion: String?) {
        val returnIntent = Intent()
        returnIntent.putExtra(SUBVIEW_RESULT, CardSubviewResult.Cancelled)
        if (cardIdPendingCompletion != null) {
            returnIntent.putExtra(SUBVIEW_RESULT, CardSubviewResult.Submitted)
            returnIntent.putExtra(SUBVIEW_CARD_ID, cardIdPendingCompletion)
        }
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    /**
     * `DataError` and `NetworkError` differ only in the banner text they lead to.
     */
    private fun onSendResponse(result: SubViewCardOperationResult, event: Event) {
        when (result) {
            is SubViewCardOperationResult.Success -> {
                onSendResponseSuccess(event)
            }
            is SubViewCardOperationResult.DataError -> {
                onSendResponseFail(event)
            }
            is SubViewCardOperationResult.NetworkError -> {
                onSendResponseFail(event, true)
            }
        }
    }

    /**
     * The activity stays open. Hiding the progress lets the user retry, and the event target must
     * be a `SubviewButton` or the cast throws.
     */
    private fun onSendResponseFail(event: Event, isNetworkError: Boolean = false) {
        GlobalScope.launch(Dispatchers.Main) {
            binding.showErrorBanner(
                getString(
                    if (isNetworkError) {
                        R.string.aac_no_network
                    } else {
                        R.string.aac_could_not_submit
                    }
                )
            )
            val submitButton: SubviewButton = (event.target as SubviewButton)
            submitButton.hideProgress()
        }
    }

    /**
     * When both keys are present, the `action` map wins and the `url` is ignored.
     */
    private fun onSendResponseSuccess(event: Event) {
        //Does url or payload exist on button attributes?
        val url = event.targetAttributes.attributes["url"] as String?
        val action = event.targetAttributes.attributes["action"] as Map<String, String>?

        GlobalScope.launch(Dispatchers.Main) {
            if (action != null) {
                // Requires the context to carry a card id, or `!!` throws.
                viewModel.getAacStreamContainer().submitButtonWithPayloadActionHandler.invoke(
                    AACCardCustomAction(
                        viewModel.getCardFeedContext().cardId!!,
                        viewModel.getAacStreamContainer().containerId,
                        action
                    )
                )
                viewModel.onPayloadTriggered(action)
            } else if (url != null) {
                try {
                    val uriUrl: Uri = Uri.parse(url)
                    val launchBrowser = Intent(Intent.ACTION_VIEW, uriUrl)
                    // Recorded before launching. A missing handler for the URI makes
                    // `startActivity` throw, and that exception is caught and logged below.
                    viewModel.onActionView(url)
                    startActivity(launchBrowser)
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }
        val submitButton: SubviewButton = (event.target as SubviewButton)
        submitButton.hideProgress()
        // A non-null card id makes the result `Submitted` rather than `Cancelled`.
        navigateToCardFeed(viewModel.getCardFeedContext().cardId)
    }

    private fun onSubmit(layout: RenderedCardLayout, event: Event) {
        val buttonAttributes = ButtonComponentAttributes(event.targetAttributes)
        // The card's stored response is looked up by the button's card instance id. The button's
        // own values are then merged in with `putAll`, so they replace any entries with the same
        // keys.
        val response = renderer.getCardResponseById(buttonAttributes.cardInstanceId).copy()
        response.responseValues.putAll(buttonAttributes.values)

        // A false means that there is a form field that has to be filled out
        // Where true means that everything is good to go
        if (layout.performValidation()) {
            (event.target as SubviewButton).showProgress()
            // The progress indicator stays visible until a `SendResponse` event reaches
            // `onSendResponseSuccess` or `onSendResponseFail`, which hide it.
            viewModel.sendResponse(response, event)
        }
    }

    private fun onViewFullSizeImage(event: Event) {
        val mediaAttributes = MediaAttributes(event.targetAttributes)
        // An image whose source is not a valid URL is ignored without any feedback.
        if (!URLUtil.isValidUrl(mediaAttributes.src)) return
        val mediaIntent = MediaActivity.makeIntent(this, viewModel.getCardFeedContext(), mediaAttributes)
        startActivity(mediaIntent)
    }

    private fun registerClickListener(layout: RenderedCardLayout, renderer: ComponentLayoutRenderer) {
        // Only submit buttons and images react to clicks; clicks on any other component type are
        // ignored.
        renderer.registerEventHandler("click") { event ->
            when (event.componentType) {
                ComponentType.submitButton.name -> onSubmit(layout, event)
                ComponentType.image.name -> onViewFullSizeImage(event)
            }
        }
    }

    override fun finish() {
        super.finish()
        // Runs on every exit that goes through `finish`, both the back arrow and a successful
        // submit.
        viewModel.onCardSubviewExited()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Saved form state must be restored before the renderer below is constructed, because
            // the renderer takes `formStateManager` as it is at that moment.
            savedInstanceState.getParcelable<FormStateManager>(FORM_STATE_MANAGER)?.let {
                formStateManager = it
            }
        }
        _binding = ActionCardSubviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Pans the window rather than resizing it when the keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        val aacStreamContainer: AACStreamContainer = viewModel.getAacStreamContainer()

        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = aacStreamContainer.statusBarBackgroundColor
        }

        binding.hideToolbar()
        // Masks out the night bits of `uiMode`, so the theme follows the system dark setting.
        val isDark = resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

        val theme: ThemeManager = viewModel.getTheme(isDark)
        theme.setThemeName(ThemeName.workflow)
        renderer = ComponentLayoutRenderer(
            this,
            true,
            theme,
            formStateManager,
            api,
            picasso,
            aacsdkGlobal.fontRegistry
        )
        // The toolbar is shown and themed on every emission, but rendering happens only when both
        // the card and its subview for `layoutId` exist. The variables from the intent are
        // attached to the card before the title is resolved and the card is rendered.
        viewModel.card.observe(this) { card ->
            val subview = card?.subviews?.get(viewModel.getCardFeedContext().layoutId)
            binding.showToolbar()
            binding.applyTheme(theme)
            if (card != null && subview != null) {
                val vars = runtimeVariables
                card.runtimeVariables = vars
                binding.toolbarTitle.text = VariableResolver.resolveVariablesInString(subview.title, vars)
                val layout = renderer.renderCard(binding.content, card, subview)
                registerClickListener(layout, renderer)
            }
        }

        // Runs only on first creation, so recreating the activity (for example on rotation) does
        // not repeat it.
        if (savedInstanceState == null) {
            viewModel.onViewCreated()
        }

        binding.backArrow.setOnClickListener {
            navigateToCardFeed(null)
        }

        initObservers()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the current form state so `onCreate` can restore it after recreation.
        outState.putParcelable(FORM_STATE_MANAGER, formStateManager)
    }
}
