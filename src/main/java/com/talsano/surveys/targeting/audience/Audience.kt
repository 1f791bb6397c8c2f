/*
 * Combines an audience's filter results into one boolean using its single AND or OR relation. An
 * audience with no filters counts as satisfied.
 */
package com.talsano.surveys.targeting.audience

import com.talsano.surveys.entities.survey.audience.AudienceRelation

internal class Audience(
    val id: Long,
    val relation: AudienceRelation,
    val filters: List<AudienceFilter>
) {
    /**
     * Every filter is evaluated before reducing, with no short-circuit. For example, OR over
     * [false, true, false] gives true.
     */
    fun isSatisfied() =
        filters
            .map(AudienceFilter::isSatisfied)
            .reduceOrNull { acc, next ->
                when (relation) {
                    AudienceRelation.AND -> acc && next
                    AudienceRelation.OR -> acc || next
                }
            }
            ?: true
}
