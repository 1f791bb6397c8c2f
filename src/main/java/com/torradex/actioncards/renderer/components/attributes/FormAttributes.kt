package com.torradex.actioncards.renderer.components.attributes

class FormAttributes(attributes: ComponentAttributes) {
    /**
     * Empty map when defaultValues is absent or not a HashMap. Entry types are not checked.
     */
    val defaultValues =
        (attributes.attributes?.get("defaultValues") as? HashMap<String, String>) ?: HashMap()
}
