/*
 * Supplies the rows of a card's overflow dropdown spinner, built once from the stream container's
 * settings. Each row is a triple of label, drawable resource id and CardDropdownAction. NONE rows,
 * with an empty label and -1 as icon, serve as a placeholder at position 0 and as a divider. The
 * closed spinner shows only a fixed inflated layout, while getDropDownView themes each open row
 * with the ThemeManager.
 */
package com.torradex.actioncards.feed.feature.cardfeed

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.SpinnerAdapter
import android.widget.TextView

import com.torradex.actioncards.R
import com.torradex.actioncards.renderer.theme.BackgroundColor
import com.torradex.actioncards.renderer.theme.BorderColor
import com.torradex.actioncards.renderer.theme.IconColor
import com.torradex.actioncards.renderer.theme.Text
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeManager
import com.torradex.actioncards.sdk.AACStreamContainer
import com.torradex.actioncards.sdk.VotingOption

class ActionCardDropdownAdapter(val context: Context, val theme: ThemeManager, val aacStreamContainer: AACStreamContainer) : BaseAdapter(), SpinnerAdapter {

    /**
     * Example: with both voting options the rows are placeholder, useful, not useful, divider,
     * snooze, dismiss (six rows); with neither, placeholder, snooze, dismiss (three rows).
     */
    private val menuOptions = ArrayList<Triple<String, Int, CardDropdownAction>>()

    init {
        // Titles set on the container are used when present; the string resources apply only when
        // those titles are null.
        val snoozeTitle = aacStreamContainer.cardSnoozeTitle ?: context.getString(R.string.aac_remind_me)
        val votingUsefulTitle = aacStreamContainer.votingUsefulTitle ?: context.getString(R.string.aac_voting_useful)
        val votingNotUsefulTitle = aacStreamContainer.votingNotUsefulTitle ?: context.getString(R.string.aac_voting_not_useful)

        val hasVotingUsefulOption = aacStreamContainer.cardVotingOptions.contains(VotingOption.Useful)
        val hasVotingNotUsefulOption = aacStreamContainer.cardVotingOptions.contains(VotingOption.NotUseful)

        // Position 0 is a placeholder that isEnabled rejects and getDropDownView renders as an
        // empty View, so the spinner's initial selection maps to no action.
        menuOptions.add(Triple("", -1, CardDropdownAction.NONE))

        if (hasVotingUsefulOption) {
            menuOptions.add(Triple(votingUsefulTitle, R.drawable.aac_ic_thumbs_up, CardDropdownAction.VOTING_USEFUL))
        }

        if (hasVotingNotUsefulOption) {
            menuOptions.add(Triple(votingNotUsefulTitle, R.drawable.aac_ic_thumbs_down, CardDropdownAction.VOTING_NOT_USEFUL))
        }

        // The divider is added only when at least one voting row precedes it, separating voting
        // from snooze and dismiss.
        if (hasVotingUsefulOption || hasVotingNotUsefulOption) {
            menuOptions.add(Triple("", -1, CardDropdownAction.NONE))
        }

        menuOptions.add(Triple(snoozeTitle, R.drawable.aac_ic_clock, CardDropdownAction.SNOOZE))
        menuOptions.add(Triple(context.getString(R.string.aac_dismiss), R.drawable.aac_ic_trash, CardDropdownAction.DISMISS))
    }

    override fun getCount(): Int {
        return menuOptions.size
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val option = getItem(position)
        // Position 0 falls through to a blank View; every other NONE row becomes a themed divider.
        // Rows are inflated anew on each call, without reusing convertView.
        if (option is Triple<*, *, *> && position != 0) {
            if (option.third == CardDropdownAction.NONE) {
                val v = LayoutInflater.from(context).inflate(R.layout.aac_card_dropdown_divider, null)
                v.setBackgroundColor(theme.getBackgroundColor(BackgroundColor.sheet))
                v.findViewById<View>(R.id.aac_cardDropdownDivider).setBackgroundColor(theme.getBorderColor(BorderColor.sheetItemDivider))
                return v
            } else {
                val v = LayoutInflater.from(context).inflate(R.layout.aac_card_dropdown_item, null)
                val iconImageView = v.findViewById<ImageView>(R.id.aac_cardDropdownIcon)
                val labelTextView = v.findViewById<TextView>(R.id.aac_cardDropdownLabel)
                v.setBackgroundColor(theme.getBackgroundColor(BackgroundColor.sheet))
                iconImageView.setImageResource(option.second as Int)
                // mutate gives this row's drawable its own state, so tinting it does not change
                // other drawables loaded from the same resource.
                iconImageView.drawable.mutate().setColorFilter(theme.getIconColor(IconColor.sheetItem), PorterDuff.Mode.SRC_IN)
                theme.applyTextStyling(labelTextView, Text.sheetItem, TextColor.sheetItem, false)
                labelTextView.text = option.first as String

                return v
            }
        }

        return View(context)
    }

    override fun getItem(position: Int): Any {
        return menuOptions[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The collapsed view ignores position: it reuses convertView when given and otherwise inflates
     * the fixed dropdown layout.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var resultView: View? = convertView

        if (convertView == null) {
            resultView = LayoutInflater.from(context).inflate(R.layout.aac_card_dropdown, null)
        }

        return resultView!!
    }

    /**
     * Disables only the placeholder, so it cannot be chosen from the open list.
     */
    override fun isEnabled(position: Int): Boolean = position != 0

}
