/*
 * Provides a form field for choosing a time of day. It shows the chosen time as a single spinner
 * row and opens a platform TimePicker as the spinner's dropdown. onCreate picks the starting time,
 * from saved form state if there is one or else a rounded-up current time, and writes it back to
 * state as an ISO string. The adapter is created on the first applyTheme call. After that, picker
 * changes update selectedHours and selectedMinutes, which both the row text and the dropdown read,
 * and they also update hoursAndMinutes and the stored state.
 */
package com.torradex.actioncards.renderer.components

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView
import com.torradex.actioncards.R
import com.torradex.actioncards.feed.state.FormStateManager
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.components.attributes.DatePickerAttributes
import com.torradex.actioncards.renderer.components.helpers.AacDropdownMultipleBinding
import com.torradex.actioncards.renderer.lib.ThrottledRunner
import com.torradex.actioncards.renderer.theme.BackgroundColor
import com.torradex.actioncards.renderer.theme.BorderColor
import com.torradex.actioncards.renderer.theme.IconColor
import com.torradex.actioncards.renderer.theme.Text
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeManager
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import java.util.Calendar
import kotlin.math.ceil

class TimePicker(attributes: ComponentAttributes) :
    ValidatableComponent<LocalTime>(attributes) {
    val props = DatePickerAttributes(attributes)
    private var adapter: TimePickerAdapter? = null

    private var _binding: AacDropdownMultipleBinding? = null
    /**
     * Non-null only after onCreate has inflated the layout, so containerView, render and
     * applyTheme must not run before it.
     */
    private val binding get() = _binding!!

    private val rightNow = Calendar.getInstance()
    var selectedHours: Int = 0
    var selectedMinutes: Int = 0
    /**
     * Set in onCreate, so reading value before onCreate throws.
     */
    lateinit var hoursAndMinutes: LocalTime

    override val value: LocalTime?
        get() = hoursAndMinutes

    override val containerView: View
        get() = binding.root

    override fun onCreate() {
        super.onCreate()

        _binding = AacDropdownMultipleBinding.inflate(layoutInflater)

        // round up to the next quarter hour, at least 5 minutes ahead
        val minutes: Int = rightNow.get(Calendar.MINUTE)
        // Adds 5 and then rounds up to a multiple of 15: minute 7 gives ceil(12/15.0)*15 = 15, and
        // minute 52 gives ceil(57/15.0)*15 = 60.
        val m = ceil((minutes + 5) / 15.0) * 15
        rightNow.clear(Calendar.MINUTE)
        // The minute is cleared first so that the rounded count replaces it; a result of 60
        // carries into the next hour, and 23:52 rolls over to the next day's 00:00.
        rightNow.add(Calendar.MINUTE, m.toInt())

        // A saved ISO time overrides the rounded default, so a card that is built again keeps the
        // user's earlier choice.
        var time = stateManager.getState(attributes.cardInstanceId).responseValues[props.name] as? String
        time?.let {
            val lt = LocalTime.parse(it)
            rightNow.set(Calendar.HOUR_OF_DAY, lt.hour)
            rightNow.set(Calendar.MINUTE, lt.minute)
        }

        selectedMinutes = rightNow.get(Calendar.MINUTE)
        selectedHours = rightNow.get(Calendar.HOUR_OF_DAY)
        hoursAndMinutes = LocalTime.of(selectedHours, selectedMinutes)
        val valueChanged = hoursAndMinutes.format(DateTimeFormatter.ISO_TIME)
        // Stores the starting time right away, so the form holds a value even if the picker is
        // never opened; 14:30 is stored as "14:30:00".
        stateManager.setState(attributes.cardInstanceId, props.name, valueChanged)

        binding.root.setOnClickListener {
            // Tapping anywhere on the field opens the spinner's dropdown.
            binding.aacDropdownSpinner.performClick()
        }
    }

    override fun render(): View {
        return this.containerView
    }

    private fun formatTime(hours: Int, minutes: Int): String {
        val amPm = if (hours >= 12) "PM" else "AM"
        // Converts 24-hour input to 12-hour: 0 becomes 12 AM, 12 stays 12 PM, and 13:05 becomes
        // "1:05 PM".
        val hour = if (hours == 0) 12 else if (hours > 12) hours - 12 else hours
        val minute = String.format("%02d", minutes)

        // 12:00 PM
        return "$hour:$minute $amPm"
    }

    private fun setupAdapter(theme: ThemeManager) {
        adapter = TimePickerAdapter(stateManager, props, theme)
        binding.aacDropdownSpinner.adapter = adapter
    }

    override fun applyTheme(theme: ThemeManager) {
        super.applyTheme(theme)
        binding.aacDropdownOpenIcon.setColorFilter(
            theme.getIconColor(IconColor.dropdown),
            PorterDuff.Mode.SRC_IN
        )
        binding.root.findViewById<View>(R.id.aac_subviewComponentDivider).setBackgroundColor(
            theme.getBorderColor(BorderColor.component)
        )
        theme.applyTextStyling(
            binding.aacDropdownSpinnerErrorMessage,
            Text.error,
            TextColor.error
        )

        // The first theme pass creates the adapter with that theme; later passes only re-theme the
        // existing adapter.
        adapter?.let {
            it.applyTheme(theme)
        } ?: run {
            setupAdapter(theme)
        }
    }

    // TODO: Set error messages for date/time picker spinner
    override fun displayValidationErrors(errorMessage: String) {
    }

    override fun hideValidationErrors() {
    }

    inner class TimePickerAdapter(
        val stateManager: FormStateManager,
        val props: DatePickerAttributes,
        private var theme: ThemeManager,
    ): BaseAdapter(), SpinnerAdapter {
        val throttledRunner = ThrottledRunner(300)

        fun applyTheme(theme: ThemeManager) {
            this.theme = theme
            notifyDataSetChanged()
        }

        /**
         * The spinner always has exactly one row, which shows the current selection rather than a
         * list of choices.
         */
        override fun getCount(): Int = 1

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long = 0

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val listItem: View = convertView ?: layoutInflater.inflate(
                R.layout.aac_dropdown_item,
                parent,
                false
            )

            // Text and styling are applied only when a new row is inflated; a recycled convertView
            // is returned as it is.
            if (convertView == null) {
                val optionTitle: TextView = listItem.findViewById(R.id.aac_dropdownItemTitle)
                val optionLabel: TextView = listItem.findViewById(R.id.aac_dropdownItemLabel)

                optionLabel.text = props.label
                optionTitle.text = formatTime(selectedHours, selectedMinutes)

                theme.applyTextStyling(
                    optionLabel,
                    Text.primary,
                    TextColor.primary
                )
                theme.applyTextStyling(
                    optionTitle,
                    Text.secondary,
                    TextColor.secondary
                )

                // Without a thumbnail source, the row's padding is removed.
                if (props.thumbnailSrc.isBlank()) {
                    listItem.setPadding(0, 0, 0, 0)
                }
            }

            return listItem
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View = convertView ?: layoutInflater.inflate(
                R.layout.aac_timepicker_item,
                parent,
                false
            )

            // TODO: finish timepicker styling for dark/light modes

            val timePicker: android.widget.TimePicker = view.findViewById(R.id.aac_timePickerPicker)
            // Seeds the dialog with the last selection, so reopening the dropdown shows the
            // current value.
            timePicker.currentHour = selectedHours
            timePicker.currentMinute = selectedMinutes

            view.setBackgroundColor(theme.getBackgroundColor(BackgroundColor.component))

            // ThrottledRunner receives two blocks. The first records the raw selection, and the
            // second refreshes the visible row and saves the state, so fast wheel movement is
            // batched by the runner.
            timePicker.setOnTimeChangedListener { _, hours: Int, minutes: Int ->
                throttledRunner.run({
                    selectedHours = hours
                    selectedMinutes = minutes
                }) {
                    notifyDataSetChanged()
                    hoursAndMinutes = LocalTime.of(hours, minutes)
                    // Writes the same ISO_TIME format that onCreate parses back with
                    // LocalTime.parse.
                    stateManager.setState(props.cardId, props.name, hoursAndMinutes.format(DateTimeFormatter.ISO_TIME))
                }
            }

            return view
        }
    }
}
