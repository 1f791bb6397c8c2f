package com.torradex.actioncards.renderer.components.attributes

class FormAttributes(attributes: ComponentAttributes) {
    /**
     * Empty map when defaultValues is absent or not a map. Entry types are not checked.
     */
    val defaultValues =
        (attributes.attributes?.get("defaultValues") as? Map<String, String>) ?: HashMap()
}
