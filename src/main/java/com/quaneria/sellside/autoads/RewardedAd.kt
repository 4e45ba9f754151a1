/*
 * Wraps a format's handler for the app. show passes the state-recording callbacks to the handler,
 * and records a reward before the app's own callback receives it. Dismissal and failure are passed
 * as null, so a rewarded show reports only shown and earned.
 */
package com.quaneria.sellside.autoads

import android.app.Activity
import com.quaneria.sellside.autoads.internal.AdHandler

/**
 * A rewarded ad that the rules allow now, from [AutoAds.rewardedAd].
 *
 * @param onAdShown Records the show in the format's state.
 * @param onRewardEarned Records the reward in the format's state.
 */
class RewardedAd internal constructor(
    private val handler: AdHandler,
    private val onAdShown: () -> Unit,
    private val onRewardEarned: (Reward) -> Unit
) {
    /**
     * Shows the ad; [onUserEarnedReward] receives the reward once the user has earned it.
     */
    fun show(activity: Activity, onUserEarnedReward: (Reward) -> Unit) {
        handler.showAd(
            activity = activity,
            onAdShown = onAdShown,
            onUserEarnedReward = { reward ->
                onRewardEarned(reward)
                onUserEarnedReward(reward)
            },
            onAdDismissed = null,
            onAdFailedToShow = null
        )
    }
}
