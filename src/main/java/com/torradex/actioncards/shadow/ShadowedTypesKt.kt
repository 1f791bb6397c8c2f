/*
 * Delegates String-to-HttpUrl parsing to OkHttp under another name.
 */
package com.torradex.actioncards.shadow

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Yields null rather than throwing for malformed or non-http(s) strings.
 */
fun String.shadowedToHttpUrlOrNull(): HttpUrl? = toHttpUrlOrNull()
