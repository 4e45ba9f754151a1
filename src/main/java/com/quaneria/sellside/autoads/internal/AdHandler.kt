/*
 * Defines the contract shared by the per-format handlers; callers pass null for any callback they
 * do not need.
 */
package com.quaneria.sellside.autoads.internal

import android.app.Activity
import com.quaneria.sellside.autoads.Reward

/**
 * Loads and shows the ads of one format.
 */
internal interface AdHandler {
    val isAdLoaded: Boolean

    /**
     * Starts loading ads.
     */
    fun start()

    /**
     * onAdShown is the only callback that must be given.
     */
    fun showAd(
        activity: Activity,
        onAdShown: () -> Unit,
        onUserEarnedReward: ((Reward) -> Unit)?,
        onAdDismissed: (() -> Unit)?,
        onAdFailedToShow: (() -> Unit)?
    )
}
