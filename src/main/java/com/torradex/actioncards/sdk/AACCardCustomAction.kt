/*
 * Holds a card instance id, its stream container id and a string key-value payload.
 */
package com.torradex.actioncards.sdk

data class AACCardCustomAction(
    val cardInstanceId: String,
    val streamContainerId: String,
    val payload: Map<String, String>
)
