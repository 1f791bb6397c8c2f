package com.torradex.actioncards.feed.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.torradex.actioncards.feed.data.model.ThemePayload

/**
 * One row per stream container. The eTag is stored even when theme is null.
 */
@Entity(tableName = "theme_table")
data class ThemeEntity(
    @PrimaryKey
    val streamContainerId : String,
    val theme: ThemePayload?,
    val eTag: String
)
