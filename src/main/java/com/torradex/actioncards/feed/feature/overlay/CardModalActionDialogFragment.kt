/*
 * Shows a bottom sheet of card actions: optional useful and not-useful voting entries, then snooze
 * and dismiss. The host activity passes a theme and container id through newInstance, and the view
 * model reads them back from the arguments to supply labels, voting options and colors. Each entry
 * reports its choice to the host activity and then dismisses the sheet. onDismiss then runs the
 * host's onDismissHandler so the host can close itself.
 */
package com.torradex.actioncards.feed.feature.overlay

import android.content.DialogInterface
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torradex.actioncards.KoinScoped
import com.torradex.actioncards.R
import com.torradex.actioncards.binding.ModalActionsBinding
import com.torradex.actioncards.feed.ui.common.BottomSheetActionListAdapter
import com.torradex.actioncards.feed.ui.common.ModalAction
import com.torradex.actioncards.feed.ui.common.ModalActionGroup
import com.torradex.actioncards.feed.ui.common.ModalEntry
import com.torradex.actioncards.feed.ui.common.ModalSeparator
import com.torradex.actioncards.renderer.theme.BackgroundColor
import com.torradex.actioncards.renderer.theme.BorderColor
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.torradex.actioncards.sdk.VotingOption
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class CardModalActionDialogFragment : BottomSheetDialogFragment(), KoinScoped {

    companion object {
        private const val THEME_MANAGER = "THEME_MANAGER"
        private const val CONTAINER_ID = "CONTAINER_ID"

        /**
         * The fragment must be built here, because the arguments are the only route for the theme
         * and container id. The view model's requireArguments lookups throw without them, and
         * fragment arguments are kept across recreation.
         */
        fun newInstance(theme: ThemeManager, containerId: String): CardModalActionDialogFragment {
            val f = CardModalActionDialogFragment()

            f.arguments = Bundle().apply {
                putParcelable(THEME_MANAGER, theme)
                putString(CONTAINER_ID, containerId)
            }

            return f
        }
    }

    private var _binding: ModalActionsBinding? = null
    private val binding get() = _binding!!

    /**
     * Resolved lazily through Koin with the theme and container id stored by newInstance, passed
     * in that order.
     */
    val viewModel: CardModalActionDialogViewModel by viewModel {
        parametersOf(
            requireArguments().getParcelable(THEME_MANAGER),
            requireArguments().getString(CONTAINER_ID)
        )
    }

    /**
     * Casts the host activity on each access, so an action tapped under any host other than
     * ModalCardActionOverlay throws ClassCastException.
     */
    private val modalCardActionOverlay get() = activity as ModalCardActionOverlay


    override fun getTheme(): Int {
        return R.style.Theme_Design_BottomSheetDialog_Atomic
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = ModalActionsBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    /**
     * The host assigns this after creating the sheet. It is not stored in the arguments, so a
     * recreated fragment has the no-op default until the host sets it again.
     */
    var onDismissHandler: () -> Unit = {}

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, whether from an action or from the user closing the sheet; in
        // the second case no result has been set.
        onDismissHandler()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The first group holds the voting entries and their divider, and stays empty when the
        // container offers no voting option.
        val actionsGroup1 = arrayListOf<ModalEntry>()

        // Labels from the container win, and the string resources are used when they are null.
        val votingUsefulTitle = viewModel.streamContainer.votingUsefulTitle ?: getString(R.string.aac_voting_useful)
        val votingNotUsefulTitle = viewModel.streamContainer.votingNotUsefulTitle ?: getString(R.string.aac_voting_not_useful)

        val containsUsefulVoting = viewModel.streamContainer.cardVotingOptions.contains(VotingOption.Useful)
        val containsNotUsefulVoting = viewModel.streamContainer.cardVotingOptions.contains(VotingOption.NotUseful)

        if (containsUsefulVoting) {
            actionsGroup1.add(
                ModalAction(
                    R.drawable.aac_ic_thumbs_up,
                    votingUsefulTitle,
                    {
                        modalCardActionOverlay.onFeedback(true)
                        // The feedback is stored as the host's result before dismissing, so it is
                        // already in place when the dismiss handler finishes the activity.
                        dismiss()
                    }
                )
            )
        }

        if (containsNotUsefulVoting) {
            actionsGroup1.add(
                ModalAction(
                    R.drawable.aac_ic_thumbs_down,
                    votingNotUsefulTitle,
                    {
                        modalCardActionOverlay.onFeedback(false)
                        dismiss()
                    }
                )
            )
        }

        // The divider follows the voting entries. For example, options {Useful} give group 1 =
        // [thumbs up, divider], while no options leave it empty with no divider.
        if (containsUsefulVoting || containsNotUsefulVoting) {
            actionsGroup1.add(
                ModalSeparator(
                    viewModel.themeManager.getBorderColor(BorderColor.sheetItemDivider)
                )
            )
        }

        val actionsGroup2 = arrayListOf<ModalEntry>()

        actionsGroup2.add(
            ModalAction(
                R.drawable.aac_ic_clock,
                viewModel.streamContainer.cardSnoozeTitle ?: getString(R.string.aac_remind_me),
                {
                    modalCardActionOverlay.onSnooze()

                    dismiss()
                }
            )
        )
        actionsGroup2.add(
            ModalAction(
                R.drawable.aac_ic_trash,
                getString(R.string.aac_dismiss),
                {
                    modalCardActionOverlay.onDismiss()

                    dismiss()
                }
            )
        )

        val actions = arrayListOf<ModalActionGroup>()

        // Only a non-empty first group reaches the adapter; the snooze/dismiss group always ends
        // the list.
        if (actionsGroup1.size > 0) {
            actions.add(
                ModalActionGroup(
                    actionsGroup1
                )
            )
        }

        actions.add(
            ModalActionGroup(
                actionsGroup2
            )
        )

        binding.list.adapter = BottomSheetActionListAdapter(
            requireContext(), actions, viewModel.themeManager
        )

        val backgroundDrawable = requireContext().getDrawable(
            R.drawable.aac_bottom_sheet_bg
        )

        // SRC_IN keeps the drawable's shape and alpha but replaces its color with the theme's
        // sheet color. If the drawable is null, the view ends up with no background.
        backgroundDrawable?.setColorFilter(
            viewModel.themeManager.getBackgroundColor(BackgroundColor.sheet),
            PorterDuff.Mode.SRC_IN
        )

        view.background = backgroundDrawable
    }

}
