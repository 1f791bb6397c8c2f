/*
 * Shows a day, month and year wheel picker with an optional comment field, all backed by one
 * Calendar. bindData loads the given date into the calendar, fills each wheel from it and installs
 * listeners. A listener turns the wheel's new value into a difference and adds it to the calendar.
 * After a month or year change, the day wheel is rebuilt for the new month's length. Call
 * applyColorScheme to tint the overlay, wheels and comment field.
 */
package com.talsano.surveys.presentation.question.date.micro

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.isVisible

import com.talsano.surveys.R
import com.talsano.surveys.entities.colors.MicroColorControlOpacity
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import com.talsano.surveys.presentation.theming.ColorHelper
import com.talsano.surveys.widgets.MicroTalsanoCommentField

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

private const val SHOW_COMMENT_DELAY = 250L

// This is used to fill the year wheel with the year values going back
// to 80 years from today.
private const val YEARS_BACK = 80

// This is used to fill the year wheel with the year values going forward
// to 20 years from today.
private const val YEARS_FORWARD = 20

internal class MicroDateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defAttrs: Int = 0
) : FrameLayout(context, attrs, defAttrs) {

    /**
     * The "LLLL" pattern gives the stand-alone full month name in the device locale.
     */
    private val monthDateFormatter = SimpleDateFormat("LLLL", Locale.getDefault())
    /**
     * Starts on day 1 so that adding one month at a time never skips a month. The list index then
     * matches Calendar.MONTH, with 0 for January.
     */
    private val monthsCalendar = Calendar.getInstance().apply { set(2020, 0, 1) }
    private val currentMonths: List<String> =
        (1..12).map {
            val month = monthDateFormatter.format(monthsCalendar.time)
            monthsCalendar.add(Calendar.MONTH, 1)
            month
        }
    /**
     * Holds the date currently shown on the wheels. Each wheel listener updates it in place.
     */
    val calendar: Calendar = Calendar.getInstance(Locale.getDefault())

    private val dayWheelView: MicroWheelPickerView
    private val monthWheelView: MicroWheelPickerView
    private val yearWheelView: MicroWheelPickerView
    private val wheelOverlayView: View
    private val commentField: MicroTalsanoCommentField

    /**
     * The layout is inflated into this FrameLayout, and all five views must exist in it or the
     * non-null fields cannot be assigned.
     */
    init {
        val rootView = View.inflate(context, R.layout.view_micro_date, this)

        dayWheelView = rootView.findViewById(R.id.view_micro_date_day_wheel)
        monthWheelView = rootView.findViewById(R.id.view_micro_date_month_wheel)
        yearWheelView = rootView.findViewById(R.id.view_micro_date_year_wheel)

        wheelOverlayView = rootView.findViewById(R.id.view_micro_date_overlay)

        commentField = rootView.findViewById(R.id.view_micro_date_comment_field)
    }

    /**
     * The overlay background must be non-null. SRC_IN recolors it with the answer color at the
     * date-picker overlay opacity.
     */
    fun applyColorScheme(colorScheme: MicroColorScheme) {
        wheelOverlayView.background.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                ColorHelper.getArgbValue(
                    colorScheme.answer,
                    MicroColorControlOpacity.DatePickerOverlay.opacityValue
                ),

                BlendModeCompat.SRC_IN
            )

        dayWheelView.setupView(colorScheme)
        monthWheelView.setupView(colorScheme)
        yearWheelView.setupView(colorScheme)

        commentField.applyColorScheme(colorScheme)
    }

    /**
     * A null selectedDate leaves the calendar on its current value, which is today for a new view.
     * The calendar is set before the wheels are filled, so their starting values match it.
     */
    fun bindData(data: BindingData, onCommentChanged: (text: String) -> Unit) {
        if (data.selectedDate != null) {
            calendar.time = data.selectedDate
        }

        setupDayWheel {
            // Adds the difference in days. For example, a move from day 10 to day 15 adds 5.
            updateCalendar(calendar.get(Calendar.DAY_OF_MONTH), it.toInt(), Calendar.DAY_OF_MONTH)
        }
        setupMonthWheel {
            val monthIndex = currentMonths.indexOf(it)
            updateCalendar(calendar.get(Calendar.MONTH), monthIndex, Calendar.MONTH)

            // Calendar.add clamps the day to the new month's length. For example, 31 January plus
            // one month becomes the last day of February, so the day wheel must be rebuilt with
            // that month's day count.
            recalculateDaysCount()
        }
        setupYearWheel {
            updateCalendar(calendar.get(Calendar.YEAR), it.toInt(), Calendar.YEAR)

            // A year change can shorten February, for example 29 February moved back one year
            // becomes 28 February.
            recalculateDaysCount()
        }

        bindCommentField(data, onCommentChanged)
    }

    /**
     * Fills the day wheel with 1 up to the number of days in the calendar's current month.
     */
    private fun setupDayWheel(listener: (value: String) -> Unit) {
        val daysItems =
            (1..calendar.getActualMaximum(Calendar.DAY_OF_MONTH)).toList().map { "$it" }
        dayWheelView.setWheelData(daysItems)
        dayWheelView.setNewValue(calendar.get(Calendar.DAY_OF_MONTH).toString())

        dayWheelView.onValueChanged = {
            listener(it)
        }
    }

    private fun setupMonthWheel(listener: (value: String) -> Unit) {
        monthWheelView.setWheelData(currentMonths)
        val monthValue = currentMonths[calendar.get(Calendar.MONTH)]
        monthWheelView.setNewValue(monthValue)

        monthWheelView.onValueChanged = {
            listener(it)
        }
    }

    private fun setupYearWheel(listener: (value: String) -> Unit) {
        val now = Calendar.getInstance()
        val currentYear = now.get(Calendar.YEAR)

        // The range is built around today's year, not the selected year. For year Y it holds Y-80
        // through Y+20, which is 101 entries.
        val years =
            (currentYear - YEARS_BACK..currentYear + YEARS_FORWARD).map { "$it" }

        yearWheelView.setWheelData(years)
        yearWheelView.setNewValue(calendar.get(Calendar.YEAR).toString())

        yearWheelView.onValueChanged = {
            listener(it)
        }
    }

    private fun updateCalendar(previousValue: Int, changedValue: Int, field: Int) {
        // Add the difference instead of setting the new value, because
        // it's important to keep the existing date in consistent state.
        // For example: if the existing date is 31 Aug (thirty first of August)
        // and the new month is September, setting the calendar date to
        // 31 September would result in 1 October. Adding the difference
        // results in consistent date (business logic is up to the Java
        // implementation).
        val difference = changedValue - previousValue
        calendar.add(field, difference)
    }

    /**
     * Rebuilds the day list and then sets the calendar's day again, because the day may have been
     * clamped.
     */
    private fun recalculateDaysCount() {
        val daysCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        val items = (1..daysCount).map { "$it" }
        dayWheelView.setWheelData(items)
        dayWheelView.setNewValue(calendar.get(Calendar.DAY_OF_MONTH).toString())
    }

    private fun bindCommentField(
        bindingData: BindingData,
        onCommentChanged: (text: String) -> Unit
    ) {
        commentField.setLabel(bindingData.commentLabel)
        commentField.setInputHint(bindingData.commentHint)

        // An unavailable comment hides the field completely, since isVisible false means GONE.
        commentField.isVisible = bindingData.isCommentAvailable

        commentField.bindTextInput(
            input = bindingData.comment,
            onInputChanged = onCommentChanged
        )
    }

    /**
     * Holds the values bindData needs: a starting date, which can be null, and the comment field's
     * label, hint, text and visibility.
     */
    data class BindingData(
        val selectedDate: Date?,
        val isCommentAvailable: Boolean,
        val commentLabel: String,
        val comment: String,
        val commentHint: String
    )
}
