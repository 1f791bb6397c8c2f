/*
 * Room row in the theme table that holds one container's optional theme payload and etag, keyed by
 * stream container ID.
 */
package com.torradex.actioncards.feed.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.torradex.actioncards.feed.data.model.ThemePayload

@Entity(tableName = "theme")
data class ThemeEntity(
    @PrimaryKey
    @ColumnInfo(name = "stream_container_id")
    val streamContainerId : String,
    val theme: ThemePayload?,
    @ColumnInfo(name = "etag")
    val eTag: String
)
