/*
 * Turns each child node into a ListItem at construction, resolving its text against runtime
 * variables and keeping its icon raw. The list type defaults to bullet.
 */
package com.torradex.actioncards.renderer.components.attributes

import com.torradex.actioncards.feed.lib.VariableResolver

class ListAttributes(attributes: ComponentAttributes) {
    val listItems = ArrayList<ListItem>()

    val listType: String

    init {
        for (node in attributes.node.children) {
            // A non-string text throws at this cast. Missing text resolves from an empty string.
            val text = node.attributes?.get("text") as String?
            val icon = node.attributes?.get("icon") as String?

            listItems.add(
                ListItem(
                    text = VariableResolver.resolveVariablesInString(text ?: "", attributes.runtimeVariables),
                    icon = icon
                )
            )
        }

        val type = attributes.node.attributes?.get("type") as String?

        listType = type ?: "bullet"
    }

    inner class ListItem(
        val text: String,
        val icon: String?
    )
}
