/*
 * Converts DecodedJWT to and from a JSON object keyed exp, iat, atomic_sub and sub. exp and iat go
 * through a primitive int adapter and must be present and non-null. The two strings are optional
 * and fall back to their defaults through the mask. fromJson gathers the values by option index,
 * then builds the object with the cached default-argument constructor, checking the required ints
 * only at that point.
 */
package com.torradex.actioncards.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DecodedJWTJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DecodedJWT>() {
  private val options: JsonReader.Options = JsonReader.Options.of("exp", "iat", "atomic_sub", "sub")

  /**
   * Reading a non-integer or fractional number here throws. A JSON null returns null, which the
   * cases below reject.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "exp")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "atomicSub")

  @Volatile
  private var constructorRef: Constructor<DecodedJWT>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("DecodedJWT").append(')') }

  override fun toJson(writer: JsonWriter, value: DecodedJWT?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("exp")
    intAdapter.toJson(writer, value.exp)
    writer.name("iat")
    intAdapter.toJson(writer, value.iat)
    writer.name("atomic_sub")
    nullableStringAdapter.toJson(writer, value.atomicSub)
    writer.name("sub")
    nullableStringAdapter.toJson(writer, value.sub)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): DecodedJWT {
    var exp: Int? = null
    var iat: Int? = null
    var atomicSub: String? = null
    var sub: String? = null
    // Only bits 2 and 3 are ever cleared. exp and iat (bits 0 and 1) have no defaults, so a
    // missing value is caught by missingProperty rather than the mask. For example, a payload with
    // sub but no atomic_sub leaves mask0 at 0xfffffff7, so atomicSub takes its null default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null is reported as unexpectedNull, which is distinct from a missing key.
        0 -> exp = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exp", "exp", reader)
        1 -> iat = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iat", "iat", reader)
        2 -> {
            atomicSub = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
            sub = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<DecodedJWT>? = constructorRef
    if (localConstructor == null) {
      val constructorReference =
          DecodedJWT::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructorReference
      // A missing exp or iat throws here, after the whole object has been consumed.
      return constructorReference.newInstance(
          exp ?: throw Util.missingProperty("exp", "exp", reader),
          iat ?: throw Util.missingProperty("iat", "iat", reader),
          atomicSub,
          sub,
          mask0,
          null)
    } else {
      return localConstructor.newInstance(
          exp ?: throw Util.missingProperty("exp", "exp", reader),
          iat ?: throw Util.missingProperty("iat", "iat", reader),
          atomicSub,
          sub,
          mask0,
          null)
    }
  }
}
