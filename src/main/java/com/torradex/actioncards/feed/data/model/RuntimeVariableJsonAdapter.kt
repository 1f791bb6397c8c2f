/*
 * Reads and writes RuntimeVariable as JSON. fromJson passes name, defaultValue and resolvedValue
 * with a presence mask to a cached reflected constructor, and only afterwards applies
 * resolvedVariable through its setter, so the constructor's init step runs before that override. A
 * missing name is the only absent key that throws. toJson writes the same string under both
 * resolvedValue and resolvedVariable.
 */
package com.torradex.actioncards.feed.data.model

import com.torradex.actioncards.feed.lib.SingleToArray
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RuntimeVariableJsonAdapter(moshi: Moshi) : JsonAdapter<RuntimeVariable>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name", "defaultValue",
      "resolvedValue", "resolvedVariable")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * The qualifier annotations are read back from this field by its name through reflection, so
   * renaming the field or removing the annotation changes which adapter reads defaultValue.
   */
  @SingleToArray
  private val listOfStringAtSingleToArrayAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      Types.getFieldJsonQualifierAnnotations(RuntimeVariableJsonAdapter::class.java,
      "listOfStringAtSingleToArrayAdapter"), "defaultValue")

  @Volatile
  private var constructorRef: Constructor<RuntimeVariable>? = null

  override fun fromJson(reader: JsonReader): RuntimeVariable {
    var name: String? = null
    var defaultValue: List<String>? = null
    var resolvedValue: String? = null
    var resolvedVariable: String? = null
    // Bit 1 marks defaultValue and bit 2 marks resolvedValue; name clears no bit because it is
    // required. Reading both keys leaves 0xfffffff9, which is -7.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                reader)

        }
        1 -> {
            defaultValue = listOfStringAtSingleToArrayAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("defaultValue", "defaultValue", reader)
            mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
            resolvedValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resolvedValue",
                "resolvedValue", reader)
            mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
            // Kept aside because resolvedVariable is not a constructor parameter.
            resolvedVariable = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resolvedVariable",
                "resolvedVariable", reader)

        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST")
    val localConstructor = constructorRef ?:
        RuntimeVariable::class.java.getDeclaredConstructor(String::class.java,
        List::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { constructorRef = it }
    // A missing name throws here with the reader path, before any instance exists.
    val result = localConstructor.newInstance(
        name ?: throw Util.missingProperty("name", "name", reader),
        defaultValue,
        resolvedValue,
        mask,
        null
    )
    // When the key is absent, this assigns the current value to itself, which the setter ignores.
    // When the key is present and differs from the constructed resolvedValue, it overwrites that
    // value and marks the variable dirty.
    result.resolvedVariable = resolvedVariable ?: result.resolvedVariable
    return result
  }

  override fun toJson(writer: JsonWriter, value: RuntimeVariable?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("defaultValue")
    listOfStringAtSingleToArrayAdapter.toJson(writer, value.defaultValue)
    writer.name("resolvedValue")
    stringAdapter.toJson(writer, value.resolvedValue)
    writer.name("resolvedVariable")
    // The getter returns resolvedValue, so this repeats the previous value, and reading it back
    // later leaves the dirty flag clear.
    stringAdapter.toJson(writer, value.resolvedVariable)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("RuntimeVariable").append(')') }
}
