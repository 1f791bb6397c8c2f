/*
 * Room type converters that store lists of user metrics containers and single user metrics as JSON
 * text through Moshi. UserMetricsDatabase registers this class, so Room calls these methods when
 * it reads or writes columns of these types. Every call builds a new Moshi instance except list
 * serialisation, which reuses the adapter made when the converter is constructed.
 */
package com.torradex.actioncards.feed.data.db

import androidx.room.TypeConverter
import com.torradex.actioncards.sdk.AACUserMetrics
import com.torradex.actioncards.sdk.AACUserMetricsContainer
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException

class UserMetricsConverters {
    /**
     * Built once for each converter instance; only listOfAACUserMetricsContainerToJson uses it.
     */
    val adapter = getMoshi().adapter<List<AACUserMetricsContainer>>(
        Types.newParameterizedType(
            List::class.java,
            AACUserMetricsContainer::class.java
        )
    )

    private fun getMoshi(): Moshi {
        return Moshi.Builder().build()
    }

    @TypeConverter
            /**
             * Json to list of User Metrics items
             */
    @Throws(IOException::class)
    fun jsonToListOfAACUserMetricsContainer(json: String?): List<AACUserMetricsContainer>? {
        // Each read builds a separate adapter of the same type instead of reusing the field.
        val adapter = getMoshi().adapter<List<AACUserMetricsContainer>>(
            Types.newParameterizedType(
                List::class.java,
                AACUserMetricsContainer::class.java
            )
        )
        return adapter.fromJson(json)
    }

    @TypeConverter

            /**
             * Convert a list of AACUserMetricsContainer to a Json String
             */
    fun listOfAACUserMetricsContainerToJson(list: List<AACUserMetricsContainer>): String {
        return adapter.toJson(list)
    }

    /**
     * Json to the metrics stored for a user
     */
    @TypeConverter
    fun jsonToAACUserMetrics(json: String): AACUserMetrics? {
        return getMoshi().adapter(AACUserMetrics::class.java).fromJson(json)
    }

    /**
     * Convert a user's metrics to a Json String
     */
    @TypeConverter
    fun aacUserMetricsToJson(userMetrics: AACUserMetrics): String {
        return getMoshi().adapter(AACUserMetrics::class.java).toJson(userMetrics)
    }
}
