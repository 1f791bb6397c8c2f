/*
 * Writes and parses the server's card-instances payload, an object with an "instances" array of
 * cards and an integer "totalCards". The list and int adapters are fetched from the Moshi instance
 * once, at construction, and reused on every call. fromJson collects each field into a nullable
 * local while walking the keys and builds the object only after endObject. As a result, key order
 * does not matter and both keys are required.
 */
package com.torradex.actioncards.services.model

import com.torradex.actioncards.feed.data.model.Card
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AACWebsocketServerCardInstancesJsonAdapter(
        moshi: Moshi
) : JsonAdapter<AACWebsocketServerCardInstances>() {
    private val options: JsonReader.Options = JsonReader.Options.of("instances", "totalCards")!!

    private val listOfCardAdapter: JsonAdapter<List<Card>> = moshi.adapter(Types.newParameterizedType(List::class.java, Card::class.java), emptySet(), "instances")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "totalCards")

    override fun toJson(writer: JsonWriter, value: AACWebsocketServerCardInstances?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("instances")
        listOfCardAdapter.toJson(writer, value.instances)
        writer.name("totalCards")
        intAdapter.toJson(writer, value.totalCards)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): AACWebsocketServerCardInstances {
        var instances: List<Card>? = null
        var totalCards: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1, and its name and value are skipped so extra server fields
            // are ignored; 0 and 1 are the positions of "instances" and "totalCards" in options.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> instances = listOfCardAdapter.fromJson(reader) ?: throw Util.unexpectedNull("instances",
                    "instances", reader)
                1 -> totalCards = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalCards", "totalCards",
                    reader)
            }
        }
        reader.endObject()
        // For input {"instances": []} the loop never sets totalCards, so this call throws a
        // missing-property error naming "totalCards".
        return AACWebsocketServerCardInstances(
                instances = instances ?: throw Util.missingProperty("instances", "instances", reader),
                totalCards = totalCards ?: throw Util.missingProperty("totalCards", "totalCards", reader))
    }

    override fun toString(): String {
        return StringBuilder(53).apply {
            append("GeneratedJsonAdapter(").append("AACWebsocketServerCardInstances").append(')')
        }.toString()
    }
}
