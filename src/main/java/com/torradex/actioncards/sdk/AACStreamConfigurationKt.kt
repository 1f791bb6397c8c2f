/*
 * Default poll interval: fifteen seconds, expressed in milliseconds.
 */
package com.torradex.actioncards.sdk

const val DEFAULT_POLLING_INTERVAL: Long = 1000 * 15
