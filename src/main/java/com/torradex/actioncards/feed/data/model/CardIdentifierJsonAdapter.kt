/*
 * Reads and writes CardIdentifier as a JSON object with four string keys, all handled by one
 * shared String adapter. fromJson fills local variables and clears one mask bit per key found. It
 * then passes the values and the mask to the reflective defaults constructor, so absent keys
 * become empty strings. toJson always writes all four keys.
 */
package com.torradex.actioncards.feed.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CardIdentifierJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CardIdentifier>() {

    /**
     * The index of each name here is the branch number that selectName returns in fromJson, so the
     * order must match the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "eventName", "lifecycleId",
            "status")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    @Volatile
    private var constructorRef: Constructor<CardIdentifier>? = null

    override fun fromJson(reader: JsonReader): CardIdentifier {
        var id: String? = null
        var eventName: String? = null
        var lifecycleId: String? = null
        var status: String? = null
        // Bit n set means parameter n was absent. For example, JSON with only id and status clears
        // bits 0 and 3, giving 0xFFFFFFF6, and the constructor defaults eventName and lifecycleId
        // to "".
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A present but null value throws rather than using the empty-string default.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    eventName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventName", "eventName", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    lifecycleId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lifecycleId",
                        "lifecycleId", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                            "status", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unrecognised keys and their values are skipped without error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The four String parameters plus the Int mask and marker select Kotlin's synthetic
        // defaults constructor. It is resolved once and then reused from the volatile field.
        val localConstructor: Constructor<CardIdentifier> = this.constructorRef ?:
                CardIdentifier::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
        // The trailing null fills the marker parameter. Fields not yet set are still null here but
        // are replaced by defaults because their mask bits stay set.
        return localConstructor.newInstance(id, eventName, lifecycleId, status, mask0, null)
    }

    /**
     * A null value throws, so nullable use needs nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: CardIdentifier?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("eventName")
        stringAdapter.toJson(writer, value.eventName)
        writer.name("lifecycleId")
        stringAdapter.toJson(writer, value.lifecycleId)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("CardIdentifier").append(')')
    }
}
