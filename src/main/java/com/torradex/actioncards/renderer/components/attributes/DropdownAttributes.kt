/*
 * Builds a dropdown's options at construction. The first entry comes from the placeholder and has
 * a null value, followed by one entry per raw option that has both a title and a value.
 */
package com.torradex.actioncards.renderer.components.attributes

class DropdownAttributes(attributes: ComponentAttributes) {
    val label = attributes.getVariableString("label")
    val name = attributes.getVariableString("name")
    val thumbnailSrc = attributes.getVariableString("thumbnailSrc")
    val defaultValue = attributes.getVariableString("defaultValue")
    val placeholder = attributes.getVariableString("placeholder")
    val values = ArrayList<DropdownOption>()
    val format = attributes.attributes?.get("format") as? String ?: "inline"

    init {
        // Any value that is not an ArrayList, even another list type, gives null, leaving only the
        // placeholder option.
        val rawValues = attributes.attributes?.get("values") as? ArrayList<Map<String?, Any?>>

        values.add(
            DropdownOption(
                placeholder,
                null
            )
        )
        // A present but non-string title or value throws at the cast. Entries missing either field
        // are skipped.
        rawValues?.forEach { item ->
            val title = item["title"] as String?
            val value = item["value"] as String?

            if (title != null && value != null) {
                values.add(
                    DropdownOption(
                        title,
                        value
                    )
                )
            }
        }
    }

    /**
     * A null value marks the placeholder entry.
     */
    inner class DropdownOption(
        val title: String,
        val value: String?
    )
}
