/*
 * Adapts the SDK's interstitial preloader to the shared base class. Preloading, availability
 * checks and polling all go through the preloader keyed by the ad unit id, so each unit has its
 * own queue of ads.
 */
package com.quaneria.sellside.autoads.internal

import android.app.Activity
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdPreloader
import com.google.android.gms.ads.preload.PreloadConfiguration
import com.quaneria.sellside.autoads.AdFormat
import com.quaneria.sellside.autoads.Reward

internal class InterstitialAdHandler(adUnitId: String) : BaseFullScreenAdHandler<InterstitialAd>(adUnitId) {

    override fun triggerPreload(adUnitId: String) {
        InterstitialAdPreloader.start(adUnitId, PreloadConfiguration.Builder(adUnitId).build())
    }

    override fun isAdAvailable(adUnitId: String): Boolean = InterstitialAdPreloader.isAdAvailable(adUnitId)

    override fun pollAd(adUnitId: String): InterstitialAd? = InterstitialAdPreloader.pollAd(adUnitId)

    override fun showWithCallback(
        ad: InterstitialAd,
        activity: Activity,
        callback: FullScreenContentCallback,
        onUserEarnedReward: ((Reward) -> Unit)?
    ) {
        // Both listeners are set before show, so no callback or paid event of this ad is missed;
        // the reporter is tagged INTERSTITIAL.
        ad.fullScreenContentCallback = callback
        ad.onPaidEventListener = revenueReporter(AdFormat.INTERSTITIAL)
        ad.show(activity)
    }
}
