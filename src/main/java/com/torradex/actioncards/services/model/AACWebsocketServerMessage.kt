/*
 * Parses text from the websocket server into a closed set of message types chosen by the
 * "messageType" field, with card updates inside them chosen by a nested "type" field. One Moshi
 * adapter is built in the companion object and every parse call shares it.
 */
package com.torradex.actioncards.services.model

import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.feed.lib.SingleToArray
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory

internal sealed class AACWebsocketServerMessage(messageType: String = "") {
  @JsonClass(generateAdapter = true)
  class Error(
    val data: AACWebsocketServerErrorBody?
  ) : AACWebsocketServerMessage("error")

  @JsonClass(generateAdapter = true)
  class TokenExpiry : AACWebsocketServerMessage("token-expiry")

  @JsonClass(generateAdapter = true)
  class UpdateCards(
    val data: AACWebsocketServerCardUpdateBody?
  ) : AACWebsocketServerMessage("update-cards")

  @JsonClass(generateAdapter = true)
  class AuthSuccess : AACWebsocketServerMessage("auth-success")

  @JsonClass(generateAdapter = true)
  class Unsupported : AACWebsocketServerMessage("unsupported")

  companion object {
    /**
     * A messageType or type value not listed here yields the single Unsupported instance given as
     * the default, not an error.
     */
    private val adapter: JsonAdapter<AACWebsocketServerMessage> = Moshi.Builder()
        .add(PolymorphicJsonAdapterFactory.of(AACWebsocketServerMessage::class.java,
        "messageType").withSubtype(Error::class.java, "error").withSubtype(TokenExpiry::class.java,
        "token-expiry").withSubtype(UpdateCards::class.java,
        "update-cards").withSubtype(AuthSuccess::class.java,
        "auth-success").withDefaultValue(Unsupported())).add(PolymorphicJsonAdapterFactory.of(AACWebsocketServerCardUpdate::class.java,
        "type").withSubtype(AACWebsocketServerCardUpdate.ReplaceFeed::class.java,
        "replace-feed").withSubtype(AACWebsocketServerCardUpdate.UpdateCard::class.java,
        "update-card").withSubtype(AACWebsocketServerCardUpdate.RemoveCard::class.java,
        "remove-card").withDefaultValue(AACWebsocketServerCardUpdate.Unsupported())).add(SingleToArray.Adapter.FACTORY)
        .build().adapter(AACWebsocketServerMessage::class.java)

    public fun parse(json: String): AACWebsocketServerMessage? {
      try {
        val msg = adapter.fromJson(json)

        // Callers therefore see unrecognised message kinds the same way as input that could not be
        // parsed.
        if (msg is Unsupported) {
          return null
        }

        return msg
      } catch (e: Exception) {
        Logger.error(e, "Failed to convert JSON string to a Websocket message object.")
        return null
      }
    }
  }
}
