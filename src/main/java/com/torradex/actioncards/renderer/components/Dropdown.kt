/*
 * Renders a spinner-based choice input that stores the chosen option's value in the shared state
 * manager and exposes it as the validated value. The state is keyed by the card instance id and
 * the component's name. onCreate inflates the binding and builds the adapter, so every method that
 * touches binding or listAdapter needs onCreate to have run first. An attribute update rebuilds
 * the adapter and restyles it with the theme kept in appliedTheme. It then restores the selection
 * from stored state, or from the default. The inner adapter draws the closed spinner (label plus
 * option title) and each row of the open list, styled with the theme it last received.
 */
package com.torradex.actioncards.renderer.components

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView

import com.torradex.actioncards.R
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.components.attributes.DropdownAttributes
import com.torradex.actioncards.renderer.components.helpers.AacDropdownMultipleBinding
import com.torradex.actioncards.renderer.lib.InlineTransformation
import com.torradex.actioncards.renderer.theme.BackgroundColor
import com.torradex.actioncards.renderer.theme.BorderColor
import com.torradex.actioncards.renderer.theme.IconColor
import com.torradex.actioncards.renderer.theme.Text
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeManager

class Dropdown(attributes: ComponentAttributes) :
    ValidatableComponent<String>(attributes) {
    /**
     * Replaced on every attribute update, but isStacked below is computed once from the value this
     * holds at construction.
     */
    private var props = DropdownAttributes(attributes)
    /**
     * Kept so that an adapter rebuilt in onAttributesUpdate can be styled without waiting for
     * another applyTheme call.
     */
    private var appliedTheme: ThemeManager? = null
    /**
     * Backs the value property; it stays null until a stored value or the default is restored.
     */
    private var currentValue: String? = null

    private var _binding: AacDropdownMultipleBinding? = null
    /**
     * Throws if read before onCreate assigns _binding.
     */
    private val binding get() = _binding!!

    /**
     * Assigned in onCreate and again on each attribute update; applyTheme reads it, so it must run
     * after onCreate.
     */
    private lateinit var listAdapter: DropdownAdapter

    /**
     * The target size is read from the thumbnail view at call time, so it reflects whatever layout
     * has happened by then.
     */
    private fun renderThumbnail() {
        if (props.thumbnailSrc.isNotBlank()) {
            picasso.load(props.thumbnailSrc)
                .transform(InlineTransformation(10))
                .noFade()
                .resize(binding.aacDropdownThumbnail.width, binding.aacDropdownThumbnail.height)
                .into(binding.aacDropdownThumbnail)
        }
    }

    /**
     * Null or blank values are ignored, leaving both the stored state and currentValue unchanged.
     */
    private fun setSelectedValue(value: String?) {
        if (!value.isNullOrBlank()) {
            stateManager.setState(attributes.cardInstanceId, props.name, value)

            currentValue = value
        }
    }

    private fun updateSelectedValue() {
        // A stored response wins over the default. A stored value that is not a String fails the
        // safe cast and falls back to defaultValue: a stored 42 gives null, so defaultValue is
        // used.
        val previousValue =
            stateManager.getState(attributes.cardInstanceId).responseValues[props.name] as? String
                ?: props.defaultValue

        // Assigned even when null, so with no stored value and no default the component reports
        // null.
        currentValue = previousValue

        if (previousValue != null) {
            setSelectedValue(previousValue)

            // Matches on option value, not title: with option values [a, b, c] and a stored "b",
            // the index is 1.
            val selectedIndex = props.values.indexOfFirst { option ->
                option.value == currentValue
            }
            binding.aacDropdownSpinner.setSelection(selectedIndex)
        }
    }

    private fun updateThumbnailVisibility() {
        binding.aacDropdownThumbnail.visibility =
            if (props.thumbnailSrc.isNotBlank()) View.VISIBLE else View.GONE
    }

    /**
     * Fixed for the component's lifetime; it picks both the inflated layout and the adapter's row
     * layouts and text styles.
     */
    private val isStacked = props.format == "stacked"

    override fun applyTheme(theme: ThemeManager) {
        super.applyTheme(theme)
        appliedTheme = theme

        theme.applyTextStyling(
            binding.aacDropdownSpinnerErrorMessage, Text.error, TextColor.error
        )

        // SRC_IN replaces the icon's colour with the theme colour while keeping its alpha shape.
        binding.aacDropdownOpenIcon.setColorFilter(
            theme.getIconColor(IconColor.dropdown),
            PorterDuff.Mode.SRC_IN
        )

        // The divider is found by id under the root view rather than through a binding property.
        val componentDivider =
            binding.root.findViewById<View>(R.id.aac_subviewComponentDivider)
        componentDivider.setBackgroundColor(theme.getBorderColor(BorderColor.component))

        // Redraws the open and closed rows with the new theme.
        listAdapter.applyTheme(theme)
    }

    override fun componentDidRender(rootView: View) {
        super.componentDidRender(rootView)

        // The thumbnail is loaded after rendering, when the view may already have a measured size.
        renderThumbnail()
    }

    /**
     * hideValidationErrors undoes this by setting the message view to GONE.
     */
    override fun displayValidationErrors(errorMessage: String) {
        binding.aacDropdownSpinnerErrorMessage.visibility = View.VISIBLE
        binding.aacDropdownSpinnerErrorMessage.text = errorMessage
    }

    override val containerView: View
        get() {
            return binding.root
        }

    override val value: String?
        get() = currentValue

    override fun hideValidationErrors() {
        binding.aacDropdownSpinnerErrorMessage.visibility = View.GONE
    }

    override fun onAttributesUpdate(newAttributes: ComponentAttributes) {
        // Props must be replaced before the adapter is rebuilt, so the new option list and label
        // are used.
        props = DropdownAttributes(newAttributes)
        listAdapter =
            DropdownAdapter(props.values, props.label, props.thumbnailSrc.isNotBlank())
        // The selection is restored last, in updateSelectedValue, so it is resolved against this
        // new adapter's options.
        binding.aacDropdownSpinner.adapter = listAdapter
        appliedTheme?.let { listAdapter.applyTheme(it) }
        updateThumbnailVisibility()
        renderThumbnail()
        updateSelectedValue()
    }

    override fun onCreate() {
        super.onCreate()

        // isStacked chooses between the two layout variants of the binding.
        _binding = AacDropdownMultipleBinding.inflate(layoutInflater, isStacked = isStacked)
        listAdapter =
            DropdownAdapter(props.values, props.label, props.thumbnailSrc.isNotBlank())

        binding.aacDropdownSpinner.adapter = listAdapter
        // Each selection pushes the chosen option's value into state through setSelectedValue.
        binding.aacDropdownSpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {

                    // The cast holds because the adapter's getItem returns entries of its option
                    // list.
                    val selectedOption =
                        parent.getItemAtPosition(position) as DropdownAttributes.DropdownOption

                    // Options with a null value are skipped here; blank ones are dropped later by
                    // setSelectedValue.
                    selectedOption.value?.let {
                        setSelectedValue(selectedOption.value)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                    // do nothing
                }
            }
        // A tap anywhere on the component opens the spinner.
        binding.root.setOnClickListener {
            binding.aacDropdownSpinner.performClick()
        }

        // Runs after the listener is attached, so the restored selection can re-enter
        // setSelectedValue with the same value.
        updateSelectedValue()
    }

    override fun render(): View {
        // Visibility is recomputed on every render from the current props.
        updateThumbnailVisibility()

        return containerView
    }

    /**
     * Inner, so it reads the component's context and isStacked. getView draws the closed spinner;
     * getDropDownView draws each open-list row.
     */
    inner class DropdownAdapter(
        private val options: ArrayList<DropdownAttributes.DropdownOption>,
        private val labelText: String,
        private val hasThumbnail: Boolean
    ) : BaseAdapter(), SpinnerAdapter {
        /**
         * Null until applyTheme; rows drawn before then keep their layout's default styling.
         */
        private var themeManager: ThemeManager? = null

        fun applyTheme(theme: ThemeManager) {
            themeManager = theme

            // Forces the spinner to redraw its visible rows with the new theme.
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return options.size
        }

        override fun getItem(position: Int): Any {
            return options[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * In the stacked layout the label uses pinned style and the title primary; otherwise the
         * label is primary and the title secondary.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val layoutId =
                if (isStacked) R.layout.aac_dropdown_item_stacked else R.layout.aac_dropdown_item

            // A local copy lets the null check below smart-cast the mutable property.
            val themeManager = themeManager
            val labelTextStyle =
                if (isStacked) Text.pinned else Text.primary
            val labelTextColor =
                if (isStacked) TextColor.pinned else TextColor.primary
            val titleTextStyle =
                if (isStacked) Text.primary else Text.secondary
            val titleTextColor =
                if (isStacked) TextColor.primary else TextColor.secondary

            // A recycled view is reused as is, which matches layoutId because isStacked never
            // changes.
            val view =
                convertView ?: LayoutInflater.from(context).inflate(layoutId, parent, false)

            val titleTextView =
                view.findViewById<TextView>(R.id.aac_dropdownItemTitle)

            val labelTextView =
                view.findViewById<TextView>(R.id.aac_dropdownItemLabel)

            // Without a thumbnail, the row's padding is cleared.
            if (!hasThumbnail) {
                view.setPadding(0, 0, 0, 0)
            }

            // Every position shows the same label; only the title varies.
            labelTextView.text = labelText
            titleTextView.text = options[position].title

            if (themeManager != null) {
                themeManager.applyTextStyling(
                    labelTextView,
                    labelTextStyle,
                    labelTextColor
                )
                themeManager.applyTextStyling(
                    titleTextView,
                    titleTextStyle,
                    titleTextColor
                )
            }

            return view
        }

        override fun getDropDownView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            // Position 0 gets a blank, unstyled View in the open list, while getView can still
            // show its title when it is selected.
            if (position == 0) {
                return View(context)
            }

            val themeManager = themeManager

            // Inflated fresh on every call; convertView is not reused here.
            val view = LayoutInflater.from(context).inflate(
                R.layout.aac_dropdown_value,
                parent,
                false
            )

            val titleTextView = view.findViewById<TextView>(R.id.aac_dropdownValueText)
            titleTextView.text = options[position].title

            if (themeManager != null) {
                // The background and text are styled only once a theme has been applied.
                view.setBackgroundColor(themeManager.getBackgroundColor(BackgroundColor.component))
                themeManager.applyTextStyling(
                    titleTextView,
                    Text.primary,
                    TextColor.primary
                )
            }

            return view
        }
    }
}
