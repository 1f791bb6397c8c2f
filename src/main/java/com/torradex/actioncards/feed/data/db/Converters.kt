/*
 * Lets Room store CardFeed and ThemePayload values as JSON text columns, converting both ways with
 * Moshi adapters. The adapters are built once in the companion and shared by every Converters
 * instance.
 */
package com.torradex.actioncards.feed.data.db

import androidx.room.TypeConverter
import com.torradex.actioncards.feed.data.model.CardFeed
import com.torradex.actioncards.feed.data.model.ThemePayload
import com.torradex.actioncards.feed.lib.SingleToArray
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

internal class Converters {

    companion object{
        val cardFeedAdapter: JsonAdapter<CardFeed> = Moshi.Builder().add(SingleToArray.Adapter.FACTORY).build().adapter(CardFeed::class.java)
        val themePayloadAdapter: JsonAdapter<ThemePayload> = Moshi.Builder().add(SingleToArray.Adapter.FACTORY).build().adapter(ThemePayload::class.java)
    }

    @TypeConverter
    fun cardFeedFromString(value: String?): CardFeed? {
        // Null text maps to null without calling Moshi. Otherwise fromJson returns null for the
        // JSON literal null and throws on malformed JSON.
        return value?.let { cardFeedAdapter.fromJson(value) }
    }

    @TypeConverter
    fun cardFeedToString(feed: CardFeed?): String? {
        return feed?.let { cardFeedAdapter.toJson(it) }
    }

    @TypeConverter
    fun themePayloadFromString(value: String?): ThemePayload? {
        return value?.let { themePayloadAdapter.fromJson(it) }
    }

    @TypeConverter
    fun themePayloadToString(themePayload: ThemePayload?): String? {
        return themePayload?.let { themePayloadAdapter.toJson(it) }
    }

}
