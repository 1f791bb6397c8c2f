/*
 * Deserialized action card whose identity is its instance id. It exposes runtime variables as a
 * map from name to resolved value. It also converts itself into an AACCardInstance whose variables
 * carry their default values as strings. cardState is transient, so JSON never sets it.
 */
package com.torradex.actioncards.feed.data.model

import com.squareup.moshi.JsonClass
import java.util.ArrayList
import java.util.HashMap

@JsonClass(generateAdapter = true)
class Card (
    val defaultView: CardView = CardView(),
    val subviews: Map<String, CardSubview> = HashMap(),
    val instance: CardIdentifier = CardIdentifier(),
    val metadata: CardMetadata = CardMetadata(),
    var runtimeVariables: List<RuntimeVariable> = ArrayList(),
    @Transient var cardState: CardState = CardState.Active
){

    /**
     * Equality and hashing use only instance.id, ignoring all other fields.
     */
    override fun equals(other: Any?): Boolean {
        return (other as Card).instance.id == instance.id
    }

    override fun hashCode(): Int {
        return instance.id.hashCode()
    }

    fun runtimeVariablesAsMap(): MutableMap<String,String> {
        val map = HashMap<String,String>()
        for(variable in runtimeVariables){
            // A repeated name keeps the last variable's value.
            map[variable.name] = variable.resolvedValue
        }
        return map
    }

    fun toAACCardInstance(): AACCardInstance {
        return AACCardInstance(
            id = instance.id,
            eventName = instance.eventName,
            lifecycleIdentifier = instance.lifecycleId,
            variables = runtimeVariables.map { AACRuntimeVariable(name = it.name, defaultValue = it.defaultValueAsString()) }
        )
    }
}
