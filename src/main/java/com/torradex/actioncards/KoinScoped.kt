/*
 * Resolves dependencies from KoinHolder's application, so start must run first.
 */
package com.torradex.actioncards

import org.koin.core.Koin
import org.koin.core.KoinComponent

interface KoinScoped : KoinComponent {
  override fun getKoin(): Koin {
    return KoinHolder.getApplication()!!.koin
  }
}
