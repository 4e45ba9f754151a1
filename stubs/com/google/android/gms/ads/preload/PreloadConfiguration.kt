/*
 * Stand-in for Google Mobile Ads' ad preloading (see MobileAds.kt): a preload started for an ad unit
 * keeps one ad of it available, and makes a new one available after each poll.
 */
package com.google.android.gms.ads.preload

import java.util.concurrent.ConcurrentHashMap

class PreloadConfiguration private constructor(val adUnitId: String) {
    class Builder(private val adUnitId: String) {
        fun build() = PreloadConfiguration(adUnitId)
    }
}

/** What the preloaders of the stand-in ad formats share. */
open class StandInPreloader<T : Any>(private val newAd: () -> T) {
    private val available = ConcurrentHashMap<String, T>()

    /**
     * Ignores preloadConfiguration and makes an ad at once, where the real preloader loads ads
     * over the network.
     */
    fun start(preloadId: String, preloadConfiguration: PreloadConfiguration): Boolean {
        available.computeIfAbsent(preloadId) { newAd() }
        return true
    }

    fun isAdAvailable(preloadId: String): Boolean = available.containsKey(preloadId)

    fun pollAd(preloadId: String): T? = available.remove(preloadId)?.also { available[preloadId] = newAd() }
}
