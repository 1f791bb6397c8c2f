/*
 * Holds a named variable whose resolved string starts as its default parts joined by spaces, and
 * flags in a private field whether a later assignment changed it.
 */
package com.torradex.actioncards.feed.data.model

import com.torradex.actioncards.feed.lib.SingleToArray
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RuntimeVariable (
    val name : String,
    @SingleToArray
    val defaultValue : List<String> = emptyList(),
    var resolvedValue : String = ""
) {
    @Transient
    private var isDirty : Boolean = false

    /**
     * Runs after the properties are set, so an empty resolvedValue, whether passed or defaulted,
     * is replaced by the joined default.
     */
    init {
        if (resolvedValue.isEmpty()) {
            resolvedValue = defaultValueAsString()
        }
    }

    /**
     * Joins parts with single spaces and skips empty parts; ["a", "", "b"] gives "a b", and ["",
     * "x"] gives "x", because an empty first part leaves value empty.
     */
    fun defaultValueAsString() : String {
        var value = ""
        for (valuePart in defaultValue) {
            if (value.isEmpty()) {
                value = valuePart
            } else if (valuePart.isEmpty()) {
                continue
            } else {
                value += " $valuePart"
            }
        }
        return value
    }

    var resolvedVariable : String
        get() {
            return resolvedValue
        }
        set(value) {
            // Assigning the same string leaves isDirty as it was.
            if (value != resolvedValue) {
                isDirty = true
                resolvedValue = value
            }
        }
}
