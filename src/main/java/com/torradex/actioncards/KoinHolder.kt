/*
 * Creates a single process-wide Koin application from an Android context and a module list, and
 * hands it to KoinScoped. Only the first start call builds it, and later calls return that
 * instance and ignore their arguments.
 */
package com.torradex.actioncards

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.module.Module
import org.koin.dsl.koinApplication
import org.koin.dsl.module

object KoinHolder {

  private var application: KoinApplication? = null

  fun getApplication() = application

  fun start(
    context: Context,
    modules: List<Module> = listOf(
      module { CoreModule(this); LoadThemeModule(this); FeedbackModule(this) },
      CardFeedViewModelModule, SnoozeViewModelModule, CardSubviewViewModelModule,
      ModalActionViewModelModule, VideoAndMediaViewModelModule,
    ),
  ) = run {
    if (application == null) application = koinApplication {
      androidContext(context)
      modules(modules)
    }
    application!!
  }
}
