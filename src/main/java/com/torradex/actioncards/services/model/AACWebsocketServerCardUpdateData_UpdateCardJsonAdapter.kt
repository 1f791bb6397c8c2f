/*
 * Converts between JSON objects and AACWebsocketServerCardUpdateData.UpdateCard, with
 * subscriptionId and actionType as strings and cardInstance as a Card parsed by the Moshi adapter
 * for Card. fromJson reads keys in any order into nullable locals and records in a bitmask whether
 * actionType was present. It then calls a constructor found by reflection that takes those values
 * plus the mask, so an absent actionType takes the class's default. That constructor is looked up
 * once and cached in a volatile field. toJson writes all three fields, nested card included, in a
 * fixed order.
 */
package com.torradex.actioncards.services.model

import com.torradex.actioncards.feed.data.model.Card
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AACWebsocketServerCardUpdateData_UpdateCardJsonAdapter(moshi: Moshi) : JsonAdapter<AACWebsocketServerCardUpdateData.UpdateCard>() 
    {
    /**
     * Positions 0, 1 and 2 map to the when branches in fromJson, so the list and the branches must
     * change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("subscriptionId", "cardInstance", "actionType")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "subscriptionId")

    private val cardAdapter: JsonAdapter<Card> = moshi.adapter(Card::class.java, emptySet(), "cardInstance")

    override fun toString(): String = buildString(65) {
        append("GeneratedJsonAdapter(").append("AACWebsocketServerCardUpdateData.UpdateCard").append(')')
    }

    /**
     * Cached after the first parse. Racing first calls may each store a lookup, and any stored one
     * serves afterwards.
     */
    @Volatile
    private var constructorRef: Constructor<AACWebsocketServerCardUpdateData.UpdateCard>? = null

    override fun fromJson(reader: JsonReader): AACWebsocketServerCardUpdateData.UpdateCard {
        var subscriptionId: String? = null
        var cardInstance: Card? = null
        var actionType: String? = null
        // Bit i of the mask stands for constructor parameter i, so starting at -1 marks all of
        // them as not supplied.
        var mask: Int = -1 // missing parameters so default value needed
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> subscriptionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subscriptionId",
                        "subscriptionId", reader)
                1 -> cardInstance = cardAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cardInstance",
                        "cardInstance", reader)
                2 -> {
                    actionType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actionType", "actionType",
                            reader)
                    // Clears only bit 2, the actionType parameter, turning -1 into -5.
                    // subscriptionId and cardInstance never touch the mask because they are
                    // required.
                    mask = mask and 0xFFFFFFFB.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parameter types must match the defaults constructor exactly: the three property
        // types, then the int mask, then the marker class. A mismatch throws NoSuchMethodException
        // on the first parse.
        val localConstructor: Constructor<AACWebsocketServerCardUpdateData.UpdateCard> = this.constructorRef ?:
        AACWebsocketServerCardUpdateData.UpdateCard::class.java.getDeclaredConstructor(String::class.java,
                Card::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // Missing required values throw here. actionType may still be null at this point, and the
        // mask tells the constructor to replace it.
        return localConstructor.newInstance(
                subscriptionId ?: throw Util.missingProperty("subscriptionId", "subscriptionId", reader),
                cardInstance ?: throw Util.missingProperty("cardInstance", "cardInstance", reader),
                actionType,
                mask,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: AACWebsocketServerCardUpdateData.UpdateCard?) {
        // Throws instead of writing JSON null, so wrap with nullSafe() for nullable output.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subscriptionId")
        stringAdapter.toJson(writer, value.subscriptionId)
        writer.name("cardInstance")
        cardAdapter.toJson(writer, value.cardInstance)
        writer.name("actionType")
        stringAdapter.toJson(writer, value.actionType)
        writer.endObject()
    }
}
