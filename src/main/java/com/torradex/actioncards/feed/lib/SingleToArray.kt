/*
 * Lets a Moshi List<String> value accept either a bare string or a string array. The factory acts
 * only where SingleToArray is present and returns null otherwise, so Moshi tries other factories.
 * It strips the annotation and asks Moshi for the plain list adapter, which Adapter wraps.
 */
package com.torradex.actioncards.feed.lib

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonQualifier
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Types

/**
 * Marks a List<String> that the JSON may give as a single string or as an array of strings.
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION, AnnotationTarget.VALUE_PARAMETER)
annotation class SingleToArray {
    class Adapter(private val delegate: JsonAdapter<List<String>>) : JsonAdapter<List<String>>() {
        /**
         * Example: "a" gives ["a"], while ["a","b"] goes to the delegate unchanged.
         */
        override fun fromJson(reader: JsonReader): List<String>? =
            if (reader.peek() == JsonReader.Token.STRING) listOf(reader.nextString())
            else delegate.fromJson(reader)

        /**
         * Writing always goes through the delegate, so a one-item list is written as an array.
         */
        override fun toJson(writer: JsonWriter, value: List<String>?) = delegate.toJson(writer, value)

        companion object {
            @JvmField
            val FACTORY: JsonAdapter.Factory = JsonAdapter.Factory { type, annotations, moshi ->
                Types.nextAnnotations(annotations, SingleToArray::class.java)?.let {
                    Adapter(moshi.adapter(type, it))
                }
            }
        }
    }
}
