/*
 * Reads and writes a Card as a JSON object with the keys defaultView, subviews, instance, metadata
 * and runtimeVariables, handing each value to an adapter resolved once from the Moshi instance.
 * fromJson collects the values it finds into locals and records in an int bitmask which ones were
 * present. It then calls a reflectively found Card constructor that takes that mask, so absent
 * parameters are filled in by that constructor. The constructor is looked up on the first decode
 * and cached for later calls. toJson writes the same five keys back in a fixed order.
 */
package com.torradex.actioncards.feed.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardJsonAdapter(moshi: Moshi) : JsonAdapter<Card>() {
    /**
     * Indices returned by selectName follow this order, so 0 is defaultView and 4 is
     * runtimeVariables; the when branches in fromJson depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options
            .of("defaultView", "subviews", "instance", "metadata", "runtimeVariables")

    /**
     * The third argument is the property name Moshi uses in its error messages.
     */
    private val cardViewAdapter: JsonAdapter<CardView> = moshi.adapter(CardView::class.java,
            emptySet(), "defaultView")

    /**
     * MutableMap::class.java is java.util.Map, so this resolves an adapter for Map<String,
     * CardSubview>.
     */
    private val mapOfStringCardSubviewAdapter: JsonAdapter<Map<String, CardSubview>> =
            moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            CardSubview::class.java), emptySet(), "subviews")

    private val cardIdentifierAdapter: JsonAdapter<CardIdentifier> =
            moshi.adapter(CardIdentifier::class.java, emptySet(), "instance")

    private val cardMetadataAdapter: JsonAdapter<CardMetadata> =
            moshi.adapter(CardMetadata::class.java, emptySet(), "metadata")

    private val listOfRuntimeVariableAdapter: JsonAdapter<List<RuntimeVariable>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, RuntimeVariable::class.java),
            emptySet(), "runtimeVariables")

    /**
     * Filled lazily by fromJson; concurrent first calls may each look up the constructor, and the
     * last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<Card>? = null

    override fun fromJson(reader: JsonReader): Card {
        var defaultView: CardView? = null
        var subviews: Map<String, CardSubview>? = null
        var instance: CardIdentifier? = null
        var metadata: CardMetadata? = null
        var runtimeVariables: List<RuntimeVariable>? = null
        // A set bit marks a parameter that was not read and takes its default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their values; a key that repeats
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a known key throws instead of falling back to a default.
                    defaultView = cardViewAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "defaultView", "defaultView", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    subviews = mapOfStringCardSubviewAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("subviews", "subviews", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    instance = cardIdentifierAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("instance", "instance", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    metadata = cardMetadataAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("metadata", "metadata", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    runtimeVariables = listOfRuntimeVariableAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("runtimeVariables", "runtimeVariables",
                            reader)
                    mask0 = mask0 and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // The extra Int parameter is the presence mask and the trailing marker type selects the
        // defaults-aware constructor over the primary one.
        val localConstructor: Constructor<Card> = this.constructorRef ?:
                Card::class.java.getDeclaredConstructor(CardView::class.java,
                MutableMap::class.java, CardIdentifier::class.java, CardMetadata::class.java,
                MutableList::class.java, CardState::class.java, Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The sixth argument is the CardState parameter, which is never read from JSON and keeps
        // its bit set. With only instance and metadata present, mask0 is -1 & ~0x4 & ~0x8, so bits
        // 0, 1, 4 and 5 stay set.
        return localConstructor.newInstance(defaultView, subviews, instance, metadata,
                runtimeVariables, null, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: Card?) {
        // Nullable Card values must go through nullSafe(); a direct null is rejected here.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("defaultView")
        cardViewAdapter.toJson(writer, value.defaultView)
        writer.name("subviews")
        mapOfStringCardSubviewAdapter.toJson(writer, value.subviews)
        writer.name("instance")
        cardIdentifierAdapter.toJson(writer, value.instance)
        writer.name("metadata")
        cardMetadataAdapter.toJson(writer, value.metadata)
        writer.name("runtimeVariables")
        listOfRuntimeVariableAdapter.toJson(writer, value.runtimeVariables)
        writer.endObject()
    }

    /**
     * Capacity 26 is the exact length: 21 for the prefix, 4 for Card and 1 for the parenthesis.
     */
    override fun toString(): String = StringBuilder(26).apply {
        append("GeneratedJsonAdapter(").append("Card").append(')')
    }.toString()
}
