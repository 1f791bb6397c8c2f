/*
 * Declares only a file-private comment delay constant of 250.
 */
package com.talsano.surveys.presentation.question.csat.micro

private const val SHOW_COMMENT_DELAY = 250L
