/*
 * Fetches the ad config from Remote Config on the calling thread and decodes it with
 * kotlinx.serialization, so any failure along the way ends in the fallback.
 */
package com.quaneria.sellside.autoads

import android.util.Log
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.serialization.json.Json

/**
 * Reads the [AdConfig] as JSON from Firebase Remote Config under [remoteConfigKey]. A failed fetch,
 * an empty value or JSON that does not decode gives [fallbackConfig].
 *
 * @param isStrict If `true`, a key that AdConfig does not know makes the JSON unreadable; if
 * `false`, such keys are ignored.
 */
class FirebaseRemoteAdConfigProvider(
    private val fallbackConfig: AdConfig,
    private val remoteConfigKey: String,
    isStrict: Boolean,
    private val minimumFetchIntervalInSeconds: Long
) : AdConfigProvider {
    /**
     * Built once per provider; when isStrict is false, extra fields such as "cap" are dropped
     * instead of failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = !isStrict }

    /**
     * Blocks on the fetch, so it must not run on the main thread.
     */
    override fun getAdConfig(): AdConfig {
        return try {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            val settings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(minimumFetchIntervalInSeconds)
                .build()
            // Awaited, so the fetch interval is set before the fetch starts.
            Tasks.await(remoteConfig.setConfigSettingsAsync(settings))
            Tasks.await(remoteConfig.fetchAndActivate())
            // A value that does not decode throws here and is handled like a failed fetch.
            json.decodeFromString<AdConfig>(remoteConfig.getString(remoteConfigKey))
        } catch (e: Exception) {
            // Any Exception, including one raised by Tasks.await, is logged as a warning and
            // replaced by the fallback, so callers need no error handling.
            Log.w("FirebaseRemoteAdConfigProvider", "Using the fallback config", e)
            fallbackConfig
        }
    }
}
