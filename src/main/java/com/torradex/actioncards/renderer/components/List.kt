package com.torradex.actioncards.renderer.components

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torradex.actioncards.R
import com.torradex.actioncards.renderer.components.attributes.ComponentAttributes
import com.torradex.actioncards.renderer.components.attributes.ListAttributes
import com.torradex.actioncards.renderer.theme.IconColor
import com.torradex.actioncards.renderer.theme.Text
import com.torradex.actioncards.renderer.theme.TextColor
import com.torradex.actioncards.renderer.theme.ThemeManager

/**
 * Renders its items either as one comma-joined line or as one row per item with a number or
 * bullet.
 */
class List(attributes: ComponentAttributes) : Component(attributes) {
    /*=======================================*
         Members
     *=======================================*/
    private var layout: LinearLayout? = null
    var props = ListAttributes(attributes)
    var container: View? = null
    /**
     * Kept so renderList can restyle the rows it rebuilds.
     */
    private var activeTheme: ThemeManager? = null

    companion object {
        const val NUMBER_LIST_TYPE = "number"
        const val BULLET_LIST_TYPE = "bullet"
        const val COMMA_LIST_TYPE = "comma"
    }

    /*=======================================*
         Getters
     *=======================================*/
    override val containerView: View get() {
        // Create the view using the specified resource file
        if(container == null) {
            // Inflated only once. renderList empties and refills this same view, so the container
            // reference stays valid.
            container = View.inflate(context, R.layout.aac_list, null)
        }

        return container!!
    }

    /*=======================================*
         Methods
     *=======================================*/
    override fun onCreate() {
        super.onCreate()

        layout = View.inflate(context, R.layout.aac_list, null) as LinearLayout
    }

    override fun onAttributesUpdate(newAttributes: ComponentAttributes) {
        props = ListAttributes(newAttributes)
        this.renderList()
    }

    override fun render(): View {
        this.renderList()

        return containerView
    }

    override fun invalidate() {
        super.invalidate()

        layout?.invalidate()
    }

    override fun applyTheme(theme: ThemeManager) {
        super.applyTheme(theme)

        // Store the active theme for use during re-render
        activeTheme = theme

        // Apply the theme to the container based on the list type
        if (props.listType == COMMA_LIST_TYPE) {
            // Expects renderList to have built the comma view already, otherwise findViewById
            // returns null.
            val textView = container!!.findViewById<TextView>(R.id.aac_commaListText)
            theme.applyTextStyling(textView, Text.body, TextColor.body)
        } else {
            for(index in props.listItems.indices) {
                // Rows are found by the tags renderList set. This must run after renderList with
                // the same props, or the lookup returns null and the next line throws.
                val listItem = container!!.findViewWithTag<View>(getTag(index))
                val listItemText = listItem.findViewById<TextView>(R.id.aac_listItemText)
                val listItemIcon = listItem.findViewById<TextView>(R.id.aac_listItemIcon)
                theme.applyTextStyling(listItemIcon, Text.bullet, IconColor.bullet)
                theme.applyTextStyling(listItemText, Text.body, TextColor.body)
            }
        }
    }

    private fun renderList() {
        // Remove all existing views so they get re-rendered
        (containerView as ViewGroup).removeAllViews()

        // Render the view contents based on the specified type
        if (props.listType == COMMA_LIST_TYPE) {
            // Inflate comma list view
            val listView = View.inflate(context, R.layout.aac_comma_list, null)

            // Add the list item text
            val textView = listView.findViewById<TextView>(R.id.aac_commaListText)
            // Example: items "a", "b", "c" become "a, b, c". An empty list gives empty text.
            textView.text = props.listItems.map { it.text }.joinToString(", ")

            // Add the comma list to the view container
            (containerView as ViewGroup).addView(listView)
        } else {
            for(index in props.listItems.indices) {
                // Inflate list item view
                val listItem = View.inflate(context, R.layout.aac_list_item, null)
                // The tag lets applyTheme find the row again without keeping references to it.
                listItem.tag = getTag(index)

                // Find the component views for updating
                val listItemText = listItem.findViewById<TextView>(R.id.aac_listItemText)
                val listItemIcon = listItem.findViewById<TextView>(R.id.aac_listItemIcon)

                // Fill the width and wrap the height
                val columnParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                )
                listItem.layoutParams = columnParams

                // Set the text on the list item
                listItemText.text = props.listItems[index].text
                // List types other than number and bullet get an empty icon.
                listItemIcon.text = getListIconContent(index, props.listType)

                // Add the list item to the view container
                (containerView as ViewGroup).addView(listItem)
            }
        }

        // Theme the updated list items if the theme has been set
        activeTheme?.let { applyTheme(it) }
    }

    // Builds a unique tag for view identification
    private fun getTag(index: Int): String {
        // Example: index 2 gives "aac_listItem_2". Tags are unique only within one list.
        return "aac_listItem_" + index.toString()
    }

    // Returns the text content for the list icon
    private fun getListIconContent(index: Int, type: String): String {
        when(type) {
            // One-based numbering: index 0 shows "1".
            NUMBER_LIST_TYPE -> return (index + 1).toString()
            BULLET_LIST_TYPE -> return "\u2022"
        }

        return ""
    }
}
