/*
 * Named variable that reads its default until a resolved value is set.
 */
package com.torradex.actioncards.feed.data.model

class AACRuntimeVariable(
    val name: String,
    internal val defaultValue: String = ""
) {


    private var resolvedValue: String? = null
    private var isDirty = false

    var resolvedVariable: String
        get() {
            return resolvedValue ?: defaultValue
        }
        set(new) {
            // Setting an unchanged value leaves the dirty flag untouched.
            if(new != resolvedValue) {
                isDirty = true
                resolvedValue = new
            }
        }
}
