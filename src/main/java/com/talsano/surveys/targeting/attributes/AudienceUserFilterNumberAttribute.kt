/*
 * Checks a user's numeric trait against one configured number condition. The first trait whose key
 * equals the name is parsed as a Double and compared with the configured values under the
 * operator. A missing value, a value that does not parse, or an empty values list passes only for
 * ANY. Equality operators test against the whole list, ordering operators use only the first
 * value, and range operators use the first two.
 */
package com.talsano.surveys.targeting.attributes

import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterNumberAttributeOperator
import com.talsano.surveys.traits.UserTrait

internal class AudienceUserFilterNumberAttribute(
    private val name: String,
    private val operator: AudienceUserFilterNumberAttributeOperator,
    private val values: List<Double>
) : AudienceUserFilterAttribute {
    override fun isSatisfiedBy(userTraits: List<UserTrait>): Boolean {
        // A user without the trait fails even for ANY, and only the first matching trait is used.
        val userTrait = userTraits.firstOrNull { it.key == name } ?: return false
        val userTraitValue = userTrait.value ?: return operator == AudienceUserFilterNumberAttributeOperator.ANY

        val doubleUserTraitValue = userTraitValue.toDoubleOrNull() ?: return operator == AudienceUserFilterNumberAttributeOperator.ANY

        // This guard runs before the when, so even IS_EQUAL and IS_NOT_EQUAL, which scan the whole
        // list, need at least one configured value.
        val firstConfiguredValue = values.getOrNull(0) ?: return operator == AudienceUserFilterNumberAttributeOperator.ANY
        val secondConfiguredValue = values.getOrNull(1)

        when (operator) {
            AudienceUserFilterNumberAttributeOperator.IS_EQUAL -> {
                // IS_EQUAL is list membership: trait 3.0 with values [1.0, 3.0] passes. The test
                // uses exact Double equality.
                if (values.none { doubleUserTraitValue == it }) {
                    return false
                }
            }

            AudienceUserFilterNumberAttributeOperator.IS_NOT_EQUAL -> {
                // Fails if the trait equals any listed value. For example, 2.0 with [1.0, 2.0]
                // fails.
                if (values.any { doubleUserTraitValue == it }) {
                    return false
                }
            }

            AudienceUserFilterNumberAttributeOperator.IS_GREATER_THAN -> {
                // Ordering operators ignore every configured value after the first.
                if (doubleUserTraitValue <= firstConfiguredValue) {
                    return false
                }
            }

            AudienceUserFilterNumberAttributeOperator.IS_GREATER_THAN_OR_EQUAL -> {
                if (doubleUserTraitValue < firstConfiguredValue) {
                    return false
                }
            }

            AudienceUserFilterNumberAttributeOperator.IS_LESS_THAN -> {
                if (doubleUserTraitValue >= firstConfiguredValue) {
                    return false
                }
            }

            AudienceUserFilterNumberAttributeOperator.IS_LESS_THAN_OR_EQUAL -> {
                if (doubleUserTraitValue > firstConfiguredValue) {
                    return false
                }
            }

            AudienceUserFilterNumberAttributeOperator.IS_BETWEEN -> {
                // Inclusive range: with [10.0, 20.0], both 10 and 20 pass and 20.5 fails. A
                // missing second value fails.
                if (secondConfiguredValue == null ||
                    doubleUserTraitValue < firstConfiguredValue ||
                    doubleUserTraitValue > secondConfiguredValue
                ) {
                    return false
                }
            }

            AudienceUserFilterNumberAttributeOperator.IS_NOT_BETWEEN -> {
                // Passes only strictly outside the range: with [10.0, 20.0], 9.9 passes and 10
                // fails. A missing second value fails.
                if (secondConfiguredValue == null ||
                    (doubleUserTraitValue >= firstConfiguredValue &&
                            doubleUserTraitValue <= secondConfiguredValue)
                ) {
                    return false
                }
            }

            AudienceUserFilterNumberAttributeOperator.ANY -> {
                // no-op
            }
        }

        return true
    }
}
