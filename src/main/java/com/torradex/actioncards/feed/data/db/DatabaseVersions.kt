package com.torradex.actioncards.feed.data.db

// Schema versions of the Room databases. AACDatabase migrates from 7 to 8.
const val AAC_DB_VERSION = 8
const val STREAM_CONTAINER_DB_VERSION = 1
