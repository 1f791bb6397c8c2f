/*
 * Keeps a cached theme for one stream container in sync with the API. loadCachedTheme reads the
 * stored entity and adjusts its interface style to the container and the dark-mode flag.
 * getAndRefreshTheme sends the cached eTag with a fetch, stores a valid response and returns the
 * row re-read from the DAO. All results are wrapped in an OperationOutcome. Both paths key storage
 * and requests on the container's containerId.
 */
package com.torradex.actioncards.repository

import com.torradex.actioncards.feed.data.db.ThemeDao
import com.torradex.actioncards.feed.data.db.ThemeEntity
import com.torradex.actioncards.feed.lib.Logger
import com.torradex.actioncards.network.api.ActionCardsClient
import com.torradex.actioncards.sdk.AACSDKConfig
import com.torradex.actioncards.sdk.AACStreamContainer
import com.torradex.actioncards.services.model.OperationMeta
import com.torradex.actioncards.services.model.OperationOutcome
import com.torradex.actioncards.services.model.ServiceResult
import com.torradex.actioncards.services.model.UpdateMeta
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withTimeout

internal class ThemeRepository(
  private val streamContainer: AACStreamContainer,
  private val themeApi: ActionCardsClient,
  private val themeDao: ThemeDao,
  private val darkMode: Boolean,
  dispatcher: CoroutineDispatcher = Dispatchers.IO,
  private val timeout: Long = 20_000
) : AbstractThemeRepository(), AacsdkRepository {

  /**
   * Returns null when nothing is cached for this container.
   */
  override suspend fun loadCachedTheme(): ThemeEntity? {
    return themeDao
      .getThemeByStreamContainerIdBlocking(
        streamContainerId = getContainerId()
      )
      ?.also { themeEntity ->
        themeEntity.theme?.updateInterfaceStyle(
          aacStreamContainer = streamContainer,
          isSystemInDarkMode = darkMode
        )
      }
  }

  override suspend fun getAndRefreshTheme(): OperationOutcome {
    var outcome = OperationOutcome.createOutcome()
    try {
      // The whole read, fetch and store sequence is bounded by timeout (20000 ms by default).
      // Running longer throws, and the catch below turns that into an ErrorResult.
      withTimeout(timeMillis = timeout) {
        val theme =
          themeDao.getThemeByStreamContainerIdBlocking(
            streamContainerId = getContainerId()
          )

        val themeResult =
          themeApi.fetchTheme(
            getEnvironmentId(),
            getContainerId(),
            theme?.eTag ?: ""
          )

        when (themeResult) {
          is ServiceResult.DataResult<*> -> {
            // A DataResult whose value is null leaves the default outcome from createOutcome
            // unchanged.
            themeResult.value?.let { value ->
              val themeEntity = value as ThemeEntity
              // A response without an inner theme is reported as InvalidResult and is not stored.
              outcome = if (themeEntity.theme?.theme == null) {
                OperationOutcome(ServiceResult.InvalidResult(null), UpdateMeta())
              } else {
                themeDao.insertTheme(themeEntity = themeEntity)

                // The value returned is the row re-read after insertion. It is not passed through
                // updateInterfaceStyle as loadCachedTheme's result is.
                OperationOutcome(
                  ServiceResult.DataResult(
                    value = themeDao.getThemeByStreamContainerIdBlocking(
                      streamContainerId = getContainerId()
                    )
                  ),
                  UpdateMeta()
                )
              }
            }
          }
          else -> {
            // Any result other than data is passed through unchanged.
            outcome = OperationOutcome(themeResult, UpdateMeta())
          }
        }
      }
    } catch (e: Throwable) {
      // Any throwable, including the timeout, is logged and reported as an ErrorResult with
      // OperationMeta rather than UpdateMeta.
      Logger.error(e, "Error calling getAndRefreshTheme: " + e.cause?.message)
      outcome = OperationOutcome(ServiceResult.ErrorResult(), OperationMeta())
    }
    return outcome
  }

  fun getEnvironmentId() = AACSDKConfig.environmentId

  fun getContainerId(): String = streamContainer.containerId
}
