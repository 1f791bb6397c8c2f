package com.torradex.actioncards.feed.data.model

data class AACCardInstance(
    internal val id : String,
    val eventName : String = "",
    val lifecycleIdentifier: String = "",
    val variables: List<AACRuntimeVariable>
) {

    /**
     * Sets the resolved value of the first variable with the given name
     */
    fun resolveVariableWithNameAndValue(name: String?, value: String?) {
        // If no variable has that name, nothing changes; a null value resolves to an empty string.
        variables.firstOrNull { it.name == name }?.resolvedVariable = value ?: ""
    }
}
