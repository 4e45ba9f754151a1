/*
 * Supplies the ad config through an interface that AutoAds queries, with one implementation that
 * returns the same instance on every call.
 */
package com.quaneria.sellside.autoads

/**
 * Supplies the ad configuration. AutoAds calls it once after it starts, on its IO dispatcher, so it
 * may block.
 */
fun interface AdConfigProvider {
    fun getAdConfig(): AdConfig
}

/**
 * Supplies a configuration that the app already holds.
 */
class LocalAdConfigProvider(private val adConfig: AdConfig) : AdConfigProvider {
    override fun getAdConfig(): AdConfig = adConfig
}
