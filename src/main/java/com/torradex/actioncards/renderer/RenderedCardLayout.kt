package com.torradex.actioncards.renderer

import com.torradex.actioncards.feed.data.model.RuntimeVariable
import com.torradex.actioncards.renderer.components.Component
import com.torradex.actioncards.renderer.components.ValidatableComponent
import com.torradex.actioncards.renderer.layout.LayoutManager
import com.torradex.actioncards.renderer.theme.ThemeManager

class RenderedCardLayout(
    val cardId: String,
    val layoutManager: LayoutManager,
    private val componentHierarchy: ArrayList<Component>
) {
    /**
     * Only names in the old list are compared, so extra names in the new list are ignored. An
     * empty old list always counts as the same.
     */
    private fun variablesAreTheSame(
        oldVariables: List<RuntimeVariable>,
        newVariables: List<RuntimeVariable>
    ) = !oldVariables.any { variable ->
        val newVar = newVariables.find { it.name == variable.name }
        // A variable missing from the new list counts as changed.
        newVar == null || newVar.resolvedVariable != variable.resolvedVariable
    }

    /**
     * Invalidate all of the components in the card.
     */
    fun invalidate() {
        componentHierarchy.forEach {
            it.invalidate()
        }
    }

    /**
     * Validate all of the validatable components in the card.
     */
    fun performValidation(): Boolean {
        var isValid = true
        // An empty hierarchy is valid.
        componentHierarchy.forEach { component ->
            if (component is ValidatableComponent<*>) {
                // validate() runs on every validatable component, even after one has failed. The
                // result is the AND of all results, so one false makes the card invalid.
                val valid = component.validate()
                if (isValid) {
                    isValid = valid
                }
            }
        }
        return isValid
    }

    /**
     * Reapply the current theme to all components.
     */
    fun reapplyTheme(theme: ThemeManager) {
        componentHierarchy.forEach {
            it.applyTheme(theme)
        }
    }

    /**
     * Update runtime variables on the components, stopping at the first component
     * whose variables are unchanged.
     * @param runtimeVariables The new state of variables.
     * @return Whether or not any component needed or is receiving an update.
     */
    fun updateVariables(runtimeVariables: List<RuntimeVariable>): Boolean {
        var needsUpdate = false
        for (component in componentHierarchy) {
            // A component whose own variable list is empty always counts as unchanged, so it ends
            // the loop.
            if (variablesAreTheSame(
                    component.attributes.runtimeVariables,
                    runtimeVariables
                )
            ) {
                // Components after the first unchanged one are never checked or updated.
                break
            }
            needsUpdate = true
            // apply changes the component's existing attributes object in place, and that same
            // object is then passed to onAttributesUpdate.
            val updatedAttrs = component.attributes.apply {
                this.runtimeVariables = runtimeVariables
            }
            component.onAttributesUpdate(updatedAttrs)
        }
        return needsUpdate
    }
}
