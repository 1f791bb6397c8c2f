package com.torradex.actioncards.repository

import androidx.lifecycle.LiveData
import com.torradex.actioncards.services.model.ServiceResult

/**
 * Card counts and user metrics, and the locally stored data cleared on logout.
 */
interface CardFeedLocalSource {
    fun observeCardCount(streamContainerId: String): LiveData<Int>

    suspend fun fetchStreamContainer(streamContainerId: String): ServiceResult<*>?

    suspend fun refreshUserMetrics(): ServiceResult<*>?

    suspend fun clearStreamContainers()

    suspend fun clearUserMetrics()

    suspend fun clearThemes()
}
