/*
 * Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: only what AutoAds calls.
 * No ad is requested from a network. A stand-in ad is ready as soon as its preload starts, and
 * showing it reports shown, its paid event, for a rewarded ad the reward, then dismissed.
 */
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context

object MobileAds {
    /**
     * Does nothing here, whereas the real call starts the SDK's initialization.
     */
    @JvmStatic
    fun initialize(context: Context) {
    }
}

/** The activity that shows a full-screen ad. */
open class AdActivity : Activity()

/** Why an ad failed to show; the stand-in ads never fail. */
class AdError

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}

/** What an impression paid, in micros of the currency. */
class AdValue(val currencyCode: String, val valueMicros: Long)

fun interface OnPaidEventListener {
    fun onPaidEvent(adValue: AdValue)
}

/** What the stand-in ad formats share. */
abstract class StandInFullScreenAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    var onPaidEventListener: OnPaidEventListener? = null

    /**
     * Fires every callback at once and displays nothing, whereas a real ad opens full screen
     * first.
     */
    protected fun present(deliverReward: () -> Unit) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        onPaidEventListener?.onPaidEvent(AdValue(CURRENCY, VALUE_MICROS))
        deliverReward()
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        /** Every stand-in impression pays this much. */
        const val CURRENCY = "USD"
        const val VALUE_MICROS = 2_500L
    }
}
