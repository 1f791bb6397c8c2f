package com.talsano.surveys.entities.survey.questions.question

import android.os.Parcelable

/** Settings of one kind of question. */
interface SurveyQuestionPointSettings : Parcelable
