/*
 * Adds a map extension to LiveData that delegates to Transformations.map with a Kotlin lambda.
 */
@file:JvmName("LiveDataHelpersKt")

package com.torradex.actioncards.feed.lib

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

fun <T, R> LiveData<T>.map(transformation: (input: T) -> R) = Transformations.map(this, Function { transformation(it) })
