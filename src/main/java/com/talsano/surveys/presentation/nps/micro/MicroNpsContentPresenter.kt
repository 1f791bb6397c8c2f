/*
 * Sets up a micro survey NPS question's answer list, its two scale labels and its comment field
 * from one BindingData snapshot. bindData picks an answer style from the settings' layout and the
 * screen orientation, then installs the matching layout manager and adapter on the RecyclerView.
 * It marks any preselected answer before attaching the adapter. For the two-row portrait style,
 * item size, spacing and side margin are computed from the screen width and handed to both an item
 * decoration and the adapter. Label text and visibility follow the same style, and the comment
 * field appears only when comments are enabled and an answer is chosen.
 */
package com.talsano.surveys.presentation.nps.micro

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.talsano.surveys.R
import com.talsano.surveys.entities.models.TalsanoNpsAnswerOption
import com.talsano.surveys.entities.survey.questions.nps.AnswerLayout
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsPointSettings
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.nps.micro.adapters.BaseNpsAdapter
import com.talsano.surveys.presentation.nps.micro.adapters.NpsHorizontalAdapter
import com.talsano.surveys.presentation.nps.micro.adapters.NpsPortraitHorizontalAdapter
import com.talsano.surveys.presentation.nps.micro.adapters.NpsVerticalAdapter
import com.talsano.surveys.utils.ScreenUtils
import com.talsano.surveys.widgets.MicroTalsanoCommentField

internal class MicroNpsContentPresenter(
    private val context: Context,
    private val recyclerView: RecyclerView,
    private val leftDescriptionTextView: TextView,
    private val rightDescriptionTextView: TextView,
    private val commentField: MicroTalsanoCommentField,
    private val onCommentChanged: (String) -> Unit
) {

    /**
     * screenWidth must be in pixels, because computePortraitHorizontalSizes subtracts values read
     * with Resources.getDimension from it.
     */
    data class BindingData(
        val settings: SurveyNpsPointSettings,
        val selectedAnswer: TalsanoNpsAnswerOption?,
        val comment: String,
        val commentHint: String,
        val colorScheme: MicroColorScheme,
        val screenWidth: Int
    )

    fun bindData(data: BindingData) {
        val resources = context.resources
        val isLandscape = ScreenUtils.isLandscape(resources)
        /**
         * A null layout in the settings falls back to AnswerLayout.Default before the style is
         * chosen.
         */
        val answersLayout = data.settings.answersLayout ?: AnswerLayout.Default
        val answerStyle =
            BaseNpsAdapter.AnswerStyle.fromLayoutAndOrientation(answersLayout, isLandscape)

        val adapter = when (answerStyle) {
            BaseNpsAdapter.AnswerStyle.Horizontal -> {
                recyclerView.layoutManager =
                    LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                NpsHorizontalAdapter(data.colorScheme)
            }

            BaseNpsAdapter.AnswerStyle.Vertical -> {
                recyclerView.layoutManager =
                    LinearLayoutManager(context, RecyclerView.VERTICAL, true)
                NpsVerticalAdapter(data.colorScheme, data.settings)
            }

            BaseNpsAdapter.AnswerStyle.PortraitHorizontal -> {
                val (itemSize, itemSpacing, sideMargin) = computePortraitHorizontalSizes(data.screenWidth)
                recyclerView.layoutManager =
                    StaggeredGridLayoutManager(
                        PORTRAIT_HORIZONTAL_ROW_COUNT,
                        RecyclerView.HORIZONTAL
                    )
                // The decoration gets the same sizes as the adapter, so each item's width and the
                // gaps around it add up to the viewport width computed below.
                recyclerView.addItemDecoration(
                    PortraitHorizontalNpsItemDecoration(
                        itemSize,
                        itemSpacing,
                        sideMargin
                    )
                )
                NpsPortraitHorizontalAdapter(data.colorScheme, itemSize)
            }
        }

        /**
         * Setting the selection before the adapter is attached lets the first layout already show
         * it. A null answer leaves nothing selected.
         */
        data.selectedAnswer?.let { adapter.updateSelectedAnswer(it) }
        recyclerView.adapter = adapter

        val leftText = resolveDescriptionText(data.settings.textOnTheLeft, true, answerStyle)
        val rightText = resolveDescriptionText(data.settings.textOnTheRight, false, answerStyle)
        leftDescriptionTextView.text = leftText
        rightDescriptionTextView.text = rightText
        /**
         * One non-blank side is enough to show both labels. The vertical style always hides them,
         * and resolveDescriptionText returns empty text for it anyway.
         */
        val hasDescriptions = leftText.isNotBlank() || rightText.isNotBlank()
        val descriptionsVisibility =
            if (hasDescriptions && answerStyle != BaseNpsAdapter.AnswerStyle.Vertical) {
                View.VISIBLE
            } else {
                View.GONE
            }
        leftDescriptionTextView.visibility = descriptionsVisibility
        rightDescriptionTextView.visibility = descriptionsVisibility

        leftDescriptionTextView.setTextColor(data.colorScheme.answer)
        rightDescriptionTextView.setTextColor(data.colorScheme.answer)

        commentField.setLabel(data.settings.commentLabel.orEmpty())
        commentField.setInputHint(data.commentHint)
        /**
         * Comparing with true treats a null addComment as disabled.
         */
        commentField.visibility = if (data.settings.addComment == true && data.selectedAnswer != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        commentField.bindTextInput(data.comment, onCommentChanged)
        commentField.applyColorScheme(data.colorScheme)
    }

    /**
     * Worked example with page padding 16, spacing 8, max item 48 and width 400. The viewport is
     * 368 and the room for items is 368 − 40 = 328. The cap is 48 × 6 = 288, so the six items take
     * 288 in total. The side margin is (368 − 288 − 40) / 2 = 20, and each item gets 48.
     */
    private fun computePortraitHorizontalSizes(screenWidth: Int): Triple<Int, Int, Int> {
        val resources = context.resources
        val pagePadding = resources.getDimension(R.dimen.talsano_micro_page_padding).toInt()
        val totalHorizontalPadding = pagePadding * 2
        val itemSpacing =
            resources.getDimension(R.dimen.talsano_micro_question_nps_portrait_horizontal_item_spacing)
        // Six top-row items have five gaps between them.
        val totalSpacings = itemSpacing * PORTRAIT_HORIZONTAL_TOP_ROW_SPACINGS_COUNT
        val maxItemSize =
            resources.getDimension(R.dimen.talsano_micro_question_nps_portrait_horizontal_max_item_size)

        val viewportWidth = screenWidth - totalHorizontalPadding
        val availableWidthForItems = viewportWidth - totalSpacings
        // Here itemSize is the combined width of all six top-row items. It is divided per item
        // only at the return.
        val itemSize = minOf(
            availableWidthForItems.toDouble(),
            (maxItemSize * PORTRAIT_HORIZONTAL_TOP_ROW_ITEM_COUNT).toDouble()
        )
        val totalSpacingsWithSideMargins = viewportWidth - itemSize - totalSpacings
        val sideMargin = totalSpacingsWithSideMargins / 2

        // The order item size, spacing, side margin must match the destructuring in bindData.
        // toInt truncates any fractional pixels.
        return Triple(
            (itemSize / PORTRAIT_HORIZONTAL_TOP_ROW_ITEM_COUNT).toInt(),
            itemSpacing.toInt(),
            sideMargin.toInt()
        )
    }

    /**
     * The portrait two-row style wraps non-blank text in a per-side format string, and null or
     * blank text becomes empty. The vertical style never shows labels. The horizontal style uses
     * the raw text, with null turned into empty.
     */
    private fun resolveDescriptionText(
        text: String?,
        isLeftSide: Boolean,
        style: BaseNpsAdapter.AnswerStyle
    ): String = when (style) {
        BaseNpsAdapter.AnswerStyle.PortraitHorizontal -> when {
            text.isNullOrBlank() -> ""
            isLeftSide -> context.getString(
                R.string.talsano_micro_nps_portrait_horizontal_left_description,
                text
            )

            else -> context.getString(
                R.string.talsano_micro_nps_portrait_horizontal_right_description,
                text
            )
        }

        BaseNpsAdapter.AnswerStyle.Vertical -> ""
        BaseNpsAdapter.AnswerStyle.Horizontal -> text.orEmpty()
    }

    companion object {
        /**
         * The staggered grid has two rows. Sizes are fitted to the top row's six items and their
         * five gaps.
         */
        private const val PORTRAIT_HORIZONTAL_ROW_COUNT = 2
        private const val PORTRAIT_HORIZONTAL_TOP_ROW_ITEM_COUNT = 6
        private const val PORTRAIT_HORIZONTAL_TOP_ROW_SPACINGS_COUNT = 5
    }
}
