@file:JvmName("LoggerKt")

package com.torradex.actioncards.feed.lib

// Logger tag for filtering messages that come from this SDK
const val TAG = "AtomicSDK Android"
