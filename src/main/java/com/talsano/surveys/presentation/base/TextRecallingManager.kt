package com.talsano.surveys.presentation.base

/** Replaces a recall tag `{{id}}` in a text with the answer given on point `id` ("" if none yet). */
class TextRecallingManager {
    private val recalledAnswers = mutableMapOf<Long, String>()

    fun recall(action: SurveyAnswerAction) {
        val text = action.answers.mapNotNull { it.answer ?: it.content }.joinToString(", ")
        if (text.isNotEmpty()) recalledAnswers[action.surveyPointId] = text
    }

    fun replaceTags(text: String?): String? =
        text?.replace(TAG) { recalledAnswers[it.groupValues[1].toLong()].orEmpty() }

    private companion object {
        val TAG = Regex("""\{\{(\d+)}}""")
    }
}
