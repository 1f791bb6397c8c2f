package com.talsano.surveys.utils.extensions

fun String?.ifNullOrEmpty(default: String): String =
    if (isNullOrEmpty()) default else this
