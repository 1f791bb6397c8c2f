/*
 * Holds card identity and display flags that serialize under the same JSON names; every field
 * defaults to null.
 */
package com.torradex.actioncards.analytics.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CardContext(
    @Json(name = "cardInstanceId")
    val cardInstanceId: String? = null,
    @Json(name = "cardInstanceStatus")
    val cardInstanceStatus: String? = null,
    @Json(name = "cardPresentation")
    val cardPresentation: String? = null,
    @Json(name = "cardViewState")
    val cardViewState: String? = null
) {
    companion object {
        /**
         * Maps the two flags to fixed strings: isTopView=true with isBundle=false gives
         * cardViewState "topview" and cardPresentation "individual", while the id and status pass
         * through unchanged.
         */
        fun create(cardInstanceId: String?, cardInstanceStatus: String?, isTopView: Boolean, isBundle: Boolean): CardContext {
            val cardViewState: String = if (isTopView) "topview" else "subview"
            val cardPresentation: String = if (isBundle) "bundle" else "individual"
            return CardContext(cardInstanceId, cardInstanceStatus, cardPresentation, cardViewState)
        }
    }
}
