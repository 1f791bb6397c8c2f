/*
 * Turns groups of bottom sheet entries into list rows, one flat sequence with the groups' entries
 * joined in order. getCount and getView both read that flat sequence through ModalActionGroups, so
 * a position counts entries, not the groups handed to ArrayAdapter. Each call to getView inflates
 * a new row: an action row styled by the theme, or a divider row.
 */
package com.torradex.actioncards.feed.ui.common

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.torradex.actioncards.R
import com.torradex.actioncards.binding.BottomSheetActionItemBinding
import com.torradex.actioncards.binding.BottomSheetDecorationBinding
import com.torradex.actioncards.renderer.theme.IconColor
import com.torradex.actioncards.renderer.theme.Text
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeManager

class BottomSheetActionListAdapter(private val ctx: Context, optionGroups: ArrayList<ModalActionGroup>, private val theme: ThemeManager) :
    ArrayAdapter<ModalActionGroup?>(ctx, R.layout.aac_bottom_sheet_action_item, optionGroups) {
    /**
     * Built once from optionGroups here, so count and rows keep the entries as they were at
     * construction.
     */
    private val modalActionGroups = ModalActionGroups(optionGroups)

    /**
     * For example, groups holding 2 and 3 entries give 5 rows, even though the superclass list
     * holds only 2 groups.
     */
    override fun getCount(): Int {
        return modalActionGroups.count
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val root: View
        val item = modalActionGroups.getItemAtIndex(position)
        when (item) {
            is ModalAction -> {
                val itemBinding =
                    BottomSheetActionItemBinding.inflate(LayoutInflater.from(context))
                // The theme sets the text style and tints the icon with SRC_IN, so the icon keeps
                // its shape and takes the sheet item color.
                theme.applyTextStyling(itemBinding.text, Text.sheetItem, TextColor.sheetItem)
                itemBinding.icon.setColorFilter(
                    theme.getIconColor(IconColor.sheetItem),
                    PorterDuff.Mode.SRC_IN
                )
                itemBinding.text.text = item.text
                itemBinding.icon.setImageResource(item.iconDrawable)
                itemBinding.root.setOnClickListener { item.action() }
                root = itemBinding.root
            }
            is ModalSeparator -> {
                val dividerBinding =
                    BottomSheetDecorationBinding.inflate(LayoutInflater.from(context))
                // A null color leaves the divider background the layout sets.
                item.sheetItemDividerColor?.let { color ->
                    dividerBinding.decorator.setBackgroundColor(
                        color
                    )
                }
                root = dividerBinding.root
            }
            else -> {
                val dividerBinding =
                    BottomSheetDecorationBinding.inflate(LayoutInflater.from(context))
                root = dividerBinding.root
            }

        }
        return root
    }
}
