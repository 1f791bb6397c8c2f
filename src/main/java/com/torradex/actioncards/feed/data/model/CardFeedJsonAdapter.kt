/*
 * Converts CardFeed to and from a JSON object whose only recognised key is "cardInstances",
 * passing the list itself to Moshi's adapter for MutableList<Card>. fromJson collects the fields
 * and records in a bitmask which constructor parameters were present. It then builds the object
 * through CardFeed's reflective defaults constructor, whose lookup is cached after first use.
 */
package com.torradex.actioncards.feed.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardFeedJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CardFeed>() {

    private val options: JsonReader.Options = JsonReader.Options.of("cardInstances")

    private val mutableListOfCardAdapter: JsonAdapter<MutableList<Card>> = moshi.adapter(
        Types.newParameterizedType(MutableList::class.java, Card::class.java),
        emptySet(), "cardInstances"
    )

    @Volatile
    private var constructorRef: Constructor<CardFeed>? = null

    override fun fromJson(reader: JsonReader): CardFeed {
        var cardInstances: MutableList<Card>? = null
        // Every bit starts set, meaning "use the default". Clearing bit 0 tells the constructor
        // that cardInstances came from the JSON; if the key is absent, CardFeed's own default
        // applies.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws instead of falling back to the default.
                    cardInstances = mutableListOfCardAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("cardInstances", "cardInstances", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constructor takes the list, the Int mask and a marker. Concurrent first calls may
        // each look it up, but they all store the same constructor.
        val localConstructor: Constructor<CardFeed> = this.constructorRef ?:
                CardFeed::class.java.getDeclaredConstructor(MutableList::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        return localConstructor.newInstance(cardInstances, mask0, null)
    }

    /**
     * A null value throws, so callers must wrap the adapter in nullSafe() to write nulls.
     */
    override fun toJson(writer: JsonWriter, value: CardFeed?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("cardInstances")
        mutableListOfCardAdapter.toJson(writer, value.cardInstances)
        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("CardFeed").append(')')
    }
}
