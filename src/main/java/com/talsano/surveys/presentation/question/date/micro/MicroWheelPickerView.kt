/*
 * Shows a snapping wheel of string values and reports the one the user settles on. setupView must
 * run first, because setWheelData and setNewValue do nothing while the adapter is null. When
 * scrolling comes to rest, the listener asks the snap helper for the centred row and, if its index
 * differs from currentSnapPosition, passes that row's string to onValueChanged. setNewValue moves
 * the wheel in code and updates the same index.
 */
package com.talsano.surveys.presentation.question.date.micro

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

class MicroWheelPickerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defAttrs: Int = 0
) : FrameLayout(context, attrs, defAttrs) {
    private var wheelAdapter: MicroWheelPickerAdapter? = null
    private var wheelLayoutManager: LinearLayoutManager
    private var wheelRecyclerView: RecyclerView
    private var wheelSnapHelper: LinearSnapHelper
    /**
     * Index last reported or set in code; the listener compares against it so that settling again
     * on the same row is not reported twice.
     */
    private var currentSnapPosition = 0
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Report the snapped value once scrolling has settled
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val snapPosition = getSnapPosition(wheelSnapHelper, recyclerView)
                if (currentSnapPosition != snapPosition) {
                    // getOrNull turns NO_POSITION (-1) or an index past the end into null, so no
                    // callback fires and currentSnapPosition keeps its old value.
                    wheelAdapter?.data
                        ?.getOrNull(snapPosition)
                        ?.let {
                            onValueChanged?.invoke(it)
                            currentSnapPosition = snapPosition
                        }
                }
            }
        }
    }

    var onValueChanged: ((newValue: String) -> Unit)? = null

    init {
        View.inflate(context, R.layout.view_micro_wheel_picker, this).apply {
            wheelRecyclerView = findViewById(R.id.view_micro_wheel_picker_recycler)
            // The cast throws if the inflated layout gives the RecyclerView any other kind of
            // layout manager.
            wheelLayoutManager = wheelRecyclerView.layoutManager as LinearLayoutManager
            wheelSnapHelper = LinearSnapHelper().also {
                it.attachToRecyclerView(wheelRecyclerView)
            }
            wheelRecyclerView.addOnScrollListener(scrollListener)
        }
    }

    private fun getSnapPosition(snapHelper: SnapHelper, recyclerView: RecyclerView): Int {
        // Returns NO_POSITION when there is no layout manager or nothing to snap to, for example
        // while the list is empty.
        val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
        return snapHelper.findSnapView(layoutManager)
            ?.let(layoutManager::getPosition)
            ?: RecyclerView.NO_POSITION
    }

    fun setupView(colorScheme: MicroColorScheme) {
        wheelAdapter = MicroWheelPickerAdapter(colorScheme)
        wheelRecyclerView.adapter = wheelAdapter
    }

    fun setWheelData(data: List<String>) {
        wheelAdapter?.setData(data)
    }

    fun setNewValue(newValue: String) {
        wheelAdapter?.data?.indexOf(newValue)?.let {
            // Set before scrolling so that, once the wheel rests on this row, the listener sees no
            // change and does not echo the value back through onValueChanged.
            currentSnapPosition = it
            wheelLayoutManager.scrollToPosition(it)
        }
    }

}
