/*
 * Stand-in for Firebase Remote Config, whose server can't be had: the client calls that AutoAds
 * makes. Its server is the values that a test or a run publishes with publish(); nothing is
 * published at first. fetchAndActivate() fetches them, unless the last fetch is more recent than the
 * minimum fetch interval, and activates what was fetched; getString() reads the active values. Its
 * tasks are the real play-services-tasks.
 */
package com.google.firebase.remoteconfig

import android.os.SystemClock
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

class FirebaseRemoteConfig private constructor() {
    private val executor = Executors.newSingleThreadExecutor()
    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private var fetched = emptyMap<String, String>()
    private var active = emptyMap<String, String>()
    private var lastFetchAt: Long? = null

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> =
        Tasks.call(executor) { this.settings = settings; null }

    /** Its result tells whether the fetched values differed from the active ones. */
    fun fetchAndActivate(): Task<Boolean> = Tasks.call(executor) {
        val now = SystemClock.elapsedRealtime()
        if (lastFetchAt.let { it == null || now - it >= settings.minimumFetchIntervalInSeconds * 1000 }) {
            // Copies from an in-memory map, whereas the real client fetches over the network and
            // persists values on disk.
            fetched = published.toMap()
            lastFetchAt = now
        }
        (fetched != active).also { active = fetched }
    }

    /** The active value under key, or "" when there is none. */
    fun getString(key: String): String = active[key] ?: ""

    /** Forgets the fetched and active values, the last fetch and the settings. */
    fun reset(): Task<Void?> = Tasks.call(executor) {
        settings = FirebaseRemoteConfigSettings.Builder().build()
        fetched = emptyMap()
        active = emptyMap()
        lastFetchAt = null
        null
    }

    companion object {
        private val published = ConcurrentHashMap<String, String>()
        private val INSTANCE = FirebaseRemoteConfig()

        /**
         * Needs no FirebaseApp here, whereas the real getInstance() throws IllegalStateException
         * when the default FirebaseApp is not initialized.
         */
        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = INSTANCE

        /** The server's part: serves value under key from the next fetch on. */
        @JvmStatic
        fun publish(key: String, value: String) {
            published[key] = value
        }
    }
}

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        // The client's default: 12 hours
        private var minimumFetchIntervalInSeconds = 43_200L

        fun setMinimumFetchIntervalInSeconds(duration: Long) = apply { minimumFetchIntervalInSeconds = duration }

        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}
