package com.talsano.surveys.infrastructure.network

/** One answer as sent for a survey point. */
class SurveyAnswer {
    @JvmField var content: String? = null
    @JvmField var answer: String? = null
    @JvmField var answerId: Long? = null
    @JvmField var comment: String? = null
    @JvmField var questionAnswerId: Long? = null
    @JvmField var matrixGroupName: String? = null
    @JvmField var matrixColumnName: String? = null
}
