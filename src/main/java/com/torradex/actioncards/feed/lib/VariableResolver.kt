/*
 * Replaces !{name} tokens in a string with the resolved values of matching runtime variables.
 */
package com.torradex.actioncards.feed.lib

import com.torradex.actioncards.feed.data.model.RuntimeVariable
import kotlin.text.Regex

/**
 * Group 1 captures the name between the braces, which cannot contain a closing brace.
 */
val runtimeVariableRegex = Regex("""\!\{([^}]*)\}""")

/**
 * Resolves variables in strings.
 */
class VariableResolver {
    companion object {
        fun resolveVariablesInString(
            s: String,
            runtimeVariables: List<RuntimeVariable>
        ): String {
            // Replace each matched variable with its resolved value if found
            var newCardString = s
            // Each token's text is replaced everywhere in the result; the first variable with that
            // name wins and unknown names stay as written. Example: "Hi !{user}" with user
            // resolving to Ann gives "Hi Ann".
            for (matchResult in runtimeVariableRegex.findAll(s)) {
                if (matchResult.groupValues.size == 2) {
                    val variable =
                        runtimeVariables.firstOrNull { it.name == matchResult.groupValues[1] }
                    variable?.let {
                        newCardString = newCardString.replace(
                            matchResult.groupValues[0],
                            it.resolvedVariable
                        )
                    }
                }
            }
            return newCardString
        }
    }
}
