/*
 * Template for full-screen ad handlers. Subclasses supply preloading, availability, polling and
 * showing for a concrete ad type T, and this class maps them onto AdHandler. showAd turns away
 * finishing or destroyed activities, takes one ready ad through pollAd, and routes the SDK's
 * full-screen callbacks to the caller's lambdas. revenueReporter gives subclasses a paid-event
 * listener that forwards revenue to AutoAds.
 */
package com.quaneria.sellside.autoads.internal

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener
import com.quaneria.sellside.autoads.AdFormat
import com.quaneria.sellside.autoads.AutoAds
import com.quaneria.sellside.autoads.Reward

internal abstract class BaseFullScreenAdHandler<T : Any>(protected val adUnitId: String) : AdHandler {

    protected abstract fun triggerPreload(adUnitId: String)

    protected abstract fun isAdAvailable(adUnitId: String): Boolean

    protected abstract fun pollAd(adUnitId: String): T?

    protected abstract fun showWithCallback(
        ad: T,
        activity: Activity,
        callback: FullScreenContentCallback,
        onUserEarnedReward: ((Reward) -> Unit)?
    )

    /**
     * Reports a shown ad's paid event to [AutoAds.revenueListener], in units of its currency.
     */
    protected fun revenueReporter(format: AdFormat) = OnPaidEventListener { adValue ->
        val adRevenue = adValue.valueMicros / 1_000_000.0
        // adRevenue is valueMicros divided by one million, for example 1_500_000 micros gives 1.5.
        // With no revenueListener set, the event is dropped. Otherwise the same value goes to all
        // three listener methods.
        AutoAds.revenueListener?.run {
            onAdRevenue(adRevenue, adValue.currencyCode, format.name)
            atAdRevenue(adRevenue, adValue.currencyCode)
            continousRevenue(adRevenue)
        }
    }

    /**
     * Asks the subclass on each read, so the answer follows the current preload state without
     * caching here.
     */
    override val isAdLoaded: Boolean
        get() = isAdAvailable(adUnitId)

    override fun start() {
        triggerPreload(adUnitId)
    }

    private fun createFullScreenContentCallback(
        onAdShown: () -> Unit,
        onAdDismissed: (() -> Unit)?,
        onAdFailedToShow: (() -> Unit)?
    ): FullScreenContentCallback {
        return object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                onAdShown()
            }

            override fun onAdDismissedFullScreenContent() {
                onAdDismissed?.invoke()
            }

            /**
             * The AdError is not passed on; the caller only learns that the show failed.
             */
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                onAdFailedToShow?.invoke()
            }
        }
    }

    override fun showAd(
        activity: Activity,
        onAdShown: () -> Unit,
        onUserEarnedReward: ((Reward) -> Unit)?,
        onAdDismissed: (() -> Unit)?,
        onAdFailedToShow: (() -> Unit)?
    ) {
        // Checked before pollAd, so an unusable activity reports failure without taking an ad from
        // the subclass.
        if (activity.isFinishing || activity.isDestroyed) {
            onAdFailedToShow?.invoke()
            return
        }
        // A null poll means no ready ad, which is reported as onAdFailedToShow. Once an ad is
        // polled, success or failure arrives later through the full-screen callback instead.
        pollAd(adUnitId)?.let { ad ->
            showWithCallback(
                ad,
                activity,
                createFullScreenContentCallback(onAdShown, onAdDismissed, onAdFailedToShow),
                onUserEarnedReward
            )
        } ?: onAdFailedToShow?.invoke()
    }
}
