/*
 * Comparisons on a user's date-time attribute in an audience filter, plus ANY.
 */
package com.talsano.surveys.entities.survey.audience.attributes

enum class AudienceUserFilterDateTimeAttributeOperator {
    IS_EARLIER_THAN,
    IS_LATER_THAN,
    IS_ON_THE_DATE,
    IS_BETWEEN,
    IS_NOT_BETWEEN,
    ANY
}
