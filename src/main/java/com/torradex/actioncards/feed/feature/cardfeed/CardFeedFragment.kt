/*
 * Shows a feed of action cards in one of two layouts: a scrollable multi-card list, or only the
 * first card. The view model's isMulticardFeed flag chooses between them. onAttach obtains both
 * view models through Koin from the parent AACSDKFragment's stream container. onCreate builds the
 * renderer and adapter, onCreateView inflates the matching binding and onViewCreated wires the
 * observers. A card action logs analytics, marks the card Dismissing, Snoozing or Completing and
 * asks the view model to act. View-model events then set the final state and show toasts, while
 * subview, snooze, feedback and overlay activities report back through onActivityResult.
 */
package com.torradex.actioncards.feed.feature.cardfeed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.torradex.actioncards.KoinScoped
import com.torradex.actioncards.R
import com.torradex.actioncards.analytics.model.ActionSource
import com.torradex.actioncards.binding.ActionCardFeedBinding
import com.torradex.actioncards.binding.ActionCardFeedMultiBinding
import com.torradex.actioncards.binding.ActionCardFeedSingleBinding
import com.torradex.actioncards.feed.data.model.Card
import com.torradex.actioncards.feed.data.model.CardFeedContext
import com.torradex.actioncards.feed.data.model.CardResponse
import com.torradex.actioncards.feed.data.model.CardState
import com.torradex.actioncards.feed.data.model.RuntimeVariable
import com.torradex.actioncards.feed.feature.aacsdk_fragment.AACSDKCardFeedUpdateEvent
import com.torradex.actioncards.feed.feature.aacsdk_fragment.AACSDKFragment
import com.torradex.actioncards.feed.feature.aacsdk_fragment.AACSDKViewModel
import com.torradex.actioncards.feed.feature.feedback.FeedbackActivity
import com.torradex.actioncards.feed.feature.feedback.FeedbackResult
import com.torradex.actioncards.feed.feature.feedback.FeedbackType
import com.torradex.actioncards.feed.feature.media.MediaActivity
import com.torradex.actioncards.feed.feature.overlay.ModalActionType
import com.torradex.actioncards.feed.feature.overlay.ModalCardActionOverlay
import com.torradex.actioncards.feed.feature.overlay.ModalCardActionOverlayResult
import com.torradex.actioncards.feed.feature.snooze.SnoozeActivity
import com.torradex.actioncards.feed.feature.snooze.SnoozeResult
import com.torradex.actioncards.feed.feature.subview.CardSubviewActivity
import com.torradex.actioncards.feed.feature.subview.CardSubviewActivityResult
import com.torradex.actioncards.feed.feature.subview.CardSubviewResult
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.fonts.CardFeedService
import com.torradex.actioncards.network.api.ActionCardsClient
import com.torradex.actioncards.renderer.ComponentLayoutRenderer
import com.torradex.actioncards.renderer.components.ComponentType
import com.torradex.actioncards.renderer.components.attributes.ButtonComponentAttributes
import com.torradex.actioncards.renderer.components.attributes.MediaAttributes
import com.torradex.actioncards.renderer.events.Event
import com.torradex.actioncards.renderer.events.EventCallback
import com.torradex.actioncards.sdk.AACCardCustomAction
import com.torradex.actioncards.services.model.RequestDetails
import com.torradex.actioncards.services.model.ServiceException
import com.torradex.actioncards.services.model.ServiceResult
import com.squareup.picasso.Picasso
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Request code for the Modal Overlay.
 */
const val MODAL_OVERLAY_REQUEST_CODE = 100

/**
 * Request code for Snooze.
 */
const val SNOOZE_REQUEST_CODE = 101

/**
 * Request code for Feedback.
 */
const val FEEDBACK_REQUEST_CODE = 102

/**
 * Request code for the Subview.
 */
const val SUBVIEW_REQUEST_CODE = 103

class CardFeedFragment : Fragment(), KoinScoped {

    /**
     * Set during construction, so arguments is non-null before the fragment is ever attached.
     */
    init {
        arguments = Bundle()
    }
    companion object {
        const val TAG = "com.torradex.actioncards.feed.feature.cardfeed.CardFeedFragment"
        @JvmStatic
        fun newInstance() =
            CardFeedFragment()
    }

    /**
     * Assigned in onAttach; any access before that throws, and onCreate depends on it already
     * being set.
     */
    lateinit var viewModel: CardFeedViewModel

    /**
     * Non-null only between onCreateView and onDestroyView; getBinding asserts non-null and throws
     * outside that window.
     */
    private var _binding: ActionCardFeedBinding? = null

    /**
     * The inner layout inflated into the outer binding's frame: ActionCardFeedMultiBinding for the
     * multi-card feed, ActionCardFeedSingleBinding otherwise. getFeedRecyclerView and
     * getSwipeRefreshLayout read it through safe casts.
     */
    var feedBinding: ViewBinding? = null

    lateinit var analyticsViewModel: CardFeedAnalyticsViewModel
    private lateinit var adapter: ActionCardListAdapter
    private lateinit var renderer: ComponentLayoutRenderer

    /**
     * Stays false until onFeedUpdated first submits a list; until then
     * triggerCardStreamDisplayedForVisibleCards reports nothing.
     */
    private var firstLoadCompleted = false

    /**
     * Linear search of the list the adapter currently shows, matched by instance id; a card
     * already removed from the list yields null.
     */
    private fun cardByInstanceId(cardId: String?): Card? =
        adapter.currentList.find { it.instance.id == cardId }

    /**
     * The new state is passed as a change payload for that one item. A card not in the current
     * list has index -1 and is ignored.
     */
    private fun changeCardState(card: Card, cardState: CardState) {
        val index = adapter.currentList.indexOf(card)
        if (index > -1) {
            adapter.notifyItemChanged(index, cardState)
        }
    }

    /**
     * Analytics records the card's position before the state changes. onDismissCard later handles
     * the DismissCard event that reports the outcome.
     */
    private fun dismissCard(card: Card, source: ActionSource) {
        analyticsViewModel.onDismissCard(card, source, adapter.getCardPosition(card.instance.id))
        changeCardState(card, CardState.Dismissing)
        viewModel.dismissCard(card, source)
    }

    /**
     * Counts cards only. In the multi-card feed with a footer message, the footer is treated as
     * one extra row, so 5 items give 4. If the adapter or view model is not yet initialised, the
     * exception yields 0.
     */
    private fun getAdapterItemCount(): Int {
        return try {
            adapter.itemCount.let { count ->
                if (viewModel.aacStreamContainer.cardListFooterMessage != null && isMultiCardFeed() && count > 0) {
                    count - 1
                } else {
                    count
                }
            }
        } catch (ex: Exception) {
            0
        }
    }

    /**
     * Carries the stream, card, position and theme data handed to the subview, feedback, snooze,
     * overlay and media activities; layoutId is set only for subviews.
     */
    private fun getCardFeedContext(
        card: Card,
        source: ActionSource,
        cardLayoutId: String? = null
    ): CardFeedContext =
        CardFeedContext(
            source = source,
            containerInstanceId = viewModel.aacStreamContainer.instanceId,
            cardId = card.instance.id,
            cardPositionInStream = adapter.getCardPosition(card.instance.id),
            layoutId = cardLayoutId,
            cardStatus = card.instance.status,
            streamLength = analyticsViewModel.streamLength,
            themeManager = viewModel.themeManager,
        )

    private fun getFirstCardInFeed(it: List<Card>) = if (it.isEmpty()) ArrayList() else it.subList(0, 1)

    /**
     * NetworkError and DataError prefer the container's custom messages and fall back to
     * resources. The swipe variants always use the resource strings. Every other state gets an
     * empty string, as does a detached fragment that has no custom text.
     */
    private fun getStateString(state: CardFeedFragmentUIState): String {
        val networkStateString = viewModel.aacStreamContainer.noInternetMessage ?: activity?.getString(R.string.aac_no_network) ?: ""
        val dataStateString =
            viewModel.aacStreamContainer.apiErrorMessage ?: activity?.getString(R.string.aac_could_not_load_message)
        return when (state) {
            is CardFeedFragmentUIState.NetworkError -> networkStateString
            is CardFeedFragmentUIState.DataError -> dataStateString ?: ""
            is CardFeedFragmentUIState.NetworkErrorOnSwipe -> activity?.getString(R.string.aac_no_network) ?: ""
            is CardFeedFragmentUIState.DataErrorOnSwipe -> activity?.getString(R.string.aac_could_not_load_message) ?: ""
            else -> ""
        }
    }

    private fun getStreamContainerId() = viewModel.streamContainerId

    /**
     * Only the multi-card layout has a SwipeRefreshLayout. In single-card mode this returns null,
     * so pull-to-refresh is never wired.
     */
    private fun getSwipeRefreshLayout(): SwipeRefreshLayout? {
        return (feedBinding as? ActionCardFeedMultiBinding)?.feedLayout
    }

    /**
     * Called from onViewCreated, once the bindings and adapter exist. Observers use
     * viewLifecycleOwner, so they stop when the view is destroyed.
     */
    private fun initObservers() {
        // Pull-to-refresh passes true, while the first-load retry button further down passes
        // false.
        getSwipeRefreshLayout()?.setOnRefreshListener {
            viewModel.onRefreshRequested(true)
        }
        // Routes view-model events to the same handlers CardFeedEventObserver uses, but calls them
        // directly instead of posting to a Handler.
        viewModel.events.observe(viewLifecycleOwner, Observer { event ->
            when (event) {
                is CardFeedEvent.ChangeUIState -> onChangeUiStateEvent(event)
                is CardFeedEvent.DismissCard -> onDismissCard(event.result)
                is CardFeedEvent.SendCardResponse -> onSendCardResponse(event)
                is CardFeedEvent.ShowLoadThemeFragment -> showLoadTheme()
                is CardFeedEvent.SnoozeCard -> onSnoozeResult(event.result)
                is CardFeedEvent.UpdateViewSize -> updateViewSize()
            }
        })
        // The emitted list is not read here; each change only notifies the view model.
        viewModel.liveCardFeed.observe(viewLifecycleOwner, Observer<List<Card>?> {
            viewModel.onLiveCardFeedIUpdated()
        })
        viewModel.liveRequestFailedAnalyticsEvents.observe(viewLifecycleOwner, Observer { event: RequestDetails? ->
            event?.let {
                analyticsViewModel.onRequestFailedAnalyticsEvents(it)
            }
        })
        // Commands from the parent AACSDKFragment's view model; without that parent nothing is
        // observed. Update requests pass isResumed. The parent's OnResume is forwarded to
        // viewModel.onStart, not onResume.
        getAacsdkViewModel()?.cardFeedUpdateEvent?.observe(viewLifecycleOwner, Observer { event: AACSDKCardFeedUpdateEvent ->
            when (event) {
                is AACSDKCardFeedUpdateEvent.UpdateRequested -> viewModel.onFeedUpdateRequested(isResumed)
                is AACSDKCardFeedUpdateEvent.UpdateRuntimeVariablesRequested -> viewModel.onRefreshVariablesRequested()
                is AACSDKCardFeedUpdateEvent.OnFilterByIdRequested -> onFilterByIdRequested(
                    event.id,
                    event.limit
                )
                is AACSDKCardFeedUpdateEvent.OnPause -> viewModel.onPause()
                is AACSDKCardFeedUpdateEvent.OnResume -> viewModel.onStart()
                is AACSDKCardFeedUpdateEvent.Idle -> {}
            }
        })
        // Only a successful DataResult is read. Its value is cast to a list of cards, and a value
        // that is not a List throws, which is logged.
        viewModel.liveAACSDKResult.observe(viewLifecycleOwner, Observer { result ->
            if (result.result is ServiceResult.DataResult<*> && result.result.isSuccess) {
                try {
                    val list = (result.result as ServiceResult.DataResult<*>).value as List<Card>
                    analyticsViewModel.onRuntimeVarsUpdated(list)
                } catch (ex: Exception) {
                    Logger.error(ex)
                }
            }
        })
        // Visible cards are reported only when scrolling settles into the idle state.
        getFeedRecyclerView()?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> triggerCardStreamDisplayedForVisibleCards()
                    else -> {}
                }
            }
        })
        getBinding().noInternetFirstLoad.action.setOnClickListener {
            viewModel.onRefreshRequested(false)
        }
        // Every global layout pass rechecks the single-card size; newUpdateViewSize suppresses
        // repeats of the same height.
        getFeedRecyclerView()?.viewTreeObserver?.addOnGlobalLayoutListener {
            newUpdateViewSize()
        }
    }

    private fun isMultiCardFeed(): Boolean = viewModel.isMulticardFeed

    /**
     * Single-card mode only. Reports the first card's laid-out size to the container's
     * onChangeCardSize callback as height, then width. Nothing happens when no callback is set.
     */
    private fun newUpdateViewSize() {
        if (!isMultiCardFeed()) {
            viewModel.aacStreamContainer.onChangeCardSize?.let {
                // One item measures its view holder, or the root view if position 0 is not laid
                // out yet. Zero items give (0, 0). Any other count gives (-1, -1), which is never
                // reported.
                val size: Pair<Int, Int> = when (getAdapterItemCount()) {
                    1 -> {
                        // Falls back to the root view when the first item has not been laid out yet
                        val view: View? = getFeedRecyclerView()?.findViewHolderForLayoutPosition(0)?.itemView
                            ?: getFeedRecyclerView()?.rootView
                        Pair(view?.height ?: 0, view?.width ?: 0)
                    }
                    0 -> Pair(0, 0)
                    else -> Pair(-1, -1)
                }
                // A height equal to the last reported one is skipped. A height of 0 followed by 0
                // fires once, while a change of width alone does not fire.
                if ((size.first == -1) || (size.first == viewModel.previousFirstCardSize.first)) {
                    return
                }
                it(size.first, size.second)
                viewModel.previousFirstCardSize = size
            }
        }
    }

    /**
     * Only EmptyFeed and NonEmptyFeed require a list update, and only they carry the filtered
     * flag. After onDestroyView the binding is null, so the list is still resubmitted but no UI
     * state is shown.
     */
    internal fun onChangeUiStateEvent(event: CardFeedEvent.ChangeUIState) {
        val areCardsFiltered = when (val state = event.state) {
            is CardFeedFragmentUIState.NonEmptyFeed -> state.areCardsFiltered
            is CardFeedFragmentUIState.EmptyFeed -> state.areCardsFiltered
            else -> false
        }
        if (event.state.requiresCardFeedUpdate) {
            onFeedUpdated(areCardsFiltered)
        }
        _binding?.let {
            it.changeUIState(
                isMultiCardFeed(),
                event.state,
                getSwipeRefreshLayout(),
                getStateString(event.state)
            )
        }
    }

    /**
     * Success marks the card Dismissed. On either failure the card returns to Active, and the
     * toast's retry repeats the whole dismissal, including analytics.
     */
    internal fun onDismissCard(result: CardOperationResult) {
        when (result) {
            is CardOperationResult.Success -> {
                changeCardState(result.card, CardState.Dismissed)
                showSuccessToast(context?.getString(R.string.aac_dismiss_successful))
            }
            is CardOperationResult.NetworkError -> {
                changeCardState(result.card, CardState.Active)
                val message = context?.getString(R.string.aac_no_network) ?: ""
                showErrorToast(message) { dismissCard(result.card, result.source) }
            }
            is CardOperationResult.DataError -> {
                changeCardState(result.card, CardState.Active)
                val message = context?.getString(R.string.aac_could_not_dismiss) ?: ""
                showErrorToast(message) { dismissCard(result.card, result.source) }
            }
        }
    }

    /**
     * Uses filteredCards only when filtering is on and the view model has a filtered list;
     * otherwise it uses all cards.
     */
    private fun onFeedUpdated(areCardsFiltered: Boolean) {
        var cards = (if (areCardsFiltered) viewModel.filteredCards else null) ?: viewModel.cards
        val isMultiFeed = isMultiCardFeed()
        cards = when (isMultiFeed) {
            true -> {
                getFeedRecyclerView()?.isNestedScrollingEnabled = true
                cards
            }
            else -> {
                getFeedRecyclerView()?.isNestedScrollingEnabled = false
                if (cards.isNotEmpty()) listOf(cards.first()) else cards
            }
        }
        // Emptying the recycled pool makes the submitted list bind to newly created view holders
        // instead of reused ones.
        getFeedRecyclerView()?.recycledViewPool?.clear()
        adapter.submitList(cards)
        // Filter analytics compares the full and shown counts; for example, 10 cards filtered down
        // to 1 report 10 and 1.
        if (areCardsFiltered) {
            analyticsViewModel.onFilterEnabled(viewModel.cards.size, cards.size)
        } else {
            analyticsViewModel.onFilterDisabled()
            analyticsViewModel.onAdapterUpdated(viewModel.cards.size)
        }
        // Set before the posted check, which would otherwise return without reporting. The post
        // runs later on the main thread, after this method and the current message finish.
        firstLoadCompleted = true
        getFeedRecyclerView()?.post {
            triggerCardStreamDisplayedForVisibleCards()
        }
        getAacsdkViewModel()?.onCardFeedDisplayed()
    }

    private fun onFilterByIdRequested(id: String, limit: Int) {
        viewModel.onFilterByIdRequested(id, limit)
    }

    /**
     * Reached when a subview reports Submitted. Marks the matching card SingleStepCompleted and
     * tells the view model the pending completion is handled. A card no longer listed is ignored.
     */
    private fun onPendingCompletionCard(cardId: Any?) {
        adapter.currentList.find { it.instance.id == cardId }?.let {
            changeCardState(it, CardState.SingleStepCompleted)
            showSuccessToast(context?.getString(R.string.aac_submit_successful))
            viewModel.onPendingCompletionProcessed()
        }
    }

    /**
     * Success marks the card Completed, then at most one follow-up runs. An action payload goes to
     * the container's submit handler and takes precedence over a post-submission URL.
     */
    internal fun onSendCardResponse(result: CardFeedEvent.SendCardResponse) {
        when (result.result) {
            is CardOperationResult.Success -> {
                changeCardState(result.card, CardState.Completed)
                showSuccessToast(context?.getString(R.string.aac_submit_successful))
                when {
                    result.actionPayload != null -> {
                        viewModel.aacStreamContainer.submitButtonWithPayloadActionHandler.invoke(
                            AACCardCustomAction(result.card.instance.id, getStreamContainerId(), result.actionPayload)
                        )
                        analyticsViewModel.onPayloadTriggered(
                            result.card,
                            adapter.getCardPosition(result.card.instance.id),
                            result.actionPayload
                        )
                    }
                    !result.postSubmissionUrl.isNullOrEmpty() -> {
                        // Starting the view intent throws when nothing can handle the URL. The
                        // error is logged and the card stays Completed.
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(result.postSubmissionUrl))
                            analyticsViewModel.onActionView(
                                result.card,
                                adapter.getCardPosition(result.card.instance.id),
                                result.postSubmissionUrl
                            )
                            startActivity(intent)
                        } catch (ex: Exception) {
                            Logger.error(ex)
                        }
                    }
                }
            }
            is CardOperationResult.NetworkError -> {
                // Both failure kinds revert the card to Active. Their retry resends the same
                // response, callback, URL and payload.
                changeCardState(result.card, CardState.Active)
                val message = context?.getString(R.string.aac_no_network) ?: ""
                showErrorToast(message) {
                    viewModel.sendResponse(
                        result.card,
                        result.response,
                        result.callback,
                        result.postSubmissionUrl,
                        result.actionPayload
                    )
                }
            }
            is CardOperationResult.DataError -> {
                changeCardState(result.card, CardState.Active)
                val message = context?.getString(R.string.aac_could_not_submit) ?: ""
                showErrorToast(message) {
                    viewModel.sendResponse(
                        result.card,
                        result.response,
                        result.callback,
                        result.postSubmissionUrl,
                        result.actionPayload
                    )
                }
            }
        }
    }

    internal fun onSnoozeResult(result: CardOperationResult) {
        // A result without snoozeDateTime is dropped, whatever its kind.
        val snoozeDateTime = result.snoozeDateTime ?: return
        with(result) {
            when (this) {
                is CardOperationResult.NetworkError -> {
                    changeCardState(card, CardState.Active)
                    val message = context?.getString(R.string.aac_no_network) ?: ""
                    showErrorToast(message) { snoozeCard(card, source, snoozeDateTime) }
                }
                is CardOperationResult.DataError -> {
                    changeCardState(card, CardState.Active)
                    val message = context?.getString(R.string.aac_could_not_snooze) ?: ""
                    showErrorToast(message) { snoozeCard(card, source, snoozeDateTime) }
                }
                is CardOperationResult.Success -> {
                    val time: String
                    // A snooze ending after today shows the date with 12-hour time; one ending
                    // today or earlier shows only the time.
                    time = when {
                        snoozeDateTime.toLocalDate().isAfter(LocalDate.now()) -> snoozeDateTime.format(DateTimeFormatter.ofPattern("d MMM yyyy, h:mm a"))
                        else -> snoozeDateTime.format(DateTimeFormatter.ofPattern("h:mm a"))
                    }

                    // Matches by instance id, so any listed card with the same id is removed.
                    val newList = adapter.currentList.filter { it.instance.id != card.instance.id }
                    adapter.submitList(newList)

                    changeCardState(card, CardState.Snoozed)
                    showSuccessToast(context?.getString(R.string.aac_snooze_successful, time))
                }
            }
        }
    }

    /**
     * Every click event from rendered components goes to a new UIEventHandler, which dispatches on
     * the component type.
     */
    private fun registerEventHandlers() {
        renderer.registerEventHandler("click") { event ->
            UIEventHandler().handleEvent(event)
        }
    }

    /**
     * Runs after the feedback activity returns, recording the vote type and optional message along
     * with the card's position.
     */
    private fun sendNegativeFeedback(card: Card, source: ActionSource, type: FeedbackType, message: String?) {
        val cardPosition = adapter.getCardPosition(card.instance.id)
        analyticsViewModel.onCardVoteDown(card, source, cardPosition, type, message)
        viewModel.onCardVoteDown()
        showSuccessToast(getString(R.string.aac_feedback_received))
    }

    /**
     * A positive vote needs no extra screen, so analytics, the view-model update and the toast all
     * happen immediately.
     */
    private fun sendPositiveFeedback(card: Card, source: ActionSource) {
        analyticsViewModel.onCardVoteUp(card, source, adapter.getCardPosition(card.instance.id))
        viewModel.onCardVoteUp()
        showSuccessToast(context?.getString(R.string.aac_feedback_received))
    }

    /**
     * Toasts appear only in the multi-card feed with toast messages enabled; otherwise the message
     * and retry handler are discarded. The default retry does nothing.
     */
    private fun showErrorToast(message: String, retryHandler: () -> Unit = {}) {
        if (isMultiCardFeed() && viewModel.aacStreamContainer.toastMessagesEnabled) {
            getBinding().infoToast.run {
                setActionClickHandler { retryHandler() }
                setInfoText(message)
                setActionText(this@CardFeedFragment.context?.getString(R.string.aac_try_again))
                show()
            }
        }
    }

    internal fun showLoadTheme() {
        getAacsdkViewModel()?.onLoadThemeRequested()
    }

    /**
     * Passes null action text, unlike showErrorToast, which sets the try-again label and a retry
     * handler.
     */
    private fun showSuccessToast(message: String?) {
        if (isMultiCardFeed() && viewModel.aacStreamContainer.toastMessagesEnabled) {
            getBinding().infoToast.run {
                setInfoText(message ?: "")
                setActionText(null)
                show()
            }
        }
    }

    /**
     * Shared by snooze buttons with a preset period, the snooze activity result and the retry
     * toast. onSnoozeResult handles the SnoozeCard event that reports the outcome.
     */
    private fun snoozeCard(card: Card, source: ActionSource, time: LocalDateTime) {
        val cardPosition = adapter.getCardPosition(card.instance.id)
        analyticsViewModel.onSnoozeCard(card, source, cardPosition)
        changeCardState(card, CardState.Snoozing)
        viewModel.snoozeCard(card, source, time)
    }

    /**
     * Started for a result; onActivityResult matches SUBVIEW_REQUEST_CODE and reacts only to a
     * Submitted result.
     */
    private fun startCardSubviewActivity(
        card: Card,
        runtimeVariables: List<RuntimeVariable>,
        layoutId: String
    ) {
        val intent = CardSubviewActivity.createIntent(
            requireContext(),
            getCardFeedContext(card, source = ActionSource.cardButton, cardLayoutId = layoutId),
            runtimeVariables = runtimeVariables
        )
        startActivityForResult(intent, SUBVIEW_REQUEST_CODE)
    }

    private fun startFeedbackActivity(card: Card, source: ActionSource) {
        val intent = FeedbackActivity.createIntent(requireContext(), getCardFeedContext(card, source = source))
        startActivityForResult(intent, FEEDBACK_REQUEST_CODE)
    }

    private fun startModalActionOverlayActivity(card: Card) {
        val intent = ModalCardActionOverlay.createIntent(requireContext(), getCardFeedContext(card, source = ActionSource.overflowMenu))
        startActivityForResult(intent, MODAL_OVERLAY_REQUEST_CODE)
    }

    private fun startSnoozeActivity(card: Card, source: ActionSource) {
        val intent = SnoozeActivity.createIntent(requireContext(), getCardFeedContext(card, source = source))
        startActivityForResult(intent, SNOOZE_REQUEST_CODE)
    }

    /**
     * If the parent holds a filtered card id, passes it to saveFilterByIdRequested with the
     * parent's limit, or 1 when there is none. Runs on every resume.
     */
    private fun updateFilterCardStatus() {
        getAacsdkViewModel()?.filteredCardId?.let {
            viewModel.saveFilterByIdRequested(it, getAacsdkViewModel()?.filteredLimit ?: 1)
        }
    }

    internal fun updateViewSize() {
    }

    /**
     * Null when there is no parent fragment. A parent of any other type makes the cast throw.
     */
    internal fun getAacsdkViewModel(): AACSDKViewModel? = (parentFragment as AACSDKFragment?)?.viewModel

    fun getBinding() = _binding!!

    fun getFeedRecyclerView(): RecyclerView? {
        return if (isMultiCardFeed()) {
            (feedBinding as? ActionCardFeedMultiBinding)?.feed
        } else {
            (feedBinding as? ActionCardFeedSingleBinding)?.feed
        }
    }

    /**
     * Each request code matches one start*Activity call. Snooze, feedback and subview returns
     * first clear the seen state and report the visible cards again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            MODAL_OVERLAY_REQUEST_CODE -> {
                // Cancel, or a card that is no longer listed, does nothing; every other action is
                // tagged with the overflowMenu source.
                val result = ModalCardActionOverlayResult.parseResult(resultCode, data)
                cardByInstanceId(result.cardId)?.let { card ->
                    when (result.actionType) {
                        ModalActionType.dismiss -> dismissCard(card, ActionSource.overflowMenu)
                        ModalActionType.snooze -> startSnoozeActivity(card, ActionSource.overflowMenu)
                        ModalActionType.feedbackPositive -> sendPositiveFeedback(card, ActionSource.overflowMenu)
                        ModalActionType.feedbackNegative -> startFeedbackActivity(card, ActionSource.overflowMenu)
                        ModalActionType.cancel -> {}
                    }
                }
            }
            SNOOZE_REQUEST_CODE -> {
                triggerCardStreamDisplayedForVisibleCards(true)
                // A null parse result does nothing. A non-null one must carry snoozeDateTime,
                // because the !! throws without it.
                SnoozeResult.parseResult(resultCode, data)?.run {
                    cardByInstanceId(cardId)?.let { card ->
                        snoozeCard(card, source, LocalDateTime.parse(snoozeDateTime!!))
                    }
                }
            }
            FEEDBACK_REQUEST_CODE -> {
                triggerCardStreamDisplayedForVisibleCards(true)
                FeedbackResult.parseResult(resultCode, data)?.run {
                    cardByInstanceId(cardId)?.let { card ->
                        sendNegativeFeedback(card, source, feedbackType, message)
                    }
                }
            }
            SUBVIEW_REQUEST_CODE -> {
                triggerCardStreamDisplayedForVisibleCards(true)
                CardSubviewActivityResult.parseResult(resultCode, data)?.run {
                    when (cardSubviewResult) {
                        CardSubviewResult.Submitted -> {
                            onPendingCompletionCard(cardId)
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Each local delegate is read at once, so both view models are fetched or created here. The
     * parent AACSDKFragment's stream container, and for CardFeedViewModel also its theme manager,
     * are passed as parameters; without that parent, nulls are passed.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val analyticsVM: CardFeedAnalyticsViewModel by viewModel {
            parametersOf(getAacsdkViewModel()?.aacStreamContainer)
        }
        analyticsViewModel = analyticsVM
        val vM: CardFeedViewModel by viewModel {
            parametersOf(getAacsdkViewModel()?.let { it.aacStreamContainer }, getAacsdkViewModel()?.let { it.themeManager })
        }
        viewModel = vM
    }

    /**
     * Relies on viewModel from onAttach. Must finish before onViewCreated, which attaches this
     * adapter to the RecyclerView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The overflow modal handler exists only in single-card mode, while the footer message
        // exists only in multi-card mode.
        val moreActionsClickModalHandler: ((Card) -> Unit)? = when (isMultiCardFeed()) {
            true -> null
            else -> { card -> startModalActionOverlayActivity(card) }
        }

        val cardFeedFooterMessage = when (isMultiCardFeed()) {
            true -> viewModel.aacStreamContainer.cardListFooterMessage
            else -> null
        }

        // Koin injects these lazily; each is read once when the renderer below is built.
        val client: ActionCardsClient by getKoin().inject()
        val picasso: Picasso by getKoin().inject()
        val fontService: CardFeedService by getKoin().inject()

        renderer = ComponentLayoutRenderer(
            context = requireContext(),
            isWorkflow = false,
            themeManager = viewModel.themeManager,
            api = client,
            picasso = picasso,
            embeddedFonts = fontService.fontRegistry
        )

        // Swipe actions are tagged swipeMenu, while other list actions are tagged overflowMenu.
        val actionsClickHandler: ActionCardListActionHandler = object : ActionCardListActionHandler {
            override fun onDismiss(card: Card, isSwipe: Boolean) {
                val source = when (isSwipe) {
                    true -> ActionSource.swipeMenu
                    else -> ActionSource.overflowMenu
                }
                dismissCard(card, source)
            }
            override fun onSnooze(card: Card, isSwipe: Boolean) {
                val source = when (isSwipe) {
                    true -> ActionSource.swipeMenu
                    else -> ActionSource.overflowMenu
                }
                startSnoozeActivity(card, source)
            }
            // Records analytics with the card's position before removal, then drops the card from
            // the shown list and asks the view model to delete it by id.
            override fun onSubmitComplete(card: Card) {
                analyticsViewModel.onSubmitCard(card, adapter.getCardPosition(card.instance.id))
                // Compares the id contents, not their references
                val newList = adapter.currentList.filter { it.instance.id != card.instance.id }
                adapter.submitList(newList)
                viewModel.deleteCard(card.instance.id)
            }
            override fun onCardVote(card: Card, positive: Boolean) {
                when {
                    positive -> sendPositiveFeedback(card, ActionSource.overflowMenu)
                    !positive -> startFeedbackActivity(card, ActionSource.overflowMenu)
                }
            }
        }

        val cardsClickHandler = RecyclerViewFirstItemUpdateHandler(viewModel)
        val visibilityChangeHandler = EmptyThemeHandler(viewModel)

        adapter =
            ActionCardListAdapter(
                renderer,
                actionsClickHandler,
                viewModel.aacStreamContainer,
                moreActionsClickModalHandler,
                cardsClickHandler,
                visibilityChangeHandler,
                cardFeedFooterMessage
            )
        // Must be set before the adapter is attached to a RecyclerView, which happens in
        // onViewCreated; RecyclerView rejects the change once observers are registered.
        adapter.setHasStableIds(true)
        registerEventHandlers()

        viewModel.onCreate()
    }

    /**
     * Inflates the outer layout, then inflates the multi or single inner layout straight into its
     * frame; the outer root is returned.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ActionCardFeedBinding.inflate(inflater, container, false)
        feedBinding = if (isMultiCardFeed()) {
            ActionCardFeedMultiBinding.inflate(inflater, getBinding().frame, true)
        } else {
            ActionCardFeedSingleBinding.inflate(inflater, getBinding().frame, true)
        }
        return getBinding().root
    }

    /**
     * Both bindings are cleared, so getBinding throws until onCreateView runs again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        feedBinding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        analyticsViewModel.onFeedHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
    }

    /**
     * On every resume, visible cards are reported again and any filter held by the parent is
     * reapplied.
     */
    override fun onResume() {
        super.onResume()
        viewModel.onResume()
        triggerCardStreamDisplayedForVisibleCards()
        updateFilterCardStatus()
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
        val typedValue = TypedValue()
        requireContext().theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)
    }

    /**
     * Single-card mode hands the RecyclerView to the outer binding, while multi-card mode hides
     * the header when it is disabled. The adapter is attached only if it is not already set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isMultiCardFeed()) {
            getFeedRecyclerView()?.let { getBinding().enableSingleCardView(it) }
        } else {
            if (!viewModel.aacStreamContainer.cardListHeaderEnabled) {
                getBinding().enableMulticardViewWithoutHeader()
            }
        }
        if (getFeedRecyclerView()?.adapter != adapter) {
            getFeedRecyclerView()?.adapter = adapter
        }
        // A ServiceException while applying the theme is turned into onEmptyTheme rather than
        // failing view creation.
        try {
            val buttonTryAgainTitle = viewModel.aacStreamContainer.tryAgainButtonTitle ?: context?.getString(R.string.aac_try_again) ?: ""
            getBinding().applyTheme(adapter, getSwipeRefreshLayout(), isMultiCardFeed(), viewModel, buttonTryAgainTitle)
        } catch (e: ServiceException) {
            viewModel.onEmptyTheme()
        }
        initObservers()
    }

    fun refreshVariables() {
        viewModel.onRefreshVariablesRequested()
    }

    /**
     * Does nothing before the first list submission. With resetState, the seen state is cleared
     * and the feed marked visible again, so already seen cards can be reported anew.
     */
    fun triggerCardStreamDisplayedForVisibleCards(resetState: Boolean = false) {
        if (firstLoadCompleted) {
            if (resetState) {
                analyticsViewModel.resetSeenState()
                analyticsViewModel.onFeedHiddenChanged(false)
            }
            analyticsViewModel.onStreamDisplayed()
            try {
                val layoutManager = getFeedRecyclerView()?.layoutManager as LinearLayoutManager?
                val childCount = layoutManager?.childCount ?: 0
                val offset = layoutManager?.findFirstVisibleItemPosition() ?: 0
                val cards = mutableListOf<Card>()
                val indices = mutableListOf<Int>()
                // Checks childCount positions from the first visible one: first visible 3 with 4
                // children checks 3 to 6. Positions past the list are skipped, and any exception
                // means no cards are marked.
                for (index in offset until childCount + offset) {
                    adapter.currentList.getOrNull(index)?.let { card ->
                        cards.add(card)
                        indices.add(index)
                    }
                }
                analyticsViewModel.markCardsDisplayed(cards, indices)
            } catch (ex: Exception) {
            }
        }
    }

    /**
     * Receives renderer click events and also serves as the callback passed to
     * viewModel.sendResponse.
     */
    inner class UIEventHandler : EventCallback {

        /**
         * The button's values are merged into a copy of the card's collected response, replacing
         * any entries with the same keys.
         */
        private fun onSubmitButtonPressed(attributes: ButtonComponentAttributes) {
            val cardResponse = renderer.getCardResponseById(attributes.cardInstanceId).copy()
            attributes.values.let {
                cardResponse.responseValues.putAll(it)
            }
            sendResponse(attributes.cardInstanceId, cardResponse, attributes.url, attributes.action)
        }

        /**
         * At most one action runs, in this order: an action payload goes to the container's link
         * handler; otherwise a layoutId opens the subview; otherwise a non-empty URL opens with
         * ACTION_VIEW. Payload and URL analytics are still sent, with a null card, when no card
         * matches.
         */
        private fun onLinkButtonPressed(attributes: ButtonComponentAttributes) {
            val layoutId = attributes.layoutId
            val action = attributes.action
            val url = attributes.url
            cardByInstanceId(attributes.cardInstanceId).let { card ->
                when {
                    action != null -> {
                        viewModel.aacStreamContainer.linkButtonWithPayloadActionHandler.invoke(
                            AACCardCustomAction(attributes.cardInstanceId, getStreamContainerId(), action)
                        )
                        analyticsViewModel.onPayloadTriggered(
                            card, adapter.getCardPosition(attributes.cardInstanceId), action
                        )
                    }
                    layoutId != null -> {
                        card?.let {
                            startCardSubviewActivity(
                                it,
                                attributes.runtimeVariables,
                                layoutId = layoutId.toString()
                            )
                        }
                    }
                    url != null && url.isNotEmpty() -> {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            analyticsViewModel.onActionView(
                                card, adapter.getCardPosition(attributes.cardInstanceId), url
                            )
                            requireContext().startActivity(intent)
                        } catch (ex: Exception) {
                            Logger.error(ex)
                        }
                    }
                }
            }
        }

        private fun onDismissButtonPressed(
            attributes: ButtonComponentAttributes
        ) {
            cardByInstanceId(attributes.cardInstanceId)?.let { card ->
                dismissCard(card, ActionSource.cardButton)
            }
        }

        /**
         * With no snooze period, the snooze activity lets the user choose. A set period snoozes at
         * once from now, but only when it ends in the future, so a zero or negative period is
         * ignored.
         */
        private fun onSnoozeButtonPressed(
            attributes: ButtonComponentAttributes
        ) {
            cardByInstanceId(attributes.cardInstanceId)?.let { card ->
                when (val snoozePeriod = attributes.snoozePeriod) {
                    null -> startSnoozeActivity(card, ActionSource.cardButton)
                    else -> {
                        val now = LocalDateTime.now()
                        val timeSnoozed = snoozePeriod.addedToDate(now)
                        if (timeSnoozed.isAfter(now)) {
                            snoozeCard(card, ActionSource.cardButton, timeSnoozed)
                        }
                    }
                }
            }
        }

        /**
         * Only a source that URLUtil accepts as a valid URL opens the media activity.
         */
        private fun onViewFullSizeImage(attributes: MediaAttributes) {
            if (URLUtil.isValidUrl(attributes.src) == false) {
                return
            }
            val card = cardByInstanceId(attributes.cardInstanceId)
            card?.let {
                MediaActivity.makeIntent(
                    requireContext(),
                    getCardFeedContext(it, ActionSource.cardButton),
                    props = attributes
                ).also { intent ->
                    startActivity(intent)
                }
            }
        }

        private fun onVoteUpButtonPressed(attributes: ButtonComponentAttributes) {
            cardByInstanceId(attributes.cardInstanceId)?.let { card ->
                sendPositiveFeedback(card, ActionSource.cardButton)
            }
        }

        private fun onVoteDownButtonPressed(attributes: ButtonComponentAttributes) {
            cardByInstanceId(attributes.cardInstanceId)?.let { card ->
                startFeedbackActivity(card, ActionSource.cardButton)
            }
        }

        /**
         * Marks the card Completing before sending; the outcome returns as a SendCardResponse
         * event. An unknown id sends nothing, and exceptions are logged.
         */
        private fun sendResponse(
            cardInstanceId: String?,
            cardResponse: CardResponse,
            postSubmissionUrl: String? = null,
            actionPayload: Map<String, String>? = null
        ) {
            try {
                cardByInstanceId(cardInstanceId)?.let {
                    changeCardState(it, CardState.Completing)
                    viewModel.sendResponse(it, cardResponse, this, postSubmissionUrl, actionPayload)
                }
            } catch (ex: Exception) {
                Logger.error(ex)
            }
        }

        /**
         * Attributes are always parsed as button attributes first. Images parse them again as
         * MediaAttributes, and unknown component types are ignored.
         */
        override fun handleEvent(event: Event) {
            val componentAttributes = event.targetAttributes
            val attributes = ButtonComponentAttributes(componentAttributes)
            val componentType = event.componentType
            if (componentType == ComponentType.submitButton.name) {
                onSubmitButtonPressed(attributes)
            } else if (componentType == ComponentType.linkButton.name) {
                onLinkButtonPressed(attributes)
            } else if (componentType == ComponentType.dismissButton.name) {
                onDismissButtonPressed(attributes)
            } else if (componentType == ComponentType.snoozeButton.name) {
                onSnoozeButtonPressed(attributes)
            } else if (componentType == ComponentType.voteUpButton.name) {
                onVoteUpButtonPressed(attributes)
            } else if (componentType == ComponentType.voteDownButton.name) {
                onVoteDownButtonPressed(attributes)
            } else if (componentType == ComponentType.image.name) {
                onViewFullSizeImage(MediaAttributes(event.targetAttributes))
            }
        }
    }
}
