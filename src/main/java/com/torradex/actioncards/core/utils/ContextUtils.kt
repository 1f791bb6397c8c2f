package com.torradex.actioncards.core.utils

import android.content.Context
import android.provider.Settings

/**
 * Identifies the host app and the device for push registration.
 */
class ContextUtils {
    fun getAppId(context: Context): String = context.packageName

    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
