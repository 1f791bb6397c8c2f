/*
 * A form component for picking a date: its spinner shows one collapsed row with the label and the
 * formatted date, and its dropdown holds an Android DatePicker. onCreate inflates the binding,
 * takes the starting date from stored form state or the default value, and writes it back to
 * state. The first applyTheme call then builds the adapter. The inner adapter shares
 * currentSelectedDate with the component: a picker change updates it at once, then passes the
 * state write, validation and row refresh to a ThrottledRunner. Because binding only exists after
 * onCreate, theme, render and validation calls must come after it.
 */
package com.torradex.actioncards.renderer.components

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView
import com.torradex.actioncards.R
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.feed.state.FormStateManager
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.components.attributes.DatePickerAttributes
import com.torradex.actioncards.renderer.components.helpers.AacDropdownMultipleBinding
import com.torradex.actioncards.renderer.lib.InlineTransformation
import com.torradex.actioncards.renderer.lib.ThrottledRunner
import com.torradex.actioncards.renderer.theme.BackgroundColor
import com.torradex.actioncards.renderer.theme.BorderColor
import com.torradex.actioncards.renderer.theme.IconColor
import com.torradex.actioncards.renderer.theme.Text
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeManager
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

class DatePicker(attributes: ComponentAttributes) : ValidatableComponent<LocalDateTime>(attributes) {
  var props = DatePickerAttributes(attributes)
  var currentSelectedDate: LocalDateTime? = null
  private var adapter: DatePickerAdapter? = null
  private val isStacked = props.format == "stacked"
  private var _binding: AacDropdownMultipleBinding? = null
  /**
   * Throws if read before onCreate has assigned _binding.
   */
  private val binding get() = _binding!!

  private fun convertISODate(isoDateString: String?): LocalDateTime? {
    // Null or blank input gives null; non-blank text that is not an ISO local date-time makes
    // parse throw, and onCreate catches that.
    return if(isoDateString.isNullOrBlank()) null else LocalDateTime.parse(isoDateString)
  }

  override fun onCreate() {
    super.onCreate()

    _binding = AacDropdownMultipleBinding.inflate(layoutInflater, isStacked = isStacked)

    // A stored response for this field takes priority over props.defaultValue; a stored value that
    // is not a String counts as absent.
    val defaultDate =  stateManager.getState(attributes.cardInstanceId).responseValues[props.name] as? String ?: props.defaultValue

    // Every failure path falls back to the current moment, so currentSelectedDate is non-null
    // after onCreate, which the adapter's !! uses depend on.
    currentSelectedDate = try {
      if (defaultDate.isNullOrBlank()) {
        LocalDateTime.now()
      } else {
        convertISODate(defaultDate) ?: LocalDateTime.now()
      }
    } catch(exception: Exception) {
      Logger.error(exception)
      LocalDateTime.now()
    }

    // Writing the value back at once means the field has a value in state even if the user never
    // opens the picker.
    stateManager.setState(
      props.cardId,
      props.name,
      currentSelectedDate.toString()
    )
    // A tap anywhere on the row opens the spinner, not just a tap on the spinner itself.
    binding.root.setOnClickListener { binding.aacDropdownSpinner.performClick() }
  }
  override fun componentDidRender(rootView: View) {
    super.componentDidRender(rootView)
    renderThumbnail()
  }

  /**
   * The adapter's methods read this outer props property, so they see the new attributes the next
   * time they build a view.
   */
  override fun onAttributesUpdate(newAttributes: ComponentAttributes) {
    props = DatePickerAttributes(newAttributes)
    renderThumbnail()
    updateThumbVisibility()
  }

  override fun applyTheme(theme: ThemeManager) {
    super.applyTheme(theme)
    binding.aacDropdownOpenIcon.setColorFilter(
      theme.getIconColor(IconColor.dropdown), PorterDuff.Mode.SRC_IN)
    binding.aacDropdownOpenIcon.setColorFilter(
      theme.getIconColor(IconColor.dropdown), PorterDuff.Mode.SRC_IN)

    binding.root.findViewById<View>(R.id.aac_subviewComponentDivider)
      .setBackgroundColor(theme.getBorderColor(BorderColor.component))
    theme.applyTextStyling(
      binding.aacDropdownSpinnerErrorMessage,
      Text.error,
      TextColor.error
    )
    // adapter?.applyTheme returns Unit, not null, so setupAdapter runs only while no adapter
    // exists; later calls just hand the new theme over.
    adapter?.applyTheme(theme)
      ?: setupAdapter(theme)
  }

  private fun setupAdapter(theme: ThemeManager) {
    adapter = DatePickerAdapter(stateManager, props, theme)
    binding.aacDropdownSpinner.adapter = adapter
  }

  /**
   * Only ever shows the thumbnail and never hides it, so clearing thumbnailSrc later leaves it
   * visible.
   */
  private fun updateThumbVisibility() {
    if (props.thumbnailSrc.isNotBlank()) {
      binding.aacDropdownThumbnail.visibility = View.VISIBLE
    }
  }

  private fun renderThumbnail() {
    if(props.thumbnailSrc.isNotBlank()) {
      // The image is resized to the thumbnail view's current width and height, which is why this
      // runs from componentDidRender and on attribute updates rather than in onCreate.
      picasso
        .load(props.thumbnailSrc)
        .transform(InlineTransformation(10))
        .noFade()
        .resize(
          binding.aacDropdownThumbnail.width,
          binding.aacDropdownThumbnail.height
        )
        .into(binding.aacDropdownThumbnail)
    }
  }

  override val value: LocalDateTime? get() {
    return currentSelectedDate
  }

  override fun render(): View {
    updateThumbVisibility()
    return containerView
  }

  override val containerView: View get() {
    return binding.root
  }

  override fun displayValidationErrors(errorMessage: String) {
    binding.aacDropdownSpinnerErrorMessage.visibility = View.VISIBLE
    binding.aacDropdownSpinnerErrorMessage.text = errorMessage
  }

  override fun hideValidationErrors() {
    binding.aacDropdownSpinnerErrorMessage.visibility = View.GONE
  }

  inner class DatePickerAdapter(
    private val stateManager: FormStateManager,
    props: DatePickerAttributes,
    theme: ThemeManager
  ) : BaseAdapter(), SpinnerAdapter {
    /**
     * Builds the throttle used for picker changes, with 300 as its interval.
     */
    private val throttledRunner = ThrottledRunner(300L)
    private var theme = theme

    private fun formatDate(date: LocalDateTime): String {
      return date.format(DateTimeFormatter.ofPattern("dd MMM yyyy"))
    }

    fun applyTheme(theme: ThemeManager) {
      this.theme = theme
      notifyDataSetChanged()
    }

    /**
     * The spinner has exactly one row, the collapsed summary; getItem and getItemId return
     * placeholders.
     */
    override fun getCount(): Int {
      return 1
    }

    override fun getItem(position: Int): Any? {
      return null
    }

    override fun getItemId(position: Int): Long {
      return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
      val layoutId = if(isStacked) R.layout.aac_dropdown_item_stacked else R.layout.aac_dropdown_item
      val view = convertView ?: layoutInflater.inflate(layoutId, parent, false)

      // Text and styling are set only when a view is newly inflated; a recycled convertView comes
      // back unchanged.
      if(convertView == null) {
        val title = view.findViewById<TextView>(R.id.aac_dropdownItemTitle)
        val label = view.findViewById<TextView>(R.id.aac_dropdownItemLabel)
        label.text = props.label
        title.text = formatDate(currentSelectedDate!!)

        // The stacked layout styles the label as pinned and the date as primary; the inline layout
        // uses primary for the label and secondary for the date.
        val labelStyle = if (isStacked) Text.pinned else Text.primary
        val labelColor = if (isStacked) TextColor.pinned else TextColor.primary
        val titleStyle = if (isStacked) Text.primary else Text.secondary
        val titleColor = if (isStacked) TextColor.primary else TextColor.secondary

        theme.applyTextStyling(label, labelStyle, labelColor)
        theme.applyTextStyling(title, titleStyle, titleColor)

        if(props.thumbnailSrc.isBlank()) {
          // With no thumbnail, the padding is removed so the text is not indented.
          view.setPadding(0, 0, 0, 0)
        }
      }

      return view
    }

    override fun getDropDownView (position: Int, convertView: View?, parent: ViewGroup): View {
      val dropdownView = convertView ?: layoutInflater.inflate(R.layout.aac_datepicker_item, parent, false)

      val datePicker: android.widget.DatePicker = dropdownView.findViewById(R.id.aac_datePickerPicker)

      // Picker bounds are in epoch milliseconds
      if(props.minimumValue.isNotBlank()) {
        try {
          // The bound is read as an ISO date-time in the device's zone; multiplying whole seconds
          // by 1000 drops any fraction. A bad string is logged and that bound is left unset.
          datePicker.minDate = LocalDateTime.parse(
            props.minimumValue,
            DateTimeFormatter.ISO_DATE_TIME
          )
            .atZone(ZoneId.systemDefault())
            .toEpochSecond() * 1000
        } catch(exception: Exception) {
          Logger.error(exception)
        }
      }

      if(props.maximumValue.isNotBlank()) {
        try {
          datePicker.maxDate = LocalDateTime.parse(
            props.maximumValue,
            DateTimeFormatter.ISO_DATE_TIME
          )
            .atZone(ZoneId.systemDefault())
            .toEpochSecond() * 1000
        } catch(exception: Exception) {
          Logger.error(exception)
        }
      }

      datePicker.setBackgroundColor(theme.getBackgroundColor(BackgroundColor.component))
        // Android months are zero-based
        datePicker.init(
          currentSelectedDate!!.year,
          currentSelectedDate!!.monthValue-1,
          currentSelectedDate!!.dayOfMonth,
        ) { _, year, month, day ->
          currentSelectedDate = LocalDateTime.of(year, month+1, day, 0, 0)
          // currentSelectedDate is set before this call, with the time fixed at 00:00, so value
          // follows the picker straight away. The state text uses ISO_DATE_TIME here, unlike the
          // toString used in onCreate. Validation and notifyDataSetChanged are passed to the
          // runner as separate actions.
          throttledRunner.run({
            stateManager.setState(
              props.cardId,
              props.name,
              currentSelectedDate!!.format(DateTimeFormatter.ISO_DATE_TIME)
            )
            validate()
          }, {
            notifyDataSetChanged()
          })
        }

      return dropdownView
    }
  }

}
