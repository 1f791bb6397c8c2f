/*
 * Backs one picker wheel with a list of strings, shown as centred rows of fixed height in the
 * scheme's answer colour.
 */
package com.talsano.surveys.presentation.question.date.micro

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsano.surveys.R
import com.talsano.surveys.entities.survey.theme.MicroColorScheme

/** The values of one wheel, one row each. */
class MicroWheelPickerAdapter(
    private val colorScheme: MicroColorScheme
) : RecyclerView.Adapter<MicroWheelPickerAdapter.ViewHolder>() {

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * Null until setData is first called, and the adapter shows no rows until then.
     */
    var data: List<String>? = null
        private set

    fun setData(data: List<String>) {
        this.data = data
        // Redraws every row, because the new list is not compared with the old one.
        notifyDataSetChanged()
    }

    override fun getItemCount() = data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val height = parent.resources.getDimensionPixelSize(R.dimen.talsano_micro_wheel_item_height)
        return ViewHolder(TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            gravity = Gravity.CENTER
            setTextColor(colorScheme.answer)
        })
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = data?.get(position)
    }
}
