/* Stand-in for Google Mobile Ads' rewarded ads (see MobileAds.kt). */
package com.google.android.gms.ads.rewarded

import android.app.Activity
import com.google.android.gms.ads.StandInFullScreenAd
import com.google.android.gms.ads.preload.StandInPreloader

class RewardItem(val type: String, val amount: Int)

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}

class RewardedAd : StandInFullScreenAd() {
    /**
     * Grants the fixed reward at once without showing anything, unlike a real rewarded ad.
     */
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) = present {
        listener.onUserEarnedReward(RewardItem(REWARD_TYPE, REWARD_AMOUNT))
    }

    companion object {
        /** The reward that every stand-in rewarded ad grants. */
        const val REWARD_TYPE = "coins"
        const val REWARD_AMOUNT = 10
    }
}

object RewardedAdPreloader : StandInPreloader<RewardedAd>(::RewardedAd)
