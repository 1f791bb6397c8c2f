/*
 * Reads and writes ErrorResponse, whose required errors field is a JSON array of ApiError objects.
 */
package com.torradex.actioncards.sdk.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ErrorResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ErrorResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("errors")

  /**
   * Array adapter taken from Moshi; each element is read and written by Moshi's ApiError adapter.
   */
  private val arrayOfApiErrorAdapter: JsonAdapter<Array<ApiError>> =
      moshi.adapter(Types.arrayOf(ApiError::class.java), emptySet(), "errors")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ErrorResponse").append(')') }

  override fun fromJson(reader: JsonReader): ErrorResponse {
    var errors: Array<ApiError>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for errors throws, but an empty array is accepted.
        0 -> errors = arrayOfApiErrorAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("errors", "errors", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"errors":[{"title":"x"}]} gives one ApiError titled "x"; {} throws missingProperty
    // for errors.
    return ErrorResponse(
        errors = errors ?: throw Util.missingProperty("errors", "errors", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ErrorResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("errors")
    // The array is written as given, including when it is empty.
    arrayOfApiErrorAdapter.toJson(writer, value.errors)
    writer.endObject()
  }
}
