/*
 * Pairs a stream container id with a subscription instance id, compared by value.
 */
package com.torradex.actioncards.network.api

data class StreamInstanceIds(val containerId: String, val instanceId: String)
