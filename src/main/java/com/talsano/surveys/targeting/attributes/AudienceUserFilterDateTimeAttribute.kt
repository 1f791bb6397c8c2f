/*
 * Decides whether a user's date-valued trait passes one audience filter condition. It finds the
 * first trait whose key equals the configured name and reduces both the trait value and the
 * configured bounds to their date-only parts with getDateOnlyPart, then applies the operator. A
 * missing or unparseable input passes only when the operator is ANY. Rejecting branches return
 * false inside the when, and the branches that do not reject fall through to true.
 */
package com.talsano.surveys.targeting.attributes

import com.talsano.surveys.entities.survey.audience.attributes.AudienceUserFilterDateTimeAttributeOperator
import com.talsano.surveys.traits.UserTrait
import com.talsano.surveys.utils.getDateOnlyPart

internal class AudienceUserFilterDateTimeAttribute(
    private val name: String,
    private val operator: AudienceUserFilterDateTimeAttributeOperator,
    private val values: List<String>
) : AudienceUserFilterAttribute {
    override fun isSatisfiedBy(userTraits: List<UserTrait>): Boolean {
        // A user without this trait fails even for ANY. Only the first trait with a matching key
        // is checked, so later duplicates are ignored.
        val userTrait = userTraits.firstOrNull { it.key == name } ?: return false
        // A null value, a value with no date part, an empty bounds list or an unparseable first
        // bound all give the same result: only ANY passes.
        val userTraitValue = userTrait.value
            ?: return operator == AudienceUserFilterDateTimeAttributeOperator.ANY

        val attributeValue = getDateOnlyPart(userTraitValue)
            ?: return operator == AudienceUserFilterDateTimeAttributeOperator.ANY

        val firstConfiguredValue = values.getOrNull(0)
            ?: return operator == AudienceUserFilterDateTimeAttributeOperator.ANY

        val firstConfiguredValueDate = getDateOnlyPart(firstConfiguredValue)
            ?: return operator == AudienceUserFilterDateTimeAttributeOperator.ANY

        // The second bound is optional. A second bound that cannot be parsed becomes null, which
        // makes both range operators fail.
        val secondConfiguredValueDate = values.getOrNull(1)?.let { getDateOnlyPart(it) }

        when (operator) {
            AudienceUserFilterDateTimeAttributeOperator.IS_EARLIER_THAN -> {
                // Both comparisons are strict, so a trait date equal to the bound fails
                // IS_EARLIER_THAN and IS_LATER_THAN.
                if (attributeValue >= firstConfiguredValueDate)
                    return false
            }

            AudienceUserFilterDateTimeAttributeOperator.IS_LATER_THAN -> {
                if (attributeValue <= firstConfiguredValueDate)
                    return false
            }

            AudienceUserFilterDateTimeAttributeOperator.IS_ON_THE_DATE -> {
                return attributeValue == firstConfiguredValueDate
            }

            AudienceUserFilterDateTimeAttributeOperator.IS_BETWEEN -> {
                // The range is inclusive at both ends. If the bounds are reversed (first later
                // than second), no date can pass.
                if (secondConfiguredValueDate == null ||
                    attributeValue < firstConfiguredValueDate ||
                    attributeValue > secondConfiguredValueDate
                ) {
                    return false
                }
            }

            AudienceUserFilterDateTimeAttributeOperator.IS_NOT_BETWEEN -> {
                // Passes only for dates strictly outside the two bounds. A missing second bound
                // fails here rather than being treated as an open range.
                if (secondConfiguredValueDate == null ||
                    (attributeValue >= firstConfiguredValueDate &&
                            attributeValue <= secondConfiguredValueDate)
                ) {
                    return false
                }
            }

            AudienceUserFilterDateTimeAttributeOperator.ANY -> {
                // no-op
            }
        }

        return true
    }
}
