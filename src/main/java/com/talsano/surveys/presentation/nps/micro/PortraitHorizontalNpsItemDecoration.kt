package com.talsano.surveys.presentation.nps.micro

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the two-row NPS grid: [itemSpacing] between items and rows, [sideMargin] before the first
 * and after the last column, and the bottom row (one item shorter) shifted by half an item, so it
 * sits centred under the top row.
 */
internal class PortraitHorizontalNpsItemDecoration(
    private val itemSize: Int,
    private val itemSpacing: Int,
    private val sideMargin: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val isBottomRow = position % 2 == 1
        val column = position / 2
        val lastColumn = (state.itemCount - 1) / 2
        outRect.left = when {
            column > 0 -> itemSpacing
            isBottomRow -> sideMargin + (itemSize + itemSpacing) / 2
            else -> sideMargin
        }
        outRect.right = if (column == lastColumn) sideMargin else 0
        outRect.bottom = if (isBottomRow) 0 else itemSpacing
    }
}
