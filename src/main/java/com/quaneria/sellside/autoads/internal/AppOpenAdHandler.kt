/*
 * Adapts the SDK's app open preloader to the shared base class. Preloading, availability checks
 * and polling are keyed by the ad unit id. showWithCallback attaches the base class's callback and
 * a revenue reporter tagged APP_OPEN before the ad is displayed. The reward callback is not used.
 */
package com.quaneria.sellside.autoads.internal

import android.app.Activity
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.appopen.AppOpenAdPreloader
import com.google.android.gms.ads.preload.PreloadConfiguration
import com.quaneria.sellside.autoads.AdFormat
import com.quaneria.sellside.autoads.Reward

internal class AppOpenAdHandler(adUnitId: String) : BaseFullScreenAdHandler<AppOpenAd>(adUnitId) {

    override fun triggerPreload(adUnitId: String) {
        AppOpenAdPreloader.start(adUnitId, PreloadConfiguration.Builder(adUnitId).build())
    }

    override fun isAdAvailable(adUnitId: String): Boolean = AppOpenAdPreloader.isAdAvailable(adUnitId)

    override fun pollAd(adUnitId: String): AppOpenAd? = AppOpenAdPreloader.pollAd(adUnitId)

    override fun showWithCallback(
        ad: AppOpenAd,
        activity: Activity,
        callback: FullScreenContentCallback,
        onUserEarnedReward: ((Reward) -> Unit)?
    ) {
        ad.fullScreenContentCallback = callback
        ad.onPaidEventListener = revenueReporter(AdFormat.APP_OPEN)
        ad.show(activity)
    }
}
