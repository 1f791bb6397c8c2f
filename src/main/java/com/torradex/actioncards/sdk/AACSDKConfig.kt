/*
 * Keeps the API host, API key and environment id as entries in one shared string map, which
 * callers can also read or edit directly through config.
 */
package com.torradex.actioncards.sdk

object AACSDKConfig {
    private const val API_HOST = "API_HOST"
    private const val API_KEY = "API_KEY"
    private const val ENVIRONMENT_ID = "ENVIRONMENT_ID"

    /**
     * Each getter returns an empty string until its key has been set.
     */
    var apiHost: String
        get() = config[API_HOST] ?: ""
        set(value) {
            config[API_HOST] = value
        }

    var apiKey: String
        get() = config[API_KEY] ?: ""
        set(value) {
            config[API_KEY] = value
        }

    var environmentId: String
        get() = config[ENVIRONMENT_ID] ?: ""
        set(value) {
            config[ENVIRONMENT_ID] = value
        }

    /** Returns the SDK configuration values. */
    val config: HashMap<String, String>
        get() = configuration
    /**
     * Volatile covers only the map reference, not its entries.
     */
    @Volatile
    private var configuration: HashMap<String, String> = HashMap()
}
