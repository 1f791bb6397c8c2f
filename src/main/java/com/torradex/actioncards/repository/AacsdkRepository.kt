package com.torradex.actioncards.repository

import com.torradex.actioncards.feed.data.db.ThemeEntity
import com.torradex.actioncards.services.model.OperationOutcome

/**
 * A stream container's theme: the stored one, and a refresh from the server.
 */
interface AacsdkRepository {
    suspend fun loadCachedTheme(): ThemeEntity?

    suspend fun getAndRefreshTheme(): OperationOutcome
}
