/*
 * Reads and writes stream_container rows keyed by container_id. The same lookup comes as
 * observable LiveData, as a suspend call and as a plain blocking call, alongside insert, clear-all
 * and a card-feed update.
 */
package com.torradex.actioncards.feed.data.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.torradex.actioncards.feed.data.model.CardFeed

@Dao
internal abstract class CardFeedDao {

    @Query("SELECT * FROM stream_container WHERE container_id = :streamContainerId limit 1")
    abstract fun getStreamContainerId(streamContainerId: String) : LiveData<StreamContainer>

    @Query("SELECT * FROM stream_container WHERE container_id = :streamContainerId limit 1")
    abstract fun getStreamContainer(streamContainerId: String) : LiveData<StreamContainer>

    /**
     * Returns null when no container matches the id.
     */
    @Query("SELECT * FROM stream_container WHERE container_id = :streamContainerId limit 1")
    abstract suspend fun getStreamContainerAsync(streamContainerId: String) : StreamContainer?

    @Query("SELECT * FROM stream_container WHERE container_id = :streamContainerId limit 1")
    abstract fun getStreamContainerBlocking(streamContainerId: String) : StreamContainer?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertStreamContainer(streamContainer: StreamContainer)

    @Query("DELETE FROM stream_container")
    abstract suspend fun deleteStreamContainers()

    /**
     * cardFeed is written as JSON through Converters.cardFeedToString. A null streamContainerId
     * updates nothing, because SQL equality with NULL is never true.
     */
    @Query("UPDATE stream_container SET card_feed = :cardFeed WHERE container_id = :streamContainerId")
    abstract suspend fun updateStreamContainerCardFeed(cardFeed: CardFeed, streamContainerId: String?)
}
