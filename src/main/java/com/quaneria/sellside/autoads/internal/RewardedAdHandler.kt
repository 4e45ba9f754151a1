/*
 * Adapts the SDK's rewarded preloader to the shared base class. It is the only handler that uses
 * onUserEarnedReward: the reward arrives through show's second argument, not through the content
 * callback.
 */
package com.quaneria.sellside.autoads.internal

import android.app.Activity
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.preload.PreloadConfiguration
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdPreloader
import com.quaneria.sellside.autoads.AdFormat
import com.quaneria.sellside.autoads.Reward

internal class RewardedAdHandler(adUnitId: String) : BaseFullScreenAdHandler<RewardedAd>(adUnitId) {

    override fun triggerPreload(adUnitId: String) {
        RewardedAdPreloader.start(adUnitId, PreloadConfiguration.Builder(adUnitId).build())
    }

    override fun isAdAvailable(adUnitId: String): Boolean = RewardedAdPreloader.isAdAvailable(adUnitId)

    override fun pollAd(adUnitId: String): RewardedAd? = RewardedAdPreloader.pollAd(adUnitId)

    override fun showWithCallback(
        ad: RewardedAd,
        activity: Activity,
        callback: FullScreenContentCallback,
        onUserEarnedReward: ((Reward) -> Unit)?
    ) {
        ad.fullScreenContentCallback = callback
        ad.onPaidEventListener = revenueReporter(AdFormat.REWARDED)
        // The SDK's reward item is converted to the library's Reward; with a null callback the
        // reward is dropped.
        ad.show(activity) { rewardItem ->
            onUserEarnedReward?.invoke(Reward(rewardItem.type, rewardItem.amount))
        }
    }
}
