/*
 * How an NPS point lays out its answer options: default or horizontal.
 */
package com.talsano.surveys.entities.survey.questions.nps

enum class AnswerLayout {
    Default,
    Horizontal
}
