/*
 * The logical relation, AND or OR, that joins audience conditions.
 */
package com.talsano.surveys.entities.survey.audience

enum class AudienceRelation {
    AND,
    OR
}
